/*
 * Independent Android drawing helpers for color filtering, list indicator layout, drawable
 * tinting, barcode rendering, view snapshots and palette colors. Only two pairs cooperate:
 * createBarcodeBitmap asks getEncodingHint for a character set, and a Palette returned by
 * extractPalette without a filter can be passed to getDominantColor. The only shared state is the
 * grayscale filter constant.
 */
package com.sybevel.postemobilestore.toolkit.util;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.sybevel.postemobilestore.toolkit.AppResources;

import java.util.EnumMap;
import java.util.Map;

public class ImageUtils {

	/**
	 * Each RGB output is 0.33 times the sum of R, G and B plus 20, alpha kept: pure red 255
	 * becomes about 104 in every channel.
	 */
	public static final ColorFilter GRAYSCALE_FILTER = new ColorMatrixColorFilter(
			new float[]{
					0.33f, 0.33f, 0.33f, 0, 20,
					0.33f, 0.33f, 0.33f, 0, 20,
					0.33f, 0.33f, 0.33f, 0, 20,
					0, 0, 0, 1, 0
			});
	
	@TargetApi(18)
	public static void setGroupIndicatorBounds(Context ctx, ExpandableListView elv) {
		// Group indicator placed 24dp from the right edge of the screen
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Example: a 1080 px screen at density 3 gives 1080 - 72 = 1008, so a 48 px indicator gets
		// bounds 960 to 1008.
		int indicatorOffset = (int)(dm.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm));

		int indicatorWidth = android.support.v4.content.ContextCompat.getDrawable(
				ctx, AppResources.Drawable2.group_indicator).getIntrinsicWidth();

		int bounds1 = indicatorOffset - indicatorWidth;
		int bounds2 = indicatorOffset;

		// Before API 18 only the absolute setter exists; later releases use the relative one,
		// which follows layout direction.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			elv.setIndicatorBounds(bounds1, bounds2);
		else
			elv.setIndicatorBoundsRelative(bounds1, bounds2);
	}
	
	/**
	 * mutate() keeps the color change from reaching other drawables sharing the same constant
	 * state; other drawable types are left untouched.
	 */
	public static void setDrawableColor(int color, Drawable d) {

		if(d instanceof ShapeDrawable)  {
			ShapeDrawable sd = (ShapeDrawable)d.mutate();
			sd.getPaint().setColor(color);
		}
		else if(d instanceof GradientDrawable) {
			GradientDrawable gd = (GradientDrawable)d.mutate();
			gd.setColor(color);
		}
		else if(d instanceof ColorDrawable) {
			ColorDrawable cd = (ColorDrawable)d.mutate();
			cd.setColor(color);
		}
	}
	
	/**
	 * Returns null for null text or on IllegalArgumentException. WriterException propagates.
	 */
	public static Bitmap createBarcodeBitmap(String str, com.google.zxing.BarcodeFormat bcFormat, int width, int height) throws WriterException {

		if(str == null) {
			return null;
		}

		String	enc = getEncodingHint(str);
		Map<EncodeHintType,Object>	hints = null;

		if(enc != null) {
			hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, enc);
		}
		
		com.google.zxing.MultiFormatWriter mf = new com.google.zxing.MultiFormatWriter();
		BitMatrix matx;
		try {
			matx = mf.encode(str, bcFormat, width, height, hints);
		}
		catch(IllegalArgumentException ex) {
			return null;
		}

		// The encoder may return a matrix of another size than requested, so the bitmap takes the
		// matrix dimensions; set modules become opaque black, others opaque white, row by row.
		width = matx.getWidth();
		height = matx.getHeight();
		int[] pixels = new int[width * height];

		for (int y_ = 0; y_ < height; y_++) {
			int offset = y_ * width;

			for (int x_ = 0; x_ < width; x_++) {
				pixels[offset + x_] = matx.get(x_, y_) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		
		return bitmap;
	}
	
	/**
	 * Returns UTF-8 when any character is above 0xFF, otherwise null so the encoder keeps its
	 * default character set.
	 */
	private static String getEncodingHint(CharSequence contents) {

		for (int i = 0, length_ = contents.length(); i < length_; i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}

		return null;
	}
	
	public static Bitmap getViewBitmap(View v) {
		//Prima abilitato il drawing cache
		v.setDrawingCacheEnabled(true);
		
		// Returns the bitmap held by the view's drawing cache; caching stays enabled on the view
		// afterwards.
		v.buildDrawingCache();
		
		return v.getDrawingCache();
	}
	
	public static android.support.v7.graphics.Palette extractPalette(Drawable img, android.support.v7.graphics.Palette.PaletteAsyncListener filter, boolean enableFilter) {
		
		android.support.v7.graphics.Palette palette = null;
		
		try {
			// With a filter listener, generation runs asynchronously and the palette goes to the
			// listener, so this returns null; an image that is not a BitmapDrawable also ends in
			// null.
			if (!enableFilter) {
				palette = android.support.v7.graphics.Palette.from(((BitmapDrawable)img).getBitmap())
						.generate();
			} else {
				android.support.v7.graphics.Palette.from(((BitmapDrawable)img).getBitmap())
						.generate(filter);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return palette;
	}
	
	/**
	 * Picks the swatch with the largest population, keeping the earlier one on ties; a null
	 * palette or empty swatch list returns -1, which as ARGB is opaque white.
	 */
	public static int getDominantColor(android.support.v7.graphics.Palette palette) {
		int dominantColor = -1;
		
		try {
			//Trovo swatch con population maggiore per estrarre colore che domina
			android.support.v7.graphics.Palette.Swatch swatchMaxPopulation = palette.getSwatches().get(0);
			for (android.support.v7.graphics.Palette.Swatch swatch : palette.getSwatches()) {
				if (swatch.getPopulation() > swatchMaxPopulation.getPopulation()) {
					swatchMaxPopulation = swatch;
				}
			}
			
			dominantColor = swatchMaxPopulation.getRgb();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return dominantColor;
	}
	
	public static void flipHorizontally(Activity activity, View view) {
		ObjectAnimator oa = (ObjectAnimator) AnimatorInflater.loadAnimator(
				activity, AppResources.Animator.horizontal_flip);
		oa.setTarget(view);
		// Duration is set to 250 ms here, replacing any duration the animator resource declares.
		oa.setDuration(250);
		oa.start();
	}
	

	
}
