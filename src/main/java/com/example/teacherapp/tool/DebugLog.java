/*
 * Writes a debug-level log line only when UserConfig.DEBUG is on and the message is not null.
 */
package com.example.teacherapp.tool;

import Common.UserConfig;

import android.util.Log;

public class DebugLog {
	public static void userLog(String Tag, String strLog){
	    if(UserConfig.DEBUG){
	    	if(strLog != null){
	    		Log.d(Tag, strLog);
	    	}
    }
	
}
}
