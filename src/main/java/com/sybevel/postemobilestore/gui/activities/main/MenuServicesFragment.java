/*
 * The fragment fills a grid from paired label and icon resource arrays through an ItemAdapter, and
 * records the screen view with the app. A tap on a grid item casts it to ListItem and calls
 * isSelectable on it. The microphone menu item asks the host, which must be a MainActivity, to
 * start voice recognition.
 */
package com.sybevel.postemobilestore.gui.activities.main;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.ItemAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;

public class MenuServicesFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		final View rootView = inflater.inflate(R.layout.menu, container, false);
		
		GridView grid = (GridView) rootView.findViewById(R.id.grid);
		ItemAdapter adapter = new ItemAdapter(getActivity());
		grid.setAdapter(adapter);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every adapter item must be a ListItem, or this cast throws.
				ListItem item = (ListItem) parent.getAdapter().getItem(position);
				item.isSelectable();
			}
		});
		
		Resources res = getResources();
		// The icon array is recycled right after addResourceItems, so the adapter must read the
		// icons it needs during that call.
		TypedArray icons = res.obtainTypedArray(R.array.menuIcon);
		adapter.addResourceItems(res.getStringArray(R.array.menuLabel), icons);
		icons.recycle();		

		((BaseActivity)getActivity()).getApp().trackScreen("MenuServicesFragment");
		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Casts the host without a null check, so this assumes a MainActivity is attached when
			// the item is selected.
			case R.id.microphone:
				((MainActivity) getActivity()).startVoiceRecognition();

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
