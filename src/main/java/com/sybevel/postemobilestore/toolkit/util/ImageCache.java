/*
 * Downloads images by URL with Picasso into an app-private directory and loads them back as
 * Drawables, plus helpers that write and read plain text files. cacheImage derives the stored name
 * and asks findCachedFile; only on a miss does it start a Picasso load whose Target hands the
 * bitmap to saveBitmap, which writes it on the thread pool. loadCachedDrawable uses the same
 * lookup, so a name given without extension still matches a saved .png, .jpg or .jpeg file. Once a
 * file exists it is not downloaded again.
 */
package com.sybevel.postemobilestore.toolkit.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ImageCache {
	/**
	 * Holds strong references to in-flight targets; each target removes itself in both the success
	 * and the failure callback.
	 */
	private static final java.util.Set<Target> PENDING_TARGETS = new java.util.HashSet<Target>();

	
	private static final String[] imageExtensions = {
			".png",
			".jpg",
			".jpeg"
	};
	
	/**
	 * Matching is case-sensitive and takes the first listed suffix, so "photo.JPG" or a URL ending
	 * in a query string yields null.
	 */
	private static String getExtension(String fileName) {
		
		String validExtension = null;
		
		try {
			if(fileName != null && !fileName.trim().isEmpty()) {
				for (String ext : imageExtensions) {
					if(fileName.endsWith(ext)) {
						validExtension = ext;
						break;
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return validExtension;
	}
	
	/**
	 * Tries the exact name first, then the name with each known extension, e.g. "logo" finds
	 * "logo.png" before "logo.jpg".
	 */
	private static File findCachedFile(Context ctx, String dirName, String tempName) {

		File file = null;

		try {
			file = getExistingFile(ctx, dirName, tempName);
			if (file == null) {
				try {
					ContextWrapper cw = new ContextWrapper(ctx);
					File dir = cw.getDir(dirName, Context.MODE_PRIVATE);
					String path = dir.getAbsolutePath();
					for(String ext : imageExtensions) {
						File tmpFile = new File(path, tempName + ext);
						if(tmpFile.exists()) {
							file = tmpFile;
							break;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return file;
	}
	
	private static File getExistingFile(Context ctx, String dirName, String fName) {
		
		File file = null;
		
		try {
			ContextWrapper cw = new ContextWrapper(ctx);
			File dir = cw.getDir(dirName, Context.MODE_PRIVATE);
			String path = dir.getAbsolutePath();
			File tmpFile = new File(path, fName);
			if (tmpFile.exists()) {
				file = tmpFile;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return file;
	}
	
	/**
	 * Quality 100 selects PNG (and a .png suffix when the name has none); any other value selects
	 * JPEG at that quality. The write is asynchronous, so the file may not exist yet when this
	 * returns.
	 */
	private static void saveBitmap(final Context ctx, Bitmap bitmap, final int quality, final String dirName, String fName) {

		String extension = getExtension(fName);
		if(extension == null) {
			fName += (quality == 100 ? ".png" : ".jpeg");
		}

		final String fullName = fName;

		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				FileOutputStream stream = null;
				
				try {
					ContextWrapper cw = new ContextWrapper(ctx);
					File dir = cw.getDir(dirName, Context.MODE_PRIVATE);
					String path = dir.getAbsolutePath();
					File file = new File(path, fullName);
					stream  = new FileOutputStream(file);
					Bitmap.CompressFormat cf = quality == 100 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
					bitmap.compress(cf, quality, stream);
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				finally {
					try {
						if(stream != null) stream.close();
					}
					catch(Exception ex2) {
						ex2.printStackTrace();
					}
				}
				
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Does nothing for a null or blank URL or when a matching file is already cached. A URL ending
	 * in .jpg with fName "logo" stores "logo.jpg"; otherwise saveBitmap picks the suffix from
	 * quality.
	 */
	public static void cacheImage(final Context ctx, String url, final int quality, final String dirName, final String fName) {

		try {
			if(url != null && !url.trim().isEmpty()) {
				
				String imgName = fName;

				String extension = getExtension(url);
				if(extension != null) {
					imgName += extension;
				}
				
				File file = findCachedFile(ctx, dirName, imgName);
				if(file == null) {

					final String finalFileName = imgName;

					Target target = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							saveBitmap(ctx, bitmap, quality, dirName, finalFileName);
							PENDING_TARGETS.remove(this);
						}

						@Override
						public void onBitmapFailed(Drawable errorDrawable) {
							PENDING_TARGETS.remove(this);
						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {
						}
					};
					
					// Picasso keeps targets weakly: hold this one until it is done.
					PENDING_TARGETS.add(target);
					Picasso.with(ctx).load(url).into(target);
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns null when no file matches or decoding fails.
	 */
	public static Drawable loadCachedDrawable(Context ctx, String dirName, String tempFileName) {
		Drawable drawable = null;
		
		try {
			File file = findCachedFile(ctx, dirName, tempFileName);
			if(file != null) {
				drawable = Drawable.createFromPath(file.getPath());
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return drawable;
	}
	
	/**
	 * Creates the directory if needed and writes the text bytes in the platform default charset,
	 * appending or overwriting per the flag; null or empty text writes nothing.
	 */
	public static void writeText(File filePath, String fileName, String text, boolean append) {
        if (!TextUtils.isEmpty(text))
        {
        	filePath.mkdirs();
        	
        	File file = new File(filePath, fileName);
        	
        	text.concat("\n\n");

        	try {
				FileOutputStream stream = new FileOutputStream (file, append);
				stream.write(text.getBytes());
				stream.flush();
				stream.close();
			}
        	catch(Exception ex) {
            	ex.printStackTrace();
            }
        }
	}
	
	/**
	 * Each line read gets a trailing newline, so a non-empty file yields text ending in "\n"; an
	 * IOException yields an empty string.
	 */
	public static String readText(File filePath, String filename) {
		String aBuffer = "";
		
		try {
			File myFile = new File (filePath, filename);
			FileInputStream fIn = new FileInputStream (myFile);
			BufferedReader myReader = new BufferedReader(
					new InputStreamReader(fIn));
			String aDataRow = "";
			StringBuilder sb = new StringBuilder();
			while ((aDataRow = myReader.readLine()) != null) {
				sb.append(aDataRow);
				sb.append("\n");
			}
			myReader.close();
			
			aBuffer = sb.toString();
			
			fIn.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return aBuffer;
	}
}
