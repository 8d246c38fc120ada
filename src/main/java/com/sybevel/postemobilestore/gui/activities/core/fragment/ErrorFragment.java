/*
 * Builds an error page from the shared promo layout: the image is hidden, the main button sends
 * the host back to RetrievePaymentFragment, and the message depends on the logged-in account. The
 * host activity must be both a BaseActivity and a NavigationCallback, because both casts are made
 * without checks.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.bank.epp.EppGenerateActivity;
import com.sybevel.postemobilestore.gui.fragment.ViewPagerFragment;
import com.sybevel.postemobilestore.toolkit.listener.NavigationCallback;

public class ErrorFragment extends ViewPagerFragment {

	public ErrorFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.promo, container, false);

		rootView.findViewById(R.id.image).setVisibility(View.GONE);
		Button button = (Button) rootView.findViewById(R.id.button);
		button.setText(R.string.back);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NavigationCallback) getActivity()).onNavigate(RetrievePaymentFragment.class);
			}
		});

		// The double negation reduces to this: the alias PP list is empty and the account is EPP
		// type. An EPP account with no aliases gets errorCFPPNo, while an EPP account with one
		// alias, or any non-EPP account, gets errorCFPPYes.
		if (!(!((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasPPList().isEmpty()) && (((BaseActivity)getActivity()).getApp()
				.getAuthStore().getAccount().getUserAccessInfo().isEppType())) {
			((TextView) rootView.findViewById(R.id.text))
					.setText(R.string.errorCFPPNo);
			// The request button is prepared but kept hidden
			Button secondButton = (Button) rootView
					.findViewById(R.id.slaveButton);
			secondButton.setVisibility(View.GONE);
			secondButton.setText(R.string.eppRequestButton);
			secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Finishing the host after launching EppGenerateActivity means the back key
					// cannot return the user to this error page.
					startActivity(new Intent(getActivity(),
							EppGenerateActivity.class));
					getActivity().finish();
				}
			});
		} else {
			((TextView) rootView.findViewById(R.id.text))
					.setText(R.string.errorCFPPYes);
		}

		((BaseActivity)getActivity()).getApp().trackScreen(ErrorFragment.class.getSimpleName());
        
        return rootView;
	}
}
