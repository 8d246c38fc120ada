/*
 * Configuration screen for the card home-screen widget. On creation it shows a toast, cancels and
 * closes when the card cache under key -1 is absent or empty; otherwise it fills items with a
 * HomeItem per card from cache keys 1, 0 and 3, in that order. accept receives the chosen
 * HomeItem, saves the matching card as JSON, draws the widget through CardAppWidgetProvider and
 * returns the widget id as the result.
 */
package com.sybevel.postemobilestore.gui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.model.home.HomeItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CardAppWidgetConfigure extends BaseActivity implements SerializableFilter {
	private SparseArray<AbstractCard> cards;
	public ArrayList<HomeItem> items = new ArrayList<HomeItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.config_card_widget);

		if (getApp().getCardCache().get(-1) == null) {
			Toast.makeText(this, getResources().getString(R.string.widgetStartApp), Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		cards = (SparseArray<AbstractCard>) getApp().getCardCache().get(-1);
		if (cards.size() == 0) {
			Toast.makeText(this, getResources().getString(R.string.widgetNoCards), Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		// cards is reassigned by each of these conditions, so afterwards it holds whatever key 3
		// returned, possibly null.
		if ((cards = (SparseArray<AbstractCard>) getApp().getCardCache().get(1)) != null) {
			for(int i = 0; i < cards.size(); i++) {
				items.add(new HomeItem(this, cards.valueAt(i)));
			}
		}

		if ((cards = (SparseArray<AbstractCard>) getApp().getCardCache().get(0)) != null) {
			for(int i = 0; i < cards.size(); i++) {
				items.add(new HomeItem(this, cards.valueAt(i)));
			}
		}

		if ((cards = (SparseArray<AbstractCard>) getApp().getCardCache().get(3)) != null) {
			for(int i = 0; i < cards.size(); i++) {
				items.add(new HomeItem(this, cards.valueAt(i)));
			}
		}
		
		// Cancelled stays the result unless accept later replaces it, so leaving this screen does
		// not add the widget.
		setResult(RESULT_CANCELED);
	}

	@Override
	public boolean accept(Serializable serializable) {
		final int appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		AbstractCard card = ((SparseArray<AbstractCard>) getApp().getCardCache().get(-1)).get(((HomeItem) serializable).getId());
		// Stored under the widget id plus "CardNew", e.g. id 42 gives key 42CardNew, which the
		// provider's onUpdate reads back; commit writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(appWidgetId + "CardNew", new Gson().toJson(card)).commit();

		CardAppWidgetProvider.updateWidget(this, AppWidgetManager.getInstance(this), appWidgetId, card);

		setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
		finish();
		
		return false;
	}
}
