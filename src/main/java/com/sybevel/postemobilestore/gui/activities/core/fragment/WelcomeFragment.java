/*
 * Shows the entry page of the flow, with a closed-lock logo and a title and text taken from
 * integer resource ids in the fragment arguments. The start button asks the host, as a
 * NavigationCallback, to move to RetrievePaymentFragment, and shows a generic error toast if that
 * throws. onCreateView calls setPageArgs once with getArguments(), after both text views have been
 * found, because setPageArgs writes into them. Any later call replaces the title and text.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.fragment.ViewPagerFragment;
import com.sybevel.postemobilestore.toolkit.listener.NavigationCallback;

public class WelcomeFragment extends ViewPagerFragment {

    private TextView titleView, textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.association_start, container, false);

        ((ImageView)view.findViewById(R.id.logo)).setImageResource(R.drawable.lock_close);
        // The info element in the shared start layout is not used on this page.
        view.findViewById(R.id.info).setVisibility(View.GONE);

        titleView = ((TextView)view.findViewById(R.id.title));
        textView = ((TextView)view.findViewById(R.id.text));

        view.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Catching the exception covers a host that cannot be cast to NavigationCallback
                // or a navigation call that fails.
                try {
                    ((NavigationCallback)getActivity()).onNavigate(RetrievePaymentFragment.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.genericError, Toast.LENGTH_LONG).show();
                }
            }
        });

        // This must come after titleView and textView are assigned; otherwise setPageArgs would
        // write to null views.
        setPageArgs(getArguments());

        ((BaseActivity)getActivity()).getApp().trackScreen("WelcomeFragment");

        return view;
    }

    @Override
    public void setPageArgs(Bundle args) {
        super.setPageArgs(args);

        // The stored values are string resource ids, so setText(int) looks up the text instead of
        // showing the number.
        titleView.setText(args.getInt("KEY_WELCOME_TITLE"));
        textView.setText(args.getInt("KEY_WELCOME_TEXT"));
    }
}
