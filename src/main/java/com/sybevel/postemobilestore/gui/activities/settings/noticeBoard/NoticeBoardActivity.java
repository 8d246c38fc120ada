/*
 * Shows the notice board as a tab host with one or two tabs of NoticeBoardFragment, each given a
 * context key, above a quota bar. Loading first checks for a session. Without one it chains
 * LoginActivity and then BpolLoginActivity through onActivityResult; with one it runs
 * LoadQuotaTask. When the quota arrives it fills the bar, tells the current tab's fragment to
 * refresh, and may reveal the employee tab. The fragments read the quota and session through the
 * getters, and fast taps on the quota bar relaunch the activity with the employee tab requested.
 */
package com.sybevel.postemobilestore.gui.activities.settings.noticeBoard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.BpolLoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.noticeBoard.NoticeBoardDetailMessageActivity;
import com.sybevel.postemobilestore.service.remote.ServiceRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.InfoBachecaTask;
import com.sybevel.postemobilestore.service.remote.bacheca.response.InfoBachecaResponse;
import com.sybevel.postemobilestore.service.remote.bacheca.response.InfoPayload;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;

@Deprecated
public class NoticeBoardActivity extends BaseActivity implements View.OnClickListener {
    private TextView quotaText;
    private ProgressBar quotaProgressBar;
    private LoginResult session;
    private FragmentTabHost tabHost;
    /**
     * Last quota payload from the server. It is null until the first LoadQuotaTask succeeds, so
     * fragment refreshes do nothing before then.
     */
    private InfoPayload quota;
    /**
     * Tap timing state for onClick: the time of the previous counted tap in milliseconds, and the
     * number of quick taps that followed the first one.
     */
    private long lastClickTime;
    private long clickCount;
    /**
     * Static, so every instance shares it. Each onCreate overwrites it from the launching intent,
     * defaulting to false.
     */
    private static boolean showEmployeeTab;

