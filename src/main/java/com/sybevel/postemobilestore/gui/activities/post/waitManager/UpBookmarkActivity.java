/*
 * Shows the user's saved offices and lets them pick one or delete one. The list comes from
 * ListRemoteAction.getList, either at once or later through onResult. currentTask decides whether
 * a loaded list is displayed or has the long-pressed office removed from it. A tap returns the
 * chosen office to the caller and closes the screen. A long-press stores the office and asks for
 * confirmation, and the OK button reloads the list in delete mode, saves the shortened list and
 * redisplays it.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.adapter.ArrowedItemAdapter;
import com.sybevel.postemobilestore.service.sync.ListRemoteAction;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks.CertificateListener;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.util.List;

/**
 * Acts as the positive-button listener of its own delete dialog and as the CertificateListener
 * that receives a list delivered after the call to getList.
 */
public class UpBookmarkActivity extends BaseActivity implements DialogInterface.OnClickListener, CertificateListener {

	private TextView emptyView;
	private ListView listView;

	/**
	 * Set before each list load so the result, whether returned at once or through onResult,
	 * is routed to showing or deleting.
	 */
	private String currentTask;
	private Office selectedItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_bookmark);

		listView = findViewById(R.id.list);
		emptyView = findViewById(R.id.custom);

		// The first load only displays the list, so nothing is removed when the screen opens.
		loadTasks("RETRIEVE_TASK");
	}

	@Override
    public void onResult(JsonObject result) {

        // Routes the parsed list the same way as the immediate branch of loadTasks, so both paths
        // end in the same display or delete step.
        List<Office> postOffices = ListRemoteAction.parseList(result);
        if ("RETRIEVE_TASK".equalsIgnoreCase(currentTask))
            showBookmarks(postOffices);
        else if ("DELETE_TASK".equalsIgnoreCase(currentTask)) {
            // If no row was long-pressed, a delete-mode result is ignored.
            if(selectedItem != null)
                deleteSelected(postOffices);
        }
    }
	
	private void loadTasks(String task) {

		// Must be set before getList, because the list may come back through onResult before or
		// after this method returns.
		currentTask = task;
		List<Office> postOffices = ListRemoteAction.getList(this, this, true);
		// A null list means it was not returned at once. In that case the work continues in
		// onResult.
		if (postOffices != null) {
            if("RETRIEVE_TASK".equalsIgnoreCase(currentTask))
                showBookmarks(postOffices);
            else if("DELETE_TASK".equalsIgnoreCase(currentTask)) {
                if(selectedItem != null)
                    deleteSelected(postOffices);
            }
        }
	}

	private void deleteSelected(List<Office> postOffices) {

	    // Removal matches by Office equality. If no element matches, nothing is saved and the
	    // error toast is shown instead.
	    boolean removed = postOffices.remove(selectedItem);
	    if(removed) {
            // Writes the shortened list back, then redraws. If the last office was removed,
            // showBookmarks switches to the empty message.
            ListRemoteAction.updateList(this, false, postOffices);
            showBookmarks(postOffices);
            Toast.makeText(this, R.string.persDeleted, Toast.LENGTH_LONG).show();
        }
        else
            Toast.makeText(this, R.string.persErr, Toast.LENGTH_LONG).show();
    }

	private void showBookmarks(List<Office> postOffices) {

		// A null or empty list hides the ListView and shows the noBookmarks text in its place.
		if(postOffices != null && !postOffices.isEmpty()) {

		    emptyView.setVisibility(View.GONE);
		    listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new ArrowedItemAdapter(this, postOffices));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Hands the tapped Office back under SELECTED_ID with RESULT_OK, so the
                    // activity that started this one for a result receives it.
                    Intent intent = new Intent().putExtra("SELECTED_ID", ((ArrowedItemAdapter) parent.getAdapter()).getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // Kept in a field so the delete run after confirmation knows which office to
                    // remove. Cancelling leaves the field set until the next long-press replaces
                    // it.
                    selectedItem = ((ArrowedItemAdapter) parent.getAdapter()).getItem(position);
                    new AlertDialog.Builder(UpBookmarkActivity.this, R.style.PosteDialogCompat)
                            .setMessage(R.string.persDel)
                            .setPositiveButton(android.R.string.ok, UpBookmarkActivity.this)
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    // Returning true consumes the long-press, so the normal click handler does not
                    // also fire and close the screen.
                    return true;
                }
            });
		}
		else {

		    listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(getString(R.string.noBookmarks));
		}
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the OK button reaches here, because the cancel button has no listener. The list is
        // reloaded before removing, rather than changed in the adapter.
        loadTasks("DELETE_TASK");
    }


    // request code derived from the class hash
    public static int requestCode(){
        // Casting to short keeps the low 16 bits, and abs turns them into 0..32768. For example, a
        // hash of 0x0001FFFF casts to -1 and yields 1. The value stays fixed within a process, so
        // the code that starts the activity and the code that handles its result agree.
        return Math.abs((short)UpBookmarkActivity.class.hashCode());
    }
}
