/*
 * Offers a menu of dial codes in an expandable list where opening one group closes the others;
 * onCreate fills it through SettingsAdapter.addCallGroups. accept, the SerializableFilter hook,
 * compares the value it gets, cast to Integer, with string-resource ids. For most ids it opens the
 * dialer with a fixed code. For three ids it opens an EditTextDialogFragment, and onItemSelected,
 * the ItemCallback hook, handles those same three ids by appending the given text to a code.
 * Several codes come in two variants, chosen by whether the session's compat level is at least 4.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.toolkit.listener.ItemCallback;
import com.sybevel.postemobilestore.toolkit.dialog.EditTextDialogFragment;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.Serializable;

public class UssdActivity extends BaseActivity implements SerializableFilter, ItemCallback {
    protected ExpandableListView expandableListView;
    protected SettingsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.explistview_alone);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        ImageUtils.setGroupIndicatorBounds(this, expandableListView);

        // At most one group stays open: each expand walks every group and collapses the rest. For
        // example, opening group 2 of 4 collapses groups 0, 1 and 3.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < expandableListView.getExpandableListAdapter().getGroupCount(); i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // A child click counts as handled only when its ListItem is selectable; other rows
                // get the list's default handling.
                return ((ListItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).isSelectable();
            }
        });

        adapter = new SettingsAdapter(this);
        expandableListView.setAdapter(adapter);
        adapter.addCallGroups();
    }

    @Override
    public boolean accept(Serializable value) {
        // This is read before the null check so that every branch below can pick between its two
        // variants. At level 4 or above, the first string of each pair is used.
        boolean allNetBook = getApp().getSession().isCompatLevelAtLeast(4);
        if (value == null) {
            return false;
        }
        // Any non-null value is assumed to be an Integer, and any other Serializable throws
        // ClassCastException. The == comparisons unbox it to int, so ids match by value.
        Integer code = (Integer) value;
        if (code == R.string.attEliBlo) {
            // ACTION_DIAL only opens the dialer with the code filled in; the user still places the
            // call. Uri.fromParts encodes the scheme-specific part, so '*' and '#' stay inside the
            // number instead of being read as URI syntax.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", allNetBook ? "#33*0000*16#" : "#33*1234*16#", "#")));
            return true;
        } else if (code == R.string.disSegTel) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "##002#", "#")));
            return true;
        } else if (code == R.string.disSpe) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "##62#", "#")));
            return true;
        } else if (code == R.string.disSem) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "##21#", "#")));
            return true;
        } else if (code == R.string.disNumFis) {
            // disNumFis and disNumMob dial the same code.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "##67#", "#")));
            return true;
        } else if (code == R.string.disNumMob) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "##67#", "#")));
            return true;
        } else if (code == R.string.attSpe) {
            // The code is built from a prefix, the MSISDN from the auth store and a closing '#'.
            // For example, below compat level 4 with MSISDN 123456789, the dialer gets
            // **62*38123456789#.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", (allNetBook ? "**62*355" : "**62*38") + getApp().getAuthStore().getMsisdn() + "#", "#")));
            return true;
        } else if (code == R.string.attSem) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", (allNetBook ? "**21*355" : "**21*38") + getApp().getAuthStore().getMsisdn() + "#", "#")));
            return true;
        } else if (code == R.string.attChiNaz) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", allNetBook ? "*33*0000*11#" : "*33*1234#", "#")));
            return true;
        } else if (code == R.string.disChiNaz) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", allNetBook ? "#33*0000*11#" : "#33*1234#", "#")));
            return true;
        } else if (code == R.string.attChiInt) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", allNetBook ? "*331*0000*11#" : "*331*1234#", "#")));
            return true;
        } else if (code == R.string.disChiInt) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", allNetBook ? "#331*0000*11#" : "#331*1234#", "#")));
            return true;
        } else if (code == R.string.attNumFis) {
            // These three entries need a number first, so instead of dialing they open a text
            // dialog tagged with the entry's own id and the addNumber prompt.
            new EditTextDialogFragment().showEditDialog(this, R.string.attNumFis, R.string.addNumber);
            return true;
        } else if (code == R.string.attNumMob) {
            new EditTextDialogFragment().showEditDialog(this, R.string.attNumMob, R.string.addNumber);
            return true;
        } else if (code == R.string.attSinChi) {
            new EditTextDialogFragment().showEditDialog(this, R.string.attSinChi, R.string.addNumber);
            return true;
        }

        // Null returns false at the top, and any id not listed above also ends here with false.
        return false;
    }

    @Override
    public void onItemSelected(int i, String result) {
        // i is matched against the three ids that accept uses for its dialogs, and other values
        // are ignored. For example, attNumMob with 123456789 dials **67*123456789#.
        if (i == R.string.attSinChi) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "#31#" + result, "#")));
        } else if (i == R.string.attNumFis) {
            // attNumFis puts 0039 before the entered text, while attNumMob uses the text as given.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "**67*0039" + result + "#", "#")));
        } else if (i == R.string.attNumMob) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "**67*" + result + "#", "#")));
        }
    }
}
