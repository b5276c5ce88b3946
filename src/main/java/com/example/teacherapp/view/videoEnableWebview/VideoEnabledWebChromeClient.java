package com.example.teacherapp.view.videoEnableWebview;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 让网页视频可以全屏播放的WebChromeClient。
 * When the page asks for full screen, the page (nonVideoView) is hidden and the video view the
 * WebView hands over is shown inside videoView; when full screen ends, or the video plays to its
 * end, the page comes back. ToggledFullscreenCallback hears both changes, so the screen can set
 * its window flags.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient
		implements MediaPlayer.OnCompletionListener {

	/**
	 * 全屏状态改变回调
	 */
	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;
	private VideoEnabledWebView webView;

	private boolean isVideoFullscreen;
	private FrameLayout videoViewContainer;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	/**
	 * @param activityNonVideoView the view holding the page, hidden while a video is full screen
	 * @param activityVideoView    an empty, normally invisible, full-size view group that shows
	 *                             the video in full screen
	 * @param loadingView          shown while a video loads; may be null
	 * @param webView              the web view; may be null, but then a video that ends does not
	 *                             leave full screen by itself
	 */
	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.webView = webView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (!(view instanceof FrameLayout)) {
			return;
		}
		isVideoFullscreen = true;
		videoViewContainer = (FrameLayout) view;
		videoViewCallback = callback;

		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(videoViewContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);

		View focusedChild = videoViewContainer.getFocusedChild();
		if (focusedChild instanceof VideoView) {
			// Older web views play through a VideoView, which reports its end directly.
			VideoView videoView = (VideoView) focusedChild;
			videoView.setOnCompletionListener(this);
		} else if (webView != null && webView.getSettings().getJavaScriptEnabled()) {
			// Otherwise the page's own video element tells the web view when it ends.
			String js = "javascript:(function(){"
					+ "var v=document.fullscreenElement||document.webkitFullscreenElement||document.webkitCurrentFullScreenElement;"
					+ "if(v&&v.tagName!='VIDEO'){v=v.querySelector('video');}"
					+ "if(!v){v=document.querySelector('video');}"
					+ "if(v){v.addEventListener('ended',function(){" + VideoEnabledWebView.JAVASCRIPT_INTERFACE_NAME + ".notifyVideoEnd();});}"
					+ "})()";
			webView.loadUrl(js);
		}

		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		if (!isVideoFullscreen) {
			return;
		}
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoViewContainer);
		activityNonVideoView.setVisibility(View.VISIBLE);
		if (videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
		}
		isVideoFullscreen = false;
		videoViewContainer = null;
		videoViewCallback = null;
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onHideCustomView();
	}

}
