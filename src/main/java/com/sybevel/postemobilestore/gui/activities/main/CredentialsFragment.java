/*
 * Header panel that greets the user. When the app's auth store reports a login, it shows the phone
 * number and a greeting chosen by the hour; otherwise it shows a generic welcome and a login link.
 * The state is read in onResume rather than onCreateView, so it is refreshed each time the
 * fragment comes back, for instance after returning from LoginActivity. Both the number and the
 * login link open LoginActivity.
 */
package com.sybevel.postemobilestore.gui.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;

import java.util.Calendar;

public class CredentialsFragment extends Fragment implements View.OnClickListener {

	private TextView welcomeView;

	private TextView msisdnView;

	private TextView loginView;

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view references kept here are needed by onResume, which runs after this method.
		View view = inflater.inflate(R.layout.credentials_fragment, container, false);

		this.loginView = (TextView) view.findViewById(R.id.login);
		this.msisdnView = (TextView) view.findViewById(R.id.msisdn);
		this.welcomeView = (TextView) view.findViewById(R.id.wellcome);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// logged in: show the msisdn and a greeting for the time of day
		if(((PMApp)getActivity().getApplication()).getAuthStore().isLoggedIn()) {
			this.loginView.setVisibility(TextView.GONE);
			this.msisdnView.setVisibility(TextView.VISIBLE);
			this.msisdnView.setText(((PMApp)getActivity().getApplication()).getAuthStore().getMsisdn());
			this.msisdnView.setOnClickListener(this);

			Calendar calendar = Calendar.getInstance();

			// HOUR_OF_DAY runs from 0 to 23 in the device time zone. For example, 13:30 gives 13,
			// which fails the first two tests and picks hour20.
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

			if (hourOfDay < 6) {
				welcomeView.setText(R.string.hour6);
			} else if (hourOfDay < 13) {
				welcomeView.setText(R.string.hour13);
			} else if (hourOfDay < 20) {
				welcomeView.setText(R.string.hour20);
			} else {
				welcomeView.setText(R.string.hour24);
			}

		} else {
			this.welcomeView.setText(R.string.welcome);

			// INVISIBLE, unlike GONE, keeps the number's space in the layout.
			this.msisdnView.setVisibility(TextView.INVISIBLE);
			this.loginView.setVisibility(TextView.VISIBLE);
			this.loginView.setOnClickListener(this);
		}
	}


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The same login intent is sent whichever of the two views was tapped.
		Intent login = new Intent(getActivity(), LoginActivity.class);
		login.putExtra("flyInvoke", false);
		login.putExtra("forceVersionCheck", true);
		login.putExtra("BACK_BUTTON", true);
		startActivity(login);
	}
}
