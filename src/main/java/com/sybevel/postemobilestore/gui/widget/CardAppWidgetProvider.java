/*
 * Draws and refreshes the card widget from a card saved as JSON in default shared preferences.
 * updateWidget sets the shortened label and a click intent opening SplashActivity with a card
 * link, hides the loading view and pushes the views, then pushes them again once the card image
 * has loaded. onUpdate rebuilds each widget's card from preferences, choosing its concrete class
 * by type.
 */
package com.sybevel.postemobilestore.gui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.core.card.CouponCard;
import com.sybevel.postemobilestore.core.card.TransportCard;
import com.sybevel.postemobilestore.gui.activities.SplashActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

public class CardAppWidgetProvider extends AppWidgetProvider {
	public static void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final AbstractCard card) {
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.card_appwidget);

		// The URL is the server base plus a fixed path, the segment 384 and the card id, e.g. id
		// 12 ends in /card/384/12.png.
		ImageLoader.getInstance().loadImage(ServerEndpoints.getInstance(context).getHttpUrl() + "/applicationStoreResources/staticresources/card/"
				+ "384"
				+ "/" + card.getCardId() + ".png", new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				views.setImageViewBitmap(R.id.widgetCard, loadedImage);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		});

		// Label example: "**** **** **** 1234" becomes "**** 1234".
		views.setTextViewText(R.id.textCard, card.getLabel().replace("**** **** **** ", "**** "));

		try {
			// Decoding turns %25s into %s, giving the format pmint_card?id=%s&type=%s, so id 5 and
			// type 0 yield pmint_card?id=5&type=0; appWidgetId as request code keeps each widget's
			// intent distinct.
			views.setOnClickPendingIntent(R.id.widgetCard, PendingIntent.getActivity(context, appWidgetId,
					new Intent(context, SplashActivity.class).putExtra("pmlink", String.format(URLDecoder.decode(
							"pmint_card?id=%25s&type=%25s", Charset.defaultCharset().name()), card.getId(), card.getType())),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		views.setViewVisibility(R.id.loadWidget, View.GONE);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The try wraps the whole loop, so one exception stops the refresh of all remaining ids.
		try{
			for(int appWidgetId: appWidgetIds) {
				String cartString = PreferenceManager.getDefaultSharedPreferences(context).getString(appWidgetId + "CardNew", null);
				if (cartString != null) {
					// Ids with no saved card are skipped; the JSON is parsed first as BankingCard
					// only to read the type, then type 3 is reparsed as CouponCard, type 0 as
					// TransportCard, and other types stay BankingCard.
					AbstractCard card = new Gson().fromJson(cartString, BankingCard.class);
					if (card.getType() == 3) {
						card = new Gson().fromJson(cartString, CouponCard.class);
					} else if (card.getType() == 0) {
						card = new Gson().fromJson(cartString, TransportCard.class);
					}

					updateWidget(context, appWidgetManager, appWidgetId, card);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
