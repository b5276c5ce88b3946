/*
 * Shows one pre-match coaching video page in an embedded WebView, built from the info object
 * passed in the launch intent. onCreate reads that object, then initView binds the WebView and its
 * two containers, then initData configures the WebView, registers a JavaScript bridge whose
 * callback is this activity, installs a chrome client that swaps video into the full-screen
 * container, and loads the page. The page's share request arrives in callShare, which shares the
 * same URL that was loaded. The back key walks the WebView history first, and the WebView is
 * resumed, paused and destroyed along with the activity.
 */
package com.example.teacherapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torritix.callteacherlib.constant.ServerConstant;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.JavaScriptObject;
import com.example.teacherapp.entity.KnowledgePreapreClassInfo;
import com.example.teacherapp.tool.ShareTool;
import com.example.teacherapp.view.videoEnableWebview.VideoEnabledWebChromeClient;
import com.example.teacherapp.view.videoEnableWebview.VideoEnabledWebView;

import java.io.File;

/** 赛前指导详情
 */
public class GameBeforeClassDetaillAty extends BaseActivity implements JavaScriptObject.JavaScriptOperationCallback {

	public static final String TAG = GameBeforeClassDetaillAty.class.getSimpleName();

	private View view;
	private VideoEnabledWebView webView;
	private RelativeLayout mFullScreenContainor;
	private FrameLayout mContentViewContainor;
	private ShareTool mShareTool;
	private VideoEnabledWebChromeClient webChromeClient;
	/**
	 * Set only from the launch extra; the intent must carry it, because initData and callShare
	 * read its fields without a null check.
	 */
	private KnowledgePreapreClassInfo info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction_guide);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The key must match the one the launching screen uses when it puts the serialized
			// object into the extras.
			info = (KnowledgePreapreClassInfo) bundle.getSerializable("KnowledgePreapreClassInfo");
		}
		
		// initView must run before initData, which uses the views it binds.
		initView();
		initData();

		// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
		// comparison; hardware acceleration is requested only on API 14 and up.
		if (Integer.valueOf(Build.VERSION.SDK) >= 14) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}
	
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}

	@Override
	protected void initView() {
		super.initView();
		
		mFullScreenContainor= (RelativeLayout) findViewById(R.id.videoLayout);
		mContentViewContainor = (FrameLayout) findViewById(R.id.content_view_containor);
		webView = (VideoEnabledWebView) findViewById(R.id.webview_guide);
	}

	@Override
	protected void initData() {
		super.initData();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings webSetting = webView.getSettings();
		webSetting.setBuiltInZoomControls(true);			// support zoom 
		webSetting.setJavaScriptEnabled(true);				// support javaScript
		webSetting.setLoadWithOverviewMode(true);			// zoom all page
		// The bridge object is exposed to page script under the global name mObj, and its callback
		// routes the page's share call to callShare.
		JavaScriptObject obj = new JavaScriptObject(this);
		obj.setCallback(this);
		webView.addJavascriptInterface(obj, "mObj");
		webSetting.setBuiltInZoomControls(true); // webview支持缩放
		String userAgent = webSetting.getUserAgentString(); // 获取到userAgent
		// LOAD_NO_CACHE makes every load fetch the page from the network.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

		// Inflated with no parent and handed to the chrome client together with both containers
		// and the WebView.
		View loadingView = this.getLayoutInflater().inflate(R.layout.view_loading_video, null);
		// The anonymous subclass overrides onProgressChanged with an empty body, so page progress
		// is ignored.
		webChromeClient = new VideoEnabledWebChromeClient(mContentViewContainor, mFullScreenContainor, loadingView, webView) {
			@Override
			public void onProgressChanged(WebView view, int progress) {

			}
		};
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
		{
		    @Override
		    public void toggledFullscreen(boolean fullscreen)
		    {
		        // 全屏播放时隐藏状态栏并保持屏幕常亮，退出时恢复
		        if (fullscreen)
		        {
		            WindowManager.LayoutParams attrs = getWindow().getAttributes();
		            // OR-ing sets only these two bits and leaves the other window flags as they
		            // were.
		            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		            getWindow().setAttributes(attrs);
		            if (Build.VERSION.SDK_INT >= 14)
		            {
		                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		            }
		        }
		        else
		        {
		            WindowManager.LayoutParams attrs = getWindow().getAttributes();
		            // AND with the complement clears just these two bits, undoing what the
		            // full-screen branch set.
		            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		            getWindow().setAttributes(attrs);
		            if (Build.VERSION.SDK_INT >= 14)
		            {
		                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		            }
		        }

		    }
		});
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(new InsideWebViewClient());
		// The URL is the server base path, then "video", then the video id, joined by
		// File.separator, which is "/" on Android; for example, id 42 gives base/video/42.
		webView.loadUrl(ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH + File.separator + "video" + File.separator +
				info.getV_id());
	}

	private class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links on the content server stay inside the WebView; any other link goes to the
			// system as ACTION_VIEW. If no app can handle it, the exception is printed and the
			// link is dropped. Returning true in both cases stops the WebView's own navigation.
			if (isServerPage(url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		private boolean isServerPage(String url) {
			if (url == null) {
				return false;
			}
			Uri target = Uri.parse(url);
			Uri base = Uri.parse(ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH);
			String scheme = target.getScheme();
			String host = target.getHost();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& host != null && host.equalsIgnoreCase(base.getHost());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		     super.onReceivedError(view, errorCode, description, failingUrl);
		    
		     // Every load error shows a retry toast.
		     UtilTool.getInstance().showToast(GameBeforeClassDetaillAty.this, "加载失败,请重试");  
		    }
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if (4 == keyCoder) { // keyCoder 4,返回键
			// The back key steps back through page history while there is any; otherwise the event
			// goes to the superclass.
			if (webView.canGoBack()) { // 如果webView可往回走
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCoder, event);
	}

	@Override
	public void callShare() {
		if (mShareTool == null) {
			mShareTool = new ShareTool(GameBeforeClassDetaillAty.this);
		}
		// The shared link is the same URL that initData loaded, and the title and text come from
		// the info object.
		mShareTool.showShareDialog(webView, 0, info.getV_title(),info.getGame_prepare(), "http://203.0.113.10/coacher/data/upload/login_logo.png", ServerConstant.KNOWLEDGE_PREPARE_CLASS_WEB_PATH + File.separator + "video" + File.separator +
				info.getV_id());
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();//必须添加
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();//必须添加
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the WebView from the content container while it is still that container's
		// child, then destroys it; the field is nulled afterwards.
		if (webView.getParent() == mContentViewContainor) {
			mContentViewContainor.removeView(webView);
		}
		webView.destroy(); //必须添加
		webView = null;
	}
	
}
