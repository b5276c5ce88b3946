/*
 * Binds a Volley image load to an ImageView, showing a placeholder until a bitmap arrives and a
 * fallback image on error.
 */
package com.torritix.callteacherlib.cache;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class MyImageListener implements ImageLoader.ImageListener {

	private static final String TAG = MyImageListener.class.getSimpleName();
	private ImageView mImageView;
	private int defaultImageResource;
	private int errorImageResource;

	public MyImageListener(ImageView imageView, int defaultImageResource,
			int errorImageResource) {
		mImageView = imageView;
		this.defaultImageResource = defaultImageResource;
		this.errorImageResource = errorImageResource;
		// The placeholder is shown at construction, before any load result comes back.
		if(mImageView != null ){
			mImageView.setImageResource(defaultImageResource);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		// A resource id of 0 means no error image, so the view keeps whatever it shows.
		if (errorImageResource != 0) {
			mImageView.setImageResource(errorImageResource);
		}

	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

		// Volley can call this without a bitmap before the load finishes; the placeholder is then
		// shown again unless its id is 0.
		if (response.getBitmap() != null) {
			mImageView.setImageBitmap(response.getBitmap());
		} else {
			if (defaultImageResource != 0) {
				mImageView.setImageResource(defaultImageResource);
			}
		}

	}

}
