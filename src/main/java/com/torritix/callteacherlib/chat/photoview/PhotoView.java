package com.torritix.callteacherlib.chat.photoview;

import android.content.Context;

/**
 * ImageView zoomed by pinch and double tap; the gestures come from the PhotoView library
 * (uk.co.senab.photoview). A tap is reported to the listener set with
 * {@code setOnViewTapListener(PhotoViewAttacher.OnViewTapListener)}.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}
}
