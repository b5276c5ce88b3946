package com.example.teacherapp.view.timePicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息：宽高（像素）和状态栏高度，取自给定Activity的显示。
 */
public class ScreenInfo {
    private Activity activity;
    /** 屏幕宽度（像素） */
    private int width;
    /** 屏幕高度（像素） */
    private int height;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The height of the system status bar in pixels, or 0 if the system does not declare one.
     */
    public int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

}
