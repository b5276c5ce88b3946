/*
 * Shows the teacher manual web page in a WebView with JavaScript on and a JavaScriptObject exposed
 * to the page as "mObj". The back key steps back through the page history before it leaves the
 * screen.
 */
package com.example.teacherapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.JavaScriptObject;

/**
 * 加载指南页面
 */
public class InstructionGuidActi extends BaseActivity
{
	
	private WebView webView;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction_guide);
		initView();
		initData();
	}
	
	@Override
	protected void initView()
	{
		super.initView();
		webView = (WebView) findViewById(R.id.webview_guide);
	}
	
	@Override
	protected void initData()
	{
		super.initData();
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		//设置支持javascript
		webSettings.setJavaScriptEnabled(true);
		// The manual comes over http and its script reaches mObj, so the page may not open local files.
		webSettings.setAllowFileAccess(false);
		
		webView.addJavascriptInterface(new JavaScriptObject(this), "mObj");
		webSettings.setBuiltInZoomControls(true);
		// The page is laid out at its own viewport width and zoomed out to fit the screen, and the
		// built-in controls let the user zoom in.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// The cache is not used, so every visit fetches the manual again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("http://www.teacher-guide.example/index.php/api/manual/0");
		// The client is set after loadUrl has been called; the page's start and finish callbacks
		// only call the base behaviour.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}

			// Any load error, including one from a resource of the page, shows a retry toast.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				UtilTool.getInstance().showToast(InstructionGuidActi.this, "加载失败,请重试");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event)
	{
		boolean isConsumed = false;
		
		switch (keyCoder)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed by WebView navigation while there is history; only on the first
				// page does it fall through to the base activity.
				if (webView.canGoBack())
				{
					webView.goBack();
					isConsumed = true;
				} else
				{
					isConsumed = super.onKeyDown(keyCoder, event);
				}
				break;
		default:
			isConsumed = super.onKeyDown(keyCoder, event);
			break;
		}
		return isConsumed;
	}

}
