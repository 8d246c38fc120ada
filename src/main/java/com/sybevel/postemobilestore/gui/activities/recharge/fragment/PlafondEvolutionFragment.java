/*
 * Shows a recharge limit as a bar of remaining amount against maximum amount. It starts on a
 * loading layout and switches to either the bar or an unavailable layout once data arrives. Parent
 * fragments create it and push a RechargeLimitsResponse through updatePlafond, which only forwards
 * to showPlafond.
 */
package com.sybevel.postemobilestore.gui.activities.recharge.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.recharge.PpRechargeFragment.ResultCallback2;
import com.sybevel.postemobilestore.service.model.RechargeLimitsResponse;

import java.text.DecimalFormat;

public class PlafondEvolutionFragment extends Fragment implements ResultCallback2
{

    private LinearLayout progressLayout;
    private LinearLayout barLayout;
    private LinearLayout unavailableLayout;

    private TextView leftText;
    private TextView labelText;

    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plafond_evolution, container, false);

        progressLayout = (LinearLayout)view.findViewById(R.id.plafondProgress);
        barLayout = (LinearLayout)view.findViewById(R.id.plafondBar);
        unavailableLayout = (LinearLayout)view.findViewById(R.id.plafondUnavailable);

        leftText = (TextView)view.findViewById(R.id.left);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        labelText = (TextView)view.findViewById(R.id.label);

        // The shared layout also has expiration and additional-data sections; this view hides
        // both.
        view.findViewById(R.id.expiration).setVisibility(View.GONE);
        view.findViewById(R.id.additionalData).setVisibility(View.GONE);

        return view;
    }

    private void showPlafond(RechargeLimitsResponse limits)
    {
        // A null response leaves the loading layout showing, so a later call can still fill it.
        if (limits != null)
        {
            if (limits.isSuccess()) {
                // amounts come in cents
                double max = Double.parseDouble(limits.getPlafond()) / 100;
                double left = Double.parseDouble(limits.getResidualPlafond()) / 100;

                // DecimalFormat follows the default locale's separators, so the same value can
                // appear as 1500,00 or 1500.00.
                labelText.setText(getActivity().getString(R.string.plafondInfo) + " " + new DecimalFormat("#0.00").format(max) + " € ");
                leftText.setText(Html.fromHtml("residui<br>" + new DecimalFormat("#0.00").format(left) + " € "));

                progressBar.setMax((int) Math.round(max));
                progressBar.setProgress((int) Math.round(left));

                progressLayout.setVisibility(View.GONE);
                barLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.GONE);
                unavailableLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updatePlafond(RechargeLimitsResponse limits) {
        showPlafond(limits);
    }
}
