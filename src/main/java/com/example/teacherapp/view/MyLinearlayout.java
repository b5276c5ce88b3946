package com.example.teacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearlayout extends LinearLayout {
    /**
     * Position of the last ACTION_DOWN, in this layout's own pixel coordinates.
     */
    float lastX =  0 ;
    float lastY =  0 ;
    
    public MyLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearlayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            float X = event.getX();
            float Y = event.getY();
            // Only the down and up points are compared. More than 3px in either axis means a drag,
            // and the UP is delivered to children as a CANCEL instead, so they are released and no click fires.
            if(Math.abs(X - lastX) > 3 || Math.abs(Y - lastY) > 3) {
                // 当手指离开的时候，判断在moving的状态下的滑动距离，如果x或y方向的滑动大于某一值， 则判定为拖动，手指松开时不执行onClick
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(event);
    }
}
