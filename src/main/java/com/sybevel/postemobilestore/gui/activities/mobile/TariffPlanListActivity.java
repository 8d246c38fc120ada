/*
 * Shows the tariff plans in an expandable list, but only after a login that the screen itself
 * starts. If the login returns OK and the account's access info reports isPmProfile, three tasks
 * run in sequence: asset retrieval, then customer data, then tariff plans. Each task starts the
 * next only when its own response succeeds, and the last one adds the plan groups to the adapter.
 * An account without that profile is sent to a landing page, and any other login outcome closes
 * the screen. Choosing a plan arrives through check, which opens the detail screen with the plan
 * under "tariffPlanKey".
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.listeners.SerializableChecker;
import com.sybevel.postemobilestore.service.asset.RetrieveAssetTask;
import com.sybevel.postemobilestore.service.asset.response.CustomerAssetResponse;
import com.sybevel.postemobilestore.service.customer.RetrieveCustomerDataTask;
import com.sybevel.postemobilestore.service.model.customer.CustomerDataResponse;
import com.sybevel.postemobilestore.service.rpc.tariffplan.RetrieveTariffPlanTask;
import com.sybevel.postemobilestore.service.rpc.tariffplan.response.TariffPlanResponse;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.Serializable;

/**
 * check is the SerializableChecker callback that opens the detail screen for a chosen plan.
 */
public class TariffPlanListActivity extends BaseActivity implements SerializableChecker {
	private ExpandableListView planList;
	private SettingsAdapter planAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explistview_alone);
		planList = (ExpandableListView)findViewById(R.id.expandableListView);
		ImageUtils.setGroupIndicatorBounds(this, planList);
		planAdapter = new SettingsAdapter(this);
		planList.setAdapter(planAdapter);
		planList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override public boolean onGroupClick(ExpandableListView arg0,
					View arg1, int arg2, long arg3) {
				// Returning true consumes the click, so a selectable group does not expand or
				// collapse on a tap, while any other group toggles normally.
				return ((ListItem)arg0.getExpandableListAdapter().getGroup(arg2)).isSelectable();
			}
		});
		// Login if needed
		Intent intent = new Intent(this, LoginActivity.class);
		// The login screen is started on every create, and the plans are loaded only from
		// onActivityResult.
		startActivityForResult(intent, LoginActivity.getRequestCode());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the result and the request code must match; any other outcome finishes the
		// activity.
		if (resultCode == RESULT_OK && requestCode==LoginActivity.getRequestCode()) {
			// The access info must say isPmProfile; if not, the "pmint_160" landing page replaces
			// this screen.
			if (getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile()) {
				LoginStatusTask statusTask = new LoginStatusTask();
				statusTask.execute();
			} else {
				// Show the landing page otherwise
				Intent intentLanding = new Intent(this, LandingpageActivity.class);
				intentLanding.putExtra("landingpage", "pmint_160");
				startActivity(intentLanding);
				finish();
			}
		} else {
			// Login not completed, this activity is closed
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Collapses all the groups
		for (int g=0; g<planAdapter.getGroupCount(); ++g) {
			planList.collapseGroup(g);
		}
	}

	@Override
	public boolean check(Serializable detail) {
		Intent intent = new Intent(this, TariffPlanDetailActivity.class);
		// The detail screen casts this extra back to TariffPlan, so the value passed here must be
		// one.
		intent.putExtra("tariffPlanKey", detail);
		startActivity(intent);
		return true;
	}

	/** RetrieveTariffPlan task extension for managing asynchronous service response */
	private class TariffPlanLoadTask extends RetrieveTariffPlanTask {
		TariffPlanLoadTask() {
			super(TariffPlanListActivity.this);
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((TariffPlanResponse)result);
		}

		@Override
		public void handleResponse(TariffPlanResponse result) {
			super.handleResponse(result);
			// A failed response adds nothing and leaves the list unchanged.
			if (result.isSuccessful())
				planAdapter.addTariffGroups(result);
		}		
	}

	/** RetrieveCustomerData task extension for managing asynchronous service response */
	private class ProfileLoadTask extends RetrieveCustomerDataTask {
		ProfileLoadTask() {
			super(TariffPlanListActivity.this);
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((CustomerDataResponse)result);
		}

		@Override
		public void handleResponse(CustomerDataResponse result) {
			super.handleResponse(result);
			if (result.isSuccessful()) {
				// This is the last step of the chain that LoginStatusTask starts.
				TariffPlanLoadTask planLoadTask = new TariffPlanLoadTask();
				planLoadTask.execute();
			}
		}
	}

	/** RetrieveAssetTask task extension for managing asynchronous service response */
	private class LoginStatusTask extends RetrieveAssetTask {
		LoginStatusTask() {
			super(TariffPlanListActivity.this);
		}

		@Override
		public void onPostExecute(Object result) {
			handleResponse((CustomerAssetResponse)result);
		}

		@Override
		public void handleResponse(CustomerAssetResponse result) {
			super.handleResponse(result);
			if (result.isSuccessful()) {
				// Runs only after a successful asset response; ProfileLoadTask then starts the
				// plan load.
				ProfileLoadTask profileLoadTask = new ProfileLoadTask();
				profileLoadTask.execute();
			}
		}

	}
}
