/*
 * Placeholder tab that only sets its title text and answers the CardSource contract with fixed
 * values.
 */
package com.sybevel.postemobilestore.gui.activities.post.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.listeners.CardSource;
import com.sybevel.postemobilestore.service.request.PaymentHolder;

/**
 * Stub tab fragment for MyBollettino: it only shows the title, is always valid and builds no
 * request.
 */
public class BollettinoTabFragment extends Fragment implements CardSource
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.tab_textview, container, false);

        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(R.string.myBollettinoTitle);

        return v;
    }

    @Override
    public boolean isValid()
    {
        // Always reports valid, so any caller's validation check passes for this tab.
        return true;
    }

    @Override
    public PaymentHolder buildRequest()
    {
        // No payment data is collected here, so callers receive null instead of a PaymentHolder.
        return null;
    }

}
