/*
 * Shows a network image in one ImageView for Volley's ImageLoader. The view shows the default
 * resource while loading, the bitmap once it arrives, and the error resource if the request fails.
 * A resource id of 0 means no image for that case and leaves the view unchanged.
 */
package com.example.teacherapp.cache;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.teacherapp.tool.DebugLog;

/**
 * @ClassName: MyImageListener
 * @Description: 自己的ImageListener用于网络image的显示
 *
 */
public class MyImageListener implements ImageLoader.ImageListener {
	private static final String TAG = MyImageListener.class.getSimpleName();
    private ImageView mImageView;
    private int defaultImageResource;
    private int errorImageResource;
    
	public MyImageListener(ImageView imageView,int defaultImageResource, int errorImageResource) {
		this.mImageView = imageView;
		this.defaultImageResource = defaultImageResource;
		this.errorImageResource = errorImageResource;
		// Shows the default resource before any callback arrives; a null view is skipped here.
		if(mImageView!=null)
			mImageView.setImageResource(defaultImageResource);
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		DebugLog.userLog(TAG, error.getMessage());
		if(errorImageResource!=0){
			mImageView.setImageResource(errorImageResource);
		}	
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if (response.getBitmap() != null) {
			mImageView.setImageBitmap(response.getBitmap());
		} else {
			if(defaultImageResource!=0){
				mImageView.setImageResource(defaultImageResource);
			}
		}

	}

}
