package com.sybevel.postemobilestore.gui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.service.gateway.simcredit.GetSimCreditService;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditrequest.SimCreditRequest;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditresponse.SimCreditResponse;

/**
 * Header showing the line's phone number and credit for certified lines, or an anonymous view
 * otherwise, with a manual credit refresh.
 */
public class HeaderFragment extends Fragment {

    private View anonymousView, certifiedView, creditBox;

    private TextView phoneText, creditText, unreadBadge;
    private ImageButton refreshButton;
    private PMApp pmApp;
    private ProgressBar progressBar;

    public HeaderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.header, container, false);

        phoneText = (TextView) view.findViewById(R.id.phoneHeader);
        creditText = (TextView) view.findViewById(R.id.creditHeader);
        progressBar = (ProgressBar) view.findViewById(R.id.progressHeader);

        refreshButton = (ImageButton) view.findViewById(R.id.refreshHeader);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh passes SimCreditRequest(true); the automatic refresh in onActivityCreated()
                // passes no request.
                new RefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SimCreditRequest(true));
            }
        });
        certifiedView = view.findViewById(R.id.certifiedHeader);
        anonymousView = view.findViewById(R.id.anonymousHeader);
        creditBox = view.findViewById(R.id.creditBoxHeader);

        unreadBadge = (TextView) view.findViewById(R.id.unread);


        view.findViewById(R.id.noticeBoard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLink.execute((BaseActivity) getActivity(),
                        "pmlink", "pmint_newsapp");
            }
        });


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pmApp = ((BaseActivity) getActivity()).getApp();

        // " --" is the credit value that triggers an automatic refresh here; any other value is
        // shown as it is.
        if (pmApp.getAuthStore().getDisplayCredit().equals(" --"))
            new RefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();


        // A missing store or an uncertified line shows the anonymous header.
        if (pmApp.getAuthStore() == null || pmApp.getAuthStore().getAccount().getUserAccessInfo() == null || !pmApp.getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
            certifiedView.setVisibility(View.GONE);
            anonymousView.setVisibility(View.VISIBLE);
        } else {
            certifiedView.setVisibility(View.VISIBLE);
            anonymousView.setVisibility(View.GONE);
            phoneText.setText(pmApp.getAuthStore().getMsisdn());
            // The credit box depends on the line's own flag, even for certified lines.
            if (pmApp.getAuthStore().getAccount().getUserAccessInfo().isPmProfile()) {
                creditBox.setVisibility(View.VISIBLE);
                creditText.setText(pmApp.getAuthStore().getDisplayCredit());
            } else {
                creditBox.setVisibility(View.GONE);
            }
        }

        updateBadge();
    }

    @Override
    public void onPause() {
        super.onPause();

        updateBadge();
    }

    // Shows the unread notice-board count kept in the auth store.
    private void updateBadge() {
        int count = pmApp.getAuthStore().getBachecaCount();
        unreadBadge.setText(String.valueOf(count));
        unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private class RefreshTask extends GetSimCreditService {
        /**
         * Built with getActivity(), so a refresh must start while getActivity() returns the hosting activity.
         */
        RefreshTask() {
            super(HeaderFragment.this.getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The spinner replaces the refresh button while a request runs; handleResponse swaps
            // them back, so they never show together.
            progressBar.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
        }

        @Override
        public void handleResponse(SimCreditResponse result) {
            progressBar.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            // The credit text is refreshed whether or not the request succeeded; the message toast
            // is shown only on success.
            creditText.setText(appContext.getDisplayCredit());

            if (result.isSuccess()) {
                try {
                    // A failure to show the toast is logged and does not stop the result handling.
                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
