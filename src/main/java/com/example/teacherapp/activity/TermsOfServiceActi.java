/*
 * Shows the terms of service page in a WebView. initData turns on JavaScript and file access,
 * exposes a JavaScriptObject as "mObj" with this activity as its callback, and sets zoom and
 * wide-viewport options. It then loads the page without cache and installs a client that shows the
 * progress bar while a page loads and hides it when loading finishes or fails. The back key walks
 * the web history before leaving the screen.
 */
package com.example.teacherapp.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.JavaScriptObject;

public class TermsOfServiceActi extends BaseActivity implements
		JavaScriptObject.JavaScriptOperationCallback {

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_ofservice);
		// initView must run first, because initData uses webView and progressBar.
		initView();
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {
		super.initData();

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 添加js调用
		JavaScriptObject jsObj = new JavaScriptObject(this);
		jsObj.setCallback(this);
		webView.addJavascriptInterface(jsObj, "mObj");
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes each load fetch the page from the network instead of the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置网页的地址：
		webView.loadUrl("https://www.teacherapp.example/index.php/api/service");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			// When loading fails, the progress bar is hidden and a retry toast is shown.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
				UtilTool.getInstance().showToast(TermsOfServiceActi.this,
						"加载失败,请重试");
			};
		});
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back steps through the web history first. Only when there is none is the key event passed
		// to the superclass.
		if (webView.canGoBack() && (keyCoder == KeyEvent.KEYCODE_BACK)) {
			webView.goBack();// 返回前一个页面
			return true;
		} else {
			return super.onKeyDown(keyCoder, event);
		}
	}

	protected void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_servicelist);
	}

	/**
	 * Required by JavaScriptOperationCallback; its body is empty here.
	 */
	@Override
	public void callShare() {
	}

}
