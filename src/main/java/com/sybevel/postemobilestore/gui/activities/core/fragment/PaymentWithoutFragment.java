/*
 * Shows a static page on the shared promo layout telling the user no payment method is associated,
 * with the image hidden and the button labelled to associate one; it reads no arguments and keeps
 * no state.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

public class PaymentWithoutFragment extends Fragment {

	public PaymentWithoutFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.promo, container, false);

		rootView.findViewById(R.id.image).setVisibility(View.GONE);

		((TextView) rootView.findViewById(R.id.text))
				.setText(R.string.noPaymentAssociated);
		((Button) rootView.findViewById(R.id.button))
				.setText(R.string.associateNow);
		
		return rootView;
	}
}
