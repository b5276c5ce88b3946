package com.example.teacherapp.activity;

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

/**
 * Displays the ranking list as a remote web page in a WebView. The page's script can call the
 * "mObj" JavaScript bridge, and a progress bar tracks each page load. The back key steps back
 * through the page history before it leaves the screen.
 */
public class RankingListActi extends BaseActivity {
	private WebView webView;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		initView();
		initData();
	}
	@Override
	public void backBtnOnClick(View view) {
		super.backBtnOnClick(view);
		finish();
	}
	@Override
	protected void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webview_rankig_list);
		progressBar =(ProgressBar) findViewById(R.id.progressBar_rankig_list);
	}
	@Override
	protected void initData() {
		super.initData();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 添加JS交互接口
		webView.addJavascriptInterface(new JavaScriptObject(RankingListActi.this), "mObj");
		WebSettings ws = webView.getSettings();
		// The list comes over http and its script reaches mObj, so the page may not open local files.
		ws.setAllowFileAccess(false);
		// 开启缩放控制
		ws.setBuiltInZoomControls(true);
		// 配置缓存
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 添加访问地址
		webView.loadUrl("http://203.0.113.10/coacher/web/index.php/Api/index");
		webView.setWebViewClient( new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url,  Bitmap favicon) {  
				  super.onPageStarted(view, url, favicon);
				  progressBar.setVisibility(View.VISIBLE);
				 } 
			@Override
			public void   onPageFinished(WebView view, String url) {  
				 super.onPageFinished(view, url);
				 progressBar.setVisibility(View.GONE);
				 }
			
			@Override
			public void onReceivedError(WebView view, int errorCode,  String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hides the bar on a failed load, because onPageFinished alone is not counted on
				// to hide it, and tells the user to retry.
				progressBar.setVisibility(View.GONE);
				UtilTool.getInstance().showToast(RankingListActi.this,"加载失败,请重试");
			}
		});
	}
	
	// 返回键优先在网页内后退
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCoder) {
			if (webView.canGoBack()) {
				webView.goBack();
				// Returning true consumes the key; for example, two pages deep, the first back
				// press returns to the first page instead of closing the activity.
				flag = true;
			} else {
				flag = super.onKeyDown(keyCoder, event);
			}
		} else {
			flag = super.onKeyDown(keyCoder, event);
		}

		return flag;
	}
}
