/*
 * Bridge object handed to a WebView so page script can close the hosting Activity or request
 * sharing through a callback supplied by the caller.
 */
package com.example.teacherapp.entity;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * JavaScript interaction
 *
 */
public class JavaScriptObject {

    public interface JavaScriptOperationCallback {
        void callShare();
    }

    private Activity mActivity;
    private JavaScriptOperationCallback callback;

    public void setCallback(JavaScriptOperationCallback callback) {
        this.callback = callback;
    }

    public JavaScriptObject(Activity activity) {
        mActivity = activity;
    }


    /**
     * 关闭webview
     */
    @JavascriptInterface
    public void closePage() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 调取分享
     */
    @JavascriptInterface
    public void callShare() {
        // If no callback is set, the call is silently ignored. Script calls arrive on a WebView
        // background thread, so the callback must post any view work to the UI thread.
        if (mActivity != null && callback != null) {
            callback.callShare();
        }
    }

}
