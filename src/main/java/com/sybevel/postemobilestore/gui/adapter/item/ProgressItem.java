/*
 * Usage row showing a title, a remaining-amount text, an optional expiry line, a progress bar and
 * an optional block of per-channel details. Values arrive only through the constructor, plus an
 * optional progress drawable. createView caches eight child views as tags and applies the
 * drawable. bindView fills whichever cached views exist and checks each for null, so a layout
 * lacking some of them still binds. The row carries no data and is never selectable.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

import java.util.HashMap;

public class ProgressItem extends ListItem {

	private String title;
	/**
	 * Stored as floats and rounded only when bound, so a max of 10.6 becomes 11.
	 */
	private float progress, max;
	private String expiration;
	private String leftText;
	/**
	 * Keyed by channel name. Only the voice, SMS and data keys are read.
	 */
	private HashMap<String, String> details;
	/**
	 * Applied in createView, not bindView, so it affects only views created after it is set.
	 */
	private Drawable progressDrawable;

	public ProgressItem(FragmentActivity activity, String title, String leftText, String expiration, float max, float progress, HashMap<String, String> details) {
		super(activity, null);
		this.title = title;
		this.max = max;
		this.progress = progress;
		this.expiration = expiration;
		this.leftText = leftText;
		this.details = details;
	}

	@Override
	public View createView() {
		View childView = View.inflate(activity, R.layout.item_slave_plr_progress, null);

		childView.setTag(R.id.label, childView.findViewById(R.id.label));
		childView.setTag(R.id.expiration, childView.findViewById(R.id.expiration));
		childView.setTag(R.id.left, childView.findViewById(R.id.left));
		childView.setTag(R.id.progressBar, childView.findViewById(R.id.progressBar));
		childView.setTag(R.id.additionalData, childView.findViewById(R.id.additionalData));
		childView.setTag(R.id.voce, childView.findViewById(R.id.voce));
		childView.setTag(R.id.sms, childView.findViewById(R.id.sms));
		childView.setTag(R.id.data, childView.findViewById(R.id.data));

        // A view created by another item and reused here keeps whatever drawable it already had.
        if(progressDrawable != null)
            ((ProgressBar)childView.getTag(R.id.progressBar)).setProgressDrawable(progressDrawable);

		return childView;
	}

	@Override
	public void bindView(View v) {
		TextView label = (TextView) v.getTag(R.id.label);
		// The title is parsed as HTML, so tags render and entities decode. The remaining-amount
		// text below is handled the same way.
		if (label != null)
			label.setText(Html.fromHtml(title));

		TextView expirationTextView = (TextView) v.getTag(R.id.expiration);
		if(expirationTextView != null) {
			if (expiration != null) {
                // The prefix is a fixed Italian string placed before the raw expiration value. The
                // line is hidden with GONE when expiration is null.
                expirationTextView.setText("Utilizzabili fino a: " + expiration);
                expirationTextView.setVisibility(View.VISIBLE);
            }
            else
                expirationTextView.setVisibility(View.GONE);
		}

		TextView left = (TextView) v.getTag(R.id.left);
		if (left != null)
			left.setText(Html.fromHtml(leftText));

		ProgressBar progressBar = (ProgressBar) v.getTag(R.id.progressBar);
		if (progressBar != null) {
			progressBar.setMax(Math.round(max));
			// Progress is forced to at least 1 after rounding, so a near-empty value still draws a
			// sliver: round(0.3) = 0 becomes 1, while round(2.6) = 3.
			progressBar.setProgress(Math.round(progress) < 1 ? 1 : Math.round(progress));
		}

		View additionalData = (View) v.getTag(R.id.additionalData);
		// A null map hides the whole detail block. Any non-null map shows it, even an empty one.
		if(details == null) {
			if(additionalData != null)
				additionalData.setVisibility(View.GONE);
		} else {
			if(additionalData != null)
				additionalData.setVisibility(View.VISIBLE);

			TextView voiceView = (TextView) v.getTag(R.id.voce);
			if(voiceView != null)
				voiceView.setText(activity.getString(R.string.voce, details.get("Direttrice Voce")));

			TextView smsView = (TextView) v.getTag(R.id.sms);
			if(smsView != null)
				smsView.setText(activity.getString(R.string.sms, details.get("Direttrice SMS")));

			TextView dataView = (TextView) v.getTag(R.id.data);
			if(dataView != null) {
				// An absent or null DATA entry hides the line. The else branch makes it visible
				// again because a previous bind may have hidden this view.
				if (details.get("Direttrice DATA") == null)
					dataView.setVisibility(View.GONE);
				else {
					dataView.setText(activity.getString(R.string.data, details.get("Direttrice DATA")));
					dataView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public int getViewType() {
		return viewTypes[1];
	}

    /**
     * Must be called before createView to have any effect.
     */
    public void setProgressDrawable2(Drawable progressDrawable){
        this.progressDrawable = progressDrawable;
    }

	@Override
	public boolean isSelectable() {
		return false;
	}

}
