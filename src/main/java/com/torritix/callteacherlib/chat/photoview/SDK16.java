/*
 * Calls View.postOnAnimation from its own class so the API 16 method sits behind @TargetApi.
 */
package com.torritix.callteacherlib.chat.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
