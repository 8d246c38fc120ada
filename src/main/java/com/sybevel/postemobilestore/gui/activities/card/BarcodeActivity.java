/*
 * Shows a coupon's identifier as text with its barcode drawn above it, keeps the screen on, and
 * alternates brightness between full and 0.7 to mimic a flash. BrightnessToggler's single executor
 * thread only posts empty messages every 300 ms to a Handler created in onCreate on the main
 * thread. That Handler flips brightnessLevel and applies it to the window. Toggling runs between
 * onResume and onPause, onDestroy shuts the executor down, and tapping the barcode view closes the
 * screen.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.CouponCard;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BarcodeActivity extends Activity {

	private CouponCard coupon;
	private BrightnessToggler brightnessToggler;
	/**
	 * Read and written only on the main thread, by onCreate and by the Handler.
	 */
	private float brightnessLevel = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.barcode);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.screenBrightness = brightnessLevel;
		getWindow().setAttributes(layout);

		coupon = (CouponCard) getIntent().getSerializableExtra("COUPON_CARD");

		TextView couponCode = (TextView) findViewById(R.id.couponCode);
		couponCode.setText(coupon.getCouponIdentifier());

		// Integer division happens first, e.g. a 1080-pixel-wide display gives 216 * 4 = 864
		// pixels; the height is two thirds of the display height.
		int width = (getWindowManager().getDefaultDisplay().getWidth() / 5) * 4;
		int height = (getWindowManager().getDefaultDisplay().getHeight() / 3) * 2;

		try {

			MultiFormatWriter writer = new MultiFormatWriter();
			// The format comes from the coupon as an enum name. An unknown name or an encoding
			// failure lands in the catch, leaving the identifier text with no barcode.
			BitMatrix bitMatrix = writer.encode(coupon.getCouponIdentifier(), com.google.zxing.BarcodeFormat.valueOf(coupon.getBarcodeFormat()), width, height);
			// Pixels are stored row by row at index y * width + x, using the matrix's own size
			// rather than the requested one.
			int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
			for (int y = 0; y < bitMatrix.getHeight(); y++) {
				for (int x = 0; x < bitMatrix.getWidth(); x++) {
					//Pixel con colore nero se esiste al punto x, y, sfondo trasparente altrimenti
					pixels[y * bitMatrix.getWidth() + x] = bitMatrix.get(x, y)? 0xff000000 : 0x00000000;
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(), bitMatrix.getHeight());

			// Setting the bitmap as the top compound drawable places the barcode above the coupon
			// text.
			couponCode.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), bitmap), null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.barcode).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}

		});
		brightnessToggler = new BrightnessToggler(new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Alterna la luminosità per emulare un lampeggio
				brightnessLevel = (brightnessLevel == 1) ? 0.7f : 1;

				WindowManager.LayoutParams layout = getWindow().getAttributes();
				layout.screenBrightness = brightnessLevel;
				getWindow().setAttributes(layout);

			}

		});

	}

	@Override
	protected void onResume() {

		super.onResume();

		brightnessToggler.start();

	}

	@Override
	protected void onPause() {

		super.onPause();

		brightnessToggler.stop();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Stops the executor's thread when the activity goes away, since onPause only cancels the
		// periodic task.
		brightnessToggler.executor.shutdownNow();

	}
	class BrightnessToggler {

		private final ScheduledExecutorService executor;
		private ScheduledFuture<?> scheduledTask;
		private Handler handler;

		public BrightnessToggler(Handler handler) {

			this.executor = Executors.newScheduledThreadPool(1);

			this.handler = handler;

		}

		public void start() {

			Runnable task = new Runnable() {

				@Override
				public void run() {

					handler.sendEmptyMessage(0);

				}

			};
			// With zero initial delay, the first toggle happens at once on each resume. stop
			// cancels this task with interruption, and the next start schedules a fresh one.
			this.scheduledTask = executor.scheduleAtFixedRate(task, 0, 300, TimeUnit.MILLISECONDS);

		}

		public void stop() {

			if (this.scheduledTask != null) {

				this.scheduledTask.cancel(true);

			}

		}

	}

}
