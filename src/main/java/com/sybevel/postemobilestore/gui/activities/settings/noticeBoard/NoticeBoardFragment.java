/*
 * Lists the messages of one mailbox, chosen by the context_key argument, for the hosting
 * NoticeBoardActivity, with paging, sorting, text filtering, opening and deleting. Every server
 * call goes through dispatchTask. It reads the session from the activity and sends the search or
 * one of the two delete requests according to taskKey. Without a session it starts the login chain
 * and retries the same taskKey afterwards. refresh takes this mailbox's counters from the
 * activity's quota and restarts from page 1, and the activity calls it after each quota load.
 * Successful deletes make the activity reload the quota, which in turn refreshes the current tab.
 */
package com.sybevel.postemobilestore.gui.activities.settings.noticeBoard;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.core.BpolLoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.noticeBoard.NoticeBoardDetailMessageActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.noticeBoard.NoticeBoardAdapter;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.remote.ValidationResult;
import com.sybevel.postemobilestore.service.remote.bacheca.SearchMessagesTask;
import com.sybevel.postemobilestore.service.remote.bacheca.request.DeleteMessageRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.request.DeleteMessagesRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.request.SearchRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.response.InfoPayload;
import com.sybevel.postemobilestore.service.remote.bacheca.response.MailboxStatus;
import com.sybevel.postemobilestore.service.remote.bacheca.response.SearchResponse;
import com.sybevel.postemobilestore.service.remote.bacheca.response.SearchResponse.SearchPage.SearchItem;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialogFragment;
import com.sybevel.postemobilestore.toolkit.fragment.SelectableListFragment;
import com.sybevel.postemobilestore.toolkit.listener.EndlessAbsListListener;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NoticeBoardFragment extends
        SelectableListFragment<SearchItem> implements DialogInterface.OnClickListener, SearchView.OnQueryTextListener {
    /**
     * Values for taskKey. dispatchTask compares against them to pick which request to send.
     */
    private final String searchTaskKey = "KEY_SEARCH_TASK";
    private final String deleteTaskKey = "KEY_DELETE_TASK";
    private final String deleteTasksKey = "KEY_DELETES_TASK";
    private TextView readMessageView;
    private TextView noMessageView;
    private NoticeBoardActivity activity;
    private String sortField;
    private String sortOrder;
    private String taskKey;
    /**
     * Unread and total counts of this mailbox, taken from the activity's quota in refresh. Null
     * until then.
     */
    private MailboxStatus messageCounter;
    private String context;
    /**
     * Page number sent to the server as a string. It is reset to 1 whenever the list restarts.
     */
    private String page = "1";
    private ListView listView;
    /**
     * Accumulated results of every page loaded since the last restart. Each successful search
     * appends to it.
     */
    private List<SearchItem> messages = new ArrayList<SearchItem>();

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notice_board_fragment_old,
                container, false);
        // The host must be a NoticeBoardActivity, since the session and quota are read from it.
        activity = (NoticeBoardActivity) getActivity();
        setHasOptionsMenu(true);
        actionMenuId = R.menu.menu_notice_board_detail;
        titleResId = null;
        subtitleResId = R.string.cab_title_one_element;
        footerResId = R.string.cab_title_elements;
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(new EndlessAbsListListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // More pages are requested only once at least 50 items are loaded and the mailbox
                // total, when known, is larger than what is shown. Example: 50 loaded with a total
                // of 120 asks for the next page, while a total of 50 stops there.
                if (totalItemsCount > 49 && (messageCounter == null || messageCounter.getTotalMessageCount() > totalItemsCount)) {
                    NoticeBoardFragment.this.page = page + "";
                    taskKey = searchTaskKey;
                    dispatchTask();
                    return true;
                }
                return false;
            }
        });
        readMessageView = (TextView) v.findViewById(R.id.readMessage);
        noMessageView = (TextView) v.findViewById(R.id.noMessage);
        Bundle args = getArguments();
        context = args.getString("context_key");
        sortOrder = "DESC";
        sortField = "data";
        // At this point refresh does nothing unless the activity already holds a quota. Otherwise
        // the later quota load triggers it.
        refresh();
        return v;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // This is the same two-step login as in the activity. After the second step the
            // session is stored on the activity and the pending taskKey is sent again.
            if (requestCode == LoginActivity.getRequestCode()) {
                startActivityForResult(new Intent(activity,
                        BpolLoginActivity.class),
                        BpolLoginActivity.getRequestCode());
            } else if (requestCode == BpolLoginActivity.getRequestCode()) {
                activity.setSession((LoginResult) data.getSerializableExtra(
                        "BPOL_LOGIN_SESSION"));
                dispatchTask();
            }
        } else if (requestCode == LoginActivity.getRequestCode()
                || requestCode == BpolLoginActivity.getRequestCode()) {
            activity.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notice_board, menu);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);
        View searchMenuItem = menu.findItem(R.id.searchItem).getActionView();
        SearchView searchView = (SearchView) searchMenuItem;
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Each sort option restarts from page 1 with an empty list, so the new results replace
            // the old ones rather than being appended. sortOrder stays as set.
            case R.id.dateAndHour:
                sortField = "data";
                page = "1";
                messages = new ArrayList<SearchItem>();
                taskKey = searchTaskKey;
                dispatchTask();
                return true;
            case R.id.sender:
                sortField = "service";
                page = "1";
                messages = new ArrayList<SearchItem>();
                taskKey = searchTaskKey;
                dispatchTask();
                return true;
            case R.id.subject:
                sortField = "subject";
                page = "1";
                messages = new ArrayList<SearchItem>();
                taskKey = searchTaskKey;
                dispatchTask();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs in the adapter over the already loaded messages and sends no request.
        // Submit returns false and is left to the SearchView's default handling.
        if (adapter != null) {
            adapter.getFilter().filter(newText);
        }
        return true;
    }

    private void dispatchTask() {
        final String sessionId = activity.getSession() == null ? null : activity.getSession().getSessionId();
        // A blank session sends the user to login. A request is built only when the mailbox
        // context is also set.
        if (sessionId == null || sessionId.trim().isEmpty()) {
            startActivityForResult(new Intent(activity,
                    LoginActivity.class),
                    LoginActivity.getRequestCode());
        } else if (context != null && !context.isEmpty() && sessionId != null && !sessionId.trim().isEmpty()) {
            if (searchTaskKey.equals(taskKey)) {
                if (sortOrder != null && sortField != null) {
                    SearchRequest searchRequest = new SearchRequest(sessionId, context, sortField, sortOrder, page, "");
                    new LoadMessagesTask().execute(searchRequest);
                }
            } else if (deleteTaskKey.equals(taskKey)) {
                if (selectedItem != null) {
                    // A single delete uses the item picked by long-press.
                    new DeleteSelectedMessageTask().execute(new DeleteMessageRequest(sessionId, context, selectedItem.getIdMessage()));
                }
            } else if (deleteTasksKey.equals(taskKey)) {
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    // A multi delete sends the ids of every item selected in action mode.
                    List<String> messageIds = new ArrayList<String>();
                    for (SearchItem item : selectedItems) {
                        messageIds.add(item.getIdMessage());
                    }
                    new DeleteSelectedMessagesTask().execute(new DeleteMessagesRequest(sessionId, context, messageIds));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // In selection mode a tap toggles the item and flips its icon. Otherwise the tap opens the
        // message.
        if (actionMode != null) {
            ImageUtils.flipHorizontally(activity, view.findViewById(R.id.imageView));
            super.onItemClick(parent, view, position, id);
        } else if (context != null) {
            SearchItem message = (SearchItem) parent.getItemAtPosition(position);
            // The unread count drops by one only for an unread message and never below zero. In
            // the poste mailbox the app-wide counter in the AuthStore is decremented as well.
            if (!message.getReaded() && messageCounter != null) {
                int counter = messageCounter.getUnreadMessageCount();
                if (counter > 0) {
                    messageCounter.setUnreadMessageCount(counter - 1);
                    if ("poste".equals(context)) {
                        ((AuthStore.AuthStoreProvider)getActivity().getApplication()).getAuthStore().decrementBacheca();
                    }
                    updateReadCounter();
                }
            }
            // The message is marked read locally and the list redrawn before the detail screen
            // opens.
            message.setReaded(true);
            adapter.notifyDataSetChanged();
            Bundle b = new Bundle();
            b.putSerializable("ReturnedObjectItem", message);
            b.putString("context", context);
            b.putSerializable("BPOL_LOGIN_SESSION", activity.getSession());
            Intent i = new Intent(activity, NoticeBoardDetailMessageActivity.class);
            i.putExtras(b);
            // The activity, not the fragment, starts the detail screen. Its result therefore
            // arrives in NoticeBoardActivity.onActivityResult, which reloads the board when the
            // detail asks for a refresh.
            activity.startActivityForResult(i, NoticeBoardDetailMessageActivity.getRequestCode());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Without an action menu, a long-press asks to delete just that item. With one, the
        // superclass starts or extends selection, and the icon is flipped only when selection mode
        // begins.
        if (context != null && actionMenuId == null) {
            selectedItem = (SearchItem) parent.getItemAtPosition(position);
            new MessageDialogFragment().show(getFragmentManager(),
                    getString(R.string.deleteActionItem),
                    getString(R.string.deleteMessage));
            return true;
        } else {
            if (actionMenuId != null && actionMode == null) {
                ImageUtils.flipHorizontally(activity, view.findViewById(R.id.imageView));
            }
            return super.onItemLongClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onSelectionAction(ActionMode actionMode, MenuItem item,
                                     List<SearchItem> selectedItems) {
        if (item != null) {
            switch (item.getItemId()) {
                case R.id.selectAllItem:
                    // Select all works as a toggle. When everything is already selected it closes
                    // selection mode; otherwise it selects all and redraws the action bar.
                    if (adapter.isAllSelected()) {
                        this.actionMode.finish();
                    } else {
                        adapter.selectAll();
                        this.actionMode.invalidate();
                    }
                    break;
            }
        }
        return super.onSelectionAction(actionMode, item, selectedItems);
    }

    @Override
    public void deleteSelected() {
        // The confirmation text depends on whether one item or several are chosen. With neither,
        // no dialog is shown.
        if (context != null) {
            String title = getString(R.string.deleteActionItem);
            String body = null;
            if (selectedItem != null) {
                body = getString(R.string.deleteMessage);
            } else if (selectedItems != null && !selectedItems.isEmpty()) {
                body = getString(R.string.deleteMessages);
            }
            if (body != null) {
                new MessageDialogFragment().show(getFragmentManager(), title, body);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Confirming picks the delete kind from the current selection, checking the single item
        // first, then sends it through dispatchTask.
        if (selectedItem != null) {
            taskKey = deleteTaskKey;
        } else if (selectedItems != null && !selectedItems.isEmpty()) {
            taskKey = deleteTasksKey;
        }
        dispatchTask();
    }

    private void showNoMessage() {
        readMessageView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noMessageView.setVisibility(View.VISIBLE);
        noMessageView.setText(R.string.noMessage);
    }

    public void refresh() {
        // Nothing happens until the activity has a quota. The counters come from the poste or
        // comunicazioni part of the quota to match this tab.
        InfoPayload quota = activity.getQuota();
        if (quota != null) {
            if ("poste".equals(context)) {
                messageCounter = quota.getPoste();
            } else if ("comunicazioni".equals(context)) {
                messageCounter = quota.getComunicazioni();
            }
            sortOrder = "DESC";
            page = "1";
            messages = new ArrayList<SearchItem>();
            updateReadCounter();
            taskKey = searchTaskKey;
            dispatchTask();
        }
    }

    /**
     * Fills the unread-message text with the unread and total counts. messageCounter must already
     * be set.
     */
    private void updateReadCounter() {
        readMessageView.setText(Html.fromHtml(String.format(
                getString(R.string.toReadMessage),
                messageCounter.getUnreadMessageCount() + "",
                messageCounter.getTotalMessageCount() + "")));
    }

    private class DeleteSelectedMessageTask extends com.sybevel.postemobilestore.service.remote.bacheca.DeleteMessageTask {
        DeleteSelectedMessageTask() {
            super(NoticeBoardFragment.this.activity);
        }

        @Override
        public void onPostExecute(final Object result) {
            handleResponse((ValidationResult) result);
        }

        @Override
        public void handleResponse(final ValidationResult result) {
            super.handleResponse(result);
            // After a successful delete, action mode is closed and the whole board reloads: a new
            // quota first, then a refresh of the current tab from page 1.
            if (result.isValid()) {
                Toast.makeText(activity, getString(R.string.deleteMessageOK), Toast.LENGTH_LONG).show();
                if (actionMode != null) {
                    actionMode.finish();
                }
                NoticeBoardFragment.this.activity.loadNoticeBoard();
            }
        }
    }

    private class DeleteSelectedMessagesTask extends com.sybevel.postemobilestore.service.remote.bacheca.DeleteMessagesTask {
        DeleteSelectedMessagesTask() {
            super(NoticeBoardFragment.this.activity);
        }

        @Override
        public void onPostExecute(final Object result) {
            handleResponse((ValidationResult) result);
        }

        @Override
        public void handleResponse(final ValidationResult result) {
            super.handleResponse(result);
            // This is the same follow-up as the single delete, with the plural confirmation text.
            if (result.isValid()) {
                Toast.makeText(activity, getString(R.string.deleteMessagesOK), Toast.LENGTH_LONG).show();
                if (actionMode != null) {
                    actionMode.finish();
                }
                NoticeBoardFragment.this.activity.loadNoticeBoard();
            }
        }
    }

    private class LoadMessagesTask extends SearchMessagesTask {

        LoadMessagesTask() {
            super(NoticeBoardFragment.this.activity, true);
        }

        @Override
        public void handleResponse(final SearchResponse response) {
            super.handleResponse(response);
            if (response.isValid()) {
                // Each non-empty page is appended and a new adapter is built over the full list.
                // An empty page shows the empty message only when nothing was loaded before, so
                // reaching the end of a long list keeps its items.
                List<SearchItem> items = response.getPage().getList();
                if (items != null && !items.isEmpty()) {
                    messages.addAll(items);
                    adapter = new NoticeBoardAdapter(activity, messages);
                    listView.setAdapter(adapter);
                } else if (messages == null || messages.isEmpty()) {
                    showNoMessage();
                }
            }
        }

        @Override
        public void onPostExecute(final Object result) {
            handleResponse((SearchResponse) result);
        }
    }
}
