package com.sybevel.postemobilestore.toolkit.task;

import android.Manifest;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.dialog.ProgressDialogFragment;
import com.sybevel.postemobilestore.toolkit.util.NetworkUtils;

/**
 * AsyncTask bound to an activity: it is cancelled when there is no network (after a dialog saying
 * so), and optionally shows a progress dialog until it ends.
 */
public abstract class ConnectivityAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    /** Permissions the request tasks need (the SIM identity sent with each request). */
    protected String[] requiredPermissions = {Manifest.permission.READ_PHONE_STATE};

    protected FragmentActivity activity;
    protected boolean showProgress;
    protected boolean cancelable;
    private ProgressDialogFragment progressDialog;

    /**
     * @param showProgress shows the progress dialog while the task runs
     * @param cancelable the progress dialog can be cancelled, and OK on the no-network dialog finishes the activity
     */
    public ConnectivityAsyncTask(FragmentActivity activity, boolean showProgress, boolean cancelable) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
    }

    @Override
    protected void onPreExecute() {
        // A task without an activity (run from the application) has no dialogs to show.
        if (activity == null)
            return;
        if (!NetworkUtils.checkConnectionWithDialog(activity, cancelable)) {
            cancel(true);
            return;
        }
        if (showProgress && !activity.isFinishing()) {
            progressDialog = new ProgressDialogFragment();
            progressDialog.displayMessage(activity.getSupportFragmentManager(), AppResources.Strings.prgsMessage, cancelable);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        hideProgress();
    }

    @Override
    protected void onCancelled() {
        hideProgress();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}
