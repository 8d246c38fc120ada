/*
 * Shows one coupon card: the card fragment, the coupon identifier as text, and a barcode image
 * that ZXing renders from that identifier in the format the card names. The card arrives as the
 * serializable "card" extra and stays in a field, so tapping the barcode or choosing settings can
 * pass it to the next screen. A setup failure shows a generic error toast and closes the screen.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.CouponCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardFragment;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class CardCouponLandingActivity extends BaseActivity implements CardActionListener, CardClickListener {

	/**
	 * Set once in onCreate from the intent and reused when opening the barcode and settings
	 * screens.
	 */
	private CouponCard couponCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.card_coupon_landing);
			// A missing extra leaves this null, so the next line throws and the outer catch closes
			// the screen.
			couponCard = (CouponCard) getIntent().getSerializableExtra("card");
			setTitle(couponCard.getLabel());
			getSupportFragmentManager().beginTransaction().add(R.id.card_choise, CardFragment.create(couponCard)).commit();

			TextView barcode = (TextView) findViewById(R.id.couponCode);
			barcode.setText(couponCard.getCouponIdentifier());
			// The target size is a fraction of a dp box converted to pixels and truncated by
			// intValue. At density 2.0 the width is 0.94 × 512 = 481.28, so 481 px, and the height
			// is 0.72 × 322 = 231.84, so 231 px.
			int width = Double.valueOf(0.94 * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256, getResources().getDisplayMetrics()))).intValue();
			int height = Double.valueOf(0.72 * (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 161, getResources().getDisplayMetrics()))).intValue();

			// This try is nested so that an encoding failure, such as an unknown format name
			// passed to valueOf, only skips the image and the tap action. The coupon text stays
			// and the screen remains open.
			try {
				BitMatrix bitMatrix = new MultiFormatWriter().encode(couponCard.getCouponIdentifier(), BarcodeFormat.valueOf(couponCard.getBarcodeFormat()),
						width, height);
				// Copies the matrix into a row-major ARGB array at index y × width + x. Set
				// modules become black and the rest transparent, so the text view's background
				// shows through.
				int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
				for (int y = 0; y < bitMatrix.getHeight(); y++) {
					for (int x = 0; x < bitMatrix.getWidth(); x++) {
						pixels[y * bitMatrix.getWidth() + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.TRANSPARENT;
					}
				}
				Bitmap result = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
				result.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(), bitMatrix.getHeight());
				// Placed as the top compound drawable, so the barcode sits above the identifier
				// text.
				barcode.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), result), null, null);
				barcode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The card is passed under the key COUPON_CARD, not the "card" key this
						// screen reads.
						startActivity(new Intent(CardCouponLandingActivity.this, BarcodeActivity.class).putExtra("COUPON_CARD", couponCard));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.genericError), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.settings).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.settings:
				// Opens the tools screen for this card and closes this one, so leaving tools does
				// not return here.
				startActivity(new Intent(CardCouponLandingActivity.this, CardToolsLandingActivity.class).putExtra("card", couponCard));
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCardClick(AbstractCard card, View source) {
	}

	@Override
	public void onCardAction(Palette dominantSwatch, int colorFrom) {
		try {
			// Tints the overlay view with the palette's dominant color; any error is only logged.
			findViewById(R.id.img_alpha).setBackgroundColor(ImageUtils.getDominantColor(dominantSwatch));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