    public NoticeBoardActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_board);
        quotaText = (TextView) findViewById(R.id.percentageQuota);
        findViewById(R.id.linearLayoutTop).setOnClickListener(this);
        quotaProgressBar = (ProgressBar) findViewById(R.id.percentageQuotaProgressBar);

        String posteComunication = getString(R.string.posteComunication);
        String forEmployee = getString(R.string.forEmployee);

        showEmployeeTab = getIntent().getBooleanExtra(NoticeBoardActivity.SHOW_EMPLOYEE_TAB_KEY, false);
        View view1 = View.inflate(this, R.layout.tab_sx, tabHost);
        ((TextView) view1.findViewById(R.id.label)).setText(posteComunication);
        View view2 = null;

        if (showEmployeeTab) {
            view2 = View.inflate(this, R.layout.tab_dx, tabHost);
            ((TextView) view2.findViewById(R.id.label)).setText(forEmployee);
        }

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        View view = null;

        Bundle bundle1 = new Bundle();
        bundle1.putString("context_key", "poste");
        // Each tab hosts the same fragment class. The context_key argument (poste or
        // comunicazioni) decides which mailbox that tab queries.
        tabHost.addTab(tabHost.newTabSpec(posteComunication).setIndicator(view1), NoticeBoardFragment.class, bundle1);

        if (showEmployeeTab) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("context_key", "comunicazioni");
            tabHost.addTab(tabHost.newTabSpec(forEmployee).setIndicator(view2), NoticeBoardFragment.class, bundle2);
            // The employee tab starts hidden and becomes visible only once the quota reports that
            // mailbox as available.
            view = tabHost.getTabWidget().getChildAt(1);
            view.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.GONE);
        }

        loadNoticeBoard();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A successful first login is followed by the second login step, and only the result
            // of that step carries the session.
            if (requestCode == LoginActivity.getRequestCode()) {
                startActivityForResult(new Intent(this,
                        BpolLoginActivity.class),
                        BpolLoginActivity.getRequestCode());
            } else if (requestCode == BpolLoginActivity.getRequestCode()) {
                session = (LoginResult) data.getSerializableExtra(
                        "BPOL_LOGIN_SESSION");
                loadNoticeBoard();
            } else if (requestCode == NoticeBoardDetailMessageActivity.getRequestCode()
                    && data != null && data.getBooleanExtra(
                    "KEY_REFRESH_NOTICEBOARD_ACTIVITY", false)) {
                loadNoticeBoard();
            }
        } else if (requestCode == LoginActivity.getRequestCode()
                || requestCode == BpolLoginActivity.getRequestCode()) {
            // Cancelling either login step closes the board, since nothing can be loaded without a
            // session.
            finish();
        }
    }

    /**
     * Blank or whitespace-only session ids count as missing and start the login chain instead of
     * the quota request. onActivityResult calls back here once the session is set.
     */
    public void loadNoticeBoard() {
        final String sessionId = session == null ? null : session.getSessionId();
        if (sessionId == null || sessionId.trim().isEmpty()) {
            startActivityForResult(new Intent(this,
                    LoginActivity.class),
                    LoginActivity.getRequestCode());
        } else {
            new LoadQuotaTask().execute(new ServiceRequest(sessionId));
        }
    }

    // Several quick taps on the quota bar reopen the board with the employee tab shown
    @Override
    public void onClick(View v) {
        // Taps are counted only when the employee mailbox is available and its tab is absent or
        // not visible.
        if (quota != null && quota.getComunicazioni() != null
                && quota.getComunicazioni().getAvailable()
                && (tabHost.getTabWidget().getChildAt(1) == null
                || tabHost.getTabWidget().getChildAt(1).getVisibility() != View.VISIBLE)) {

            long clickTime = System.currentTimeMillis();

            // Taps more than 5000 ms apart restart the count at 0, otherwise it grows by one.
            // Trace: lastClickTime starts at 0, so the first tap gives 0, the next quick taps give
            // 1, 2 and 3, and the fifth tap in a row gives 4, which passes the check below.
            if (clickTime - lastClickTime > 5000) {
                clickCount = 0;
            } else {
                clickCount++;
            }
            lastClickTime = clickTime;
            if (clickCount > 3) {
                Intent i = new Intent(this, NoticeBoardActivity.class);
                i.putExtra(NoticeBoardActivity.SHOW_EMPLOYEE_TAB_KEY, true);
                startActivity(i);
                finish();
                // The counters are reset so that any further tap on this finishing instance starts
                // over.
                lastClickTime = 0;
                clickCount = 0;
            }
        }
    }

    public InfoPayload getQuota() {
        return quota;
    }

    public LoginResult getSession() {
        return session;
    }

    public void setSession(final LoginResult session) {
        this.session = session;
    }

    private class LoadQuotaTask extends InfoBachecaTask {

        protected LoadQuotaTask() {
            super(NoticeBoardActivity.this, true, true);
        }

        @Override
        public void handleResponse(final InfoBachecaResponse response) {
            super.handleResponse(response);
            if (response.isValid()) {
                quota = response.getPayload();
                if (quota.getPoste().getAvailable()) {
                    // The bar shows 100 minus the server's percentage. For example, a percentage
                    // quota of 30 shows 70% and fills the bar to 70 of 100.
                    int percentage = 100 - quota.getPoste().getPercentageQuota();
                    String text = percentage + "%";
                    Spanned html = Html.fromHtml(String.format(getString(
                            R.string.percentageQuota), text));
                    quotaText.setText(html);
                    quotaProgressBar.setVisibility(View.VISIBLE);
                    quotaProgressBar.setMax(100);
                    quotaProgressBar.setProgress(percentage);
                    // The selected tab's fragment is found by its tag, which is the tab spec name,
                    // and reloads its list with the new counters. This happens only when the poste
                    // mailbox is available.
                    final NoticeBoardFragment fragment = (NoticeBoardFragment) getSupportFragmentManager()
                            .findFragmentByTag(tabHost.getCurrentTabTag());
                    fragment.refresh();
                }
                // The employee tab is revealed only if that mailbox is available and this instance
                // was launched asking for it.
                if (quota.getComunicazioni().getAvailable() && showEmployeeTab) {
                    tabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPostExecute(final Object result) {
            // The async result is cast and routed through handleResponse, so the superclass
            // handling runs before the screen updates.
            handleResponse((InfoBachecaResponse) result);
        }
    }

    /**
     * Intent extra key read in onCreate and set by the tap sequence in onClick.
     */
    private static final String SHOW_EMPLOYEE_TAB_KEY = "SHOW_EMPLOYEE_TAB_KEY";

}
