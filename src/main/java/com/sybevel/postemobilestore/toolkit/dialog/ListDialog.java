package com.sybevel.postemobilestore.toolkit.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.sybevel.postemobilestore.toolkit.AppResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pick one item of a list. A tap dismisses the dialog and reports the caller's id and the index to
 * the {@link ListDialogListener} (parent fragment, else target fragment, else activity).
 * Subclasses may override onItemClick (calling super) to read the picked item.
 */
public class ListDialog<T> extends DialogFragment implements AdapterView.OnItemClickListener {

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        List<T> items = (List<T>) bundle.getSerializable("KEY_LIST");
        List<Object> shown = new ArrayList<Object>();
        if (items != null)
            shown.addAll(items);
        else if (bundle.getStringArray("KEY_ITEMS") != null)
            shown.addAll(Arrays.asList(bundle.getStringArray("KEY_ITEMS")));
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1, shown));
        listView.setOnItemClickListener(this);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AppResources.Style.PosteDialogCompat);
        dialogBuilder.setTitle(bundle.getInt("KEY_TIT"));
        dialogBuilder.setView(listView);
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        return dialogBuilder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int which, long id) {
        dismissAllowingStateLoss();
        ListDialogListener listener = null;
        if (getParentFragment() instanceof ListDialogListener)
            listener = (ListDialogListener) getParentFragment();
        else if (getTargetFragment() instanceof ListDialogListener)
            listener = (ListDialogListener) getTargetFragment();
        else if (getActivity() instanceof ListDialogListener)
            listener = (ListDialogListener) getActivity();
        if (listener != null)
            listener.onItemSelected(getArguments().getSerializable("KEY_ID"), which);
    }

    public void show(FragmentManager manager, Serializable id, int titleResId, String[] values) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_ID", id);
        args.putInt("KEY_TIT", titleResId);
        args.putStringArray("KEY_ITEMS", values);
        show(manager, args);
    }

    public void showList(FragmentManager manager, int titleResId, List<T> values) {
        Bundle args = new Bundle();
        args.putInt("KEY_TIT", titleResId);
        // Kept in the arguments, so a dialog re-created after a rotation shows the same list.
        args.putSerializable("KEY_LIST", new ArrayList<T>(values));
        show(manager, args);
    }

    private void show(FragmentManager manager, Bundle args) {
        try {
            setArguments(args);
            show(manager, ListDialog.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ListDialogListener {
        /** id is the one given to show; index is the position of the picked item. */
        void onItemSelected(Serializable id, int index);
    }
}
