/*
 * Stand-in for com.tencent.connect.share.QzoneShare of the Tencent QQ open SDK, which no registry here
 * serves: the keys of a share to QQ Zone, as ShareTool fills them.
 */
package com.tencent.connect.share;

public class QzoneShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
