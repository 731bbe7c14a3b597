/*
 * Downloads one image URL on AsyncTask's background thread and applies the result on the UI
 * thread. doInBackground takes the first execute argument as the URL string. onPostExecute sets
 * the bitmap on the ImageView, or as the view's background when a context is set, and then
 * notifies the listener. A failed download gives null, which is still applied and reported.
 */
package com.gartetec.ads.adutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.gartetec.utils.AppUtils;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask {
	private Bitmap bitmap;
	private ImageView imageView;
	private View view;
	private Context context;
	private ImageLoadListener listener;

	public ImageLoadTask(ImageView imageView) {
		this.imageView = imageView;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	protected Bitmap loadBitmap(final String... params) {
		String url = params[0];
		Bitmap bitmap = null;
		// try-with-resources closes the stream even when decoding throws.
		try (InputStream in = new URL(url).openStream()) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			WSLog.e("Image loading error occured", e);
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// With no context set, the ImageView passed to the constructor receives the bitmap.
		if (null==context)
			imageView.setImageBitmap(bitmap);
		else
			view.setBackgroundDrawable(AppUtils.bitmapToDrawable(context, bitmap));
		if(null != listener){
			listener.onImageLoaded();
		}
	}
	
	public void setListener(ImageLoadListener listener){
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.loadBitmap((String) params[0]);
	}


	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}
}
