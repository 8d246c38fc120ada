/*
 * Base fragment for the wizard screens that adds an info item to the options menu and shows help
 * text for the current screen. It turns the options menu on and makes the info item visible only
 * for five subclasses. When that item is tapped, it starts an InfoTask with the text of the
 * screen's key resource from getInfoStringId. fetchInfo stores that key before the JSON resource
 * loads, and showInfo later uses it to pick the text shown in a message dialog.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.data.AttributeMap;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;

public class BaseMeridianaFragment extends Fragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Asks the host to route menu callbacks to this fragment; without it neither
		// onPrepareOptionsMenu nor onOptionsItemSelected is called here.
		setHasOptionsMenu(true);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu must contain R.id.info, or findItem returns null and setVisible throws; for
		// subclasses not listed here the item keeps the visibility the menu gives it.
		if ((this instanceof FlightDetailFragment) || (this instanceof PassengerListFragment) || (this instanceof ConfirmFragment) || (this instanceof DepartureFlightsFragment)
				|| (this instanceof ArrivalFlightsFragment)) {
			MenuItem menuItem = menu.findItem(R.id.info);
			menuItem.setVisible(true);
		}
		
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.info:
			// The resolved string, not the resource id, is passed on and later used as the lookup
			// key in the loaded map.
			new InfoTask().execute(getString(getInfoStringId()));
			break;
		
		default:
			return super.onOptionsItemSelected(item);
		}
		
		// Only the info item is consumed here; every other item goes to the superclass.
		return true;
	}
	
	public int getInfoStringId() {
		// Departure and arrival lists share one key; any other subclass falls through to
		// FAKE_INFO.
		if ((this instanceof DepartureFlightsFragment) || (this instanceof ArrivalFlightsFragment))
			return R.string.MeridianaMainActivityInfo;
		else if (this instanceof FlightDetailFragment)
			return R.string.FlightDetailFragmentInfo;
		else if (this instanceof PassengerListFragment)
			return R.string.PassengerListFragmentInfo;
		else if (this instanceof ConfirmFragment)
			return R.string.MdConfirmFragmentInfo;
		
		return R.string.FAKE_INFO;
	}
	
	/**
	 * Loads the info JSON with AttributeMap as the result type; loadResource is routed through
	 * fetchInfo so infoKey is set before the base load runs.
	 */
	private class InfoTask extends AsyncJsonLoader {
		
		private String infoKey;
		
		protected InfoTask() {
			super(BaseMeridianaFragment.this.getActivity(), true, "/infoServiceMultiPlatform_PM.json", AttributeMap.class);
		}
		
		protected AttributeMap fetchInfo(String... searchIdentifiers) {
			// Only the first argument is kept, matching the single key passed to execute.
			this.infoKey = searchIdentifiers[0];
			
			return (AttributeMap) super.loadResource(searchIdentifiers);
		}
		
		@Override
		protected AttributeMap loadResource(String... args) {
			return (AttributeMap) fetchInfo(args);
		}
		
		@Override
		public void showResult(Serializable result) {
			showInfo((AttributeMap) result);
		}
		
		public void showInfo(AttributeMap data) {
			super.showResult(data);
			// The isAdded check keeps getActivity and getString from being used after the fragment
			// detached while the load ran.
			if (data != null && BaseMeridianaFragment.this.isAdded()) {
				String infoText = "";
				// An "all" entry wins over "android"; if the key or both entries are missing, the
				// dialog still opens with an empty text.
				if (data.get(this.infoKey) != null && data.get(this.infoKey).containsKey("all"))
					infoText = data.get(this.infoKey).get("all");
				else if (data.get(this.infoKey) != null && data.get(this.infoKey).containsKey("android"))
					infoText = data.get(this.infoKey).get("android");
				MessageDialog msgDialog = new MessageDialog();
				msgDialog.show(BaseMeridianaFragment.this.getActivity().getSupportFragmentManager(), BaseMeridianaFragment.this.getString(R.string.info), infoText, false);
			}
		}		
	}
}
