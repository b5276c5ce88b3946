package com.torritix.callteacherlib.tool;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.callteacherlib.R;

public class UtilTool {
	/**
	 * Lazy singleton created on the first getInstance call.
	 */
	private static UtilTool utilTool;
	/**
	 * A single Toast is reused across calls, and mtoastCancle cancels it.
	 */
	private Toast mtoast;
	public static UtilTool getInstance(){
		if(utilTool==null){
			utilTool = new UtilTool();
		}
		return utilTool;
	}

	public void mtoastCancle() {
		if(mtoast!=null){
			mtoast.cancel();
		}
	}
	/**
	 * 显示Toast
	 * @param context 上下文
	 * @param text 显示的字段
	 * @param duration Toast显示的时间
	 */
	public void showToast(Context context,String text,int duration)
	{
		if(mtoast == null){
			// Built with the application context of the first context passed and then kept. The
			// view is inflated with the application context too, so the kept Toast holds no screen.
			mtoast = new Toast(context.getApplicationContext());
		}
        // A fresh view_toast layout is inflated on every call, and the text goes into
        // tv_toast_content.
        View view = View.inflate(context.getApplicationContext(), R.layout.view_toast, null);
        TextView tv_toast_content = (TextView) view.findViewById(R.id.tv_toast_content);
		// Null text shows nothing.
		if(text!=null){
            tv_toast_content.setText(text);
            mtoast.setDuration(duration);
            mtoast.setView(view);
			mtoast.show();
		}
	}
	/**
	 * 显示Toast
	 * @param context 上下文
	 * @param resid 字符串资源ID
	 * @param duration Toast显示的时间
	 */
	public void showToast(Context context,int resid,int duration)
	{
		if(mtoast == null){
			mtoast = new Toast(context.getApplicationContext());
		}
        View view = View.inflate(context.getApplicationContext(), R.layout.view_toast, null);
        TextView tv_toast_content = (TextView) view.findViewById(R.id.tv_toast_content);
		// -1 means no resource, and nothing is shown.
		if(resid!=-1){
            tv_toast_content.setText(resid);
            mtoast.setDuration(duration);
            mtoast.setView(view);
			mtoast.show();
		}
	}
	/**
	 * 显示Toast
	 * @param context 上下文
	 * @param text 显示的字段
	 */
	public void showToast(Context context,String text)
	{
		// 1000 is passed straight to Toast.setDuration.
		showToast(context,text,1000);
	}
	/**
	 * 显示Toast
	 * @param context 上下文
	 * @param resid 字符串资源ID
	 */
	public void showToast(Context context,int resid)
	{
		showToast(context,resid,1000);
	}
}
