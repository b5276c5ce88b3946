package com.example.teacherapp.view.videoEnableWebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支持网页视频全屏播放的WebView，与VideoEnabledWebChromeClient配合使用。
 * With a VideoEnabledWebChromeClient set, the page gets a script interface through which a
 * full-screen video that plays to its end takes the view out of full screen.
 */
public class VideoEnabledWebView extends WebView {

	/** The name under which page scripts reach the interface below. */
	static final String JAVASCRIPT_INTERFACE_NAME = "_VideoEnabledWebView";

	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
	private boolean addedJavascriptInterface;

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		if (client instanceof VideoEnabledWebChromeClient) {
			videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
			if (!addedJavascriptInterface) {
				// Added before the page loads, so its scripts can call it.
				addJavascriptInterface(new VideoEndInterface(), JAVASCRIPT_INTERFACE_NAME);
				addedJavascriptInterface = true;
			}
		}
		super.setWebChromeClient(client);
	}

	/**
	 * Called by the page when its full-screen video has ended.
	 */
	private class VideoEndInterface {
		@JavascriptInterface
		public void notifyVideoEnd() {
			// Script calls arrive on a background thread; the views change on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					if (videoEnabledWebChromeClient != null) {
						videoEnabledWebChromeClient.onHideCustomView();
					}
				}
			});
		}
	}

}
