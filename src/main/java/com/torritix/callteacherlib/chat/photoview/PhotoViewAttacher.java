package com.torritix.callteacherlib.chat.photoview;

import android.widget.ImageView;

/**
 * Zoom and tap handling of an ImageView, as done by the PhotoView library's attacher.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}

	/**
	 * A tap anywhere on the view, with its coordinates in the view.
	 */
	public static interface OnViewTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
	}
}
