/*
 * Writes debug-level log lines only while BaseConfig.DEBUG is true.
 */
package com.torritix.callteacherlib.tool;

import android.util.Log;

import com.torritix.callteacherlib.config.BaseConfig;

/**
 * 调试Log输出，仅在DEBUG时输出
 *
 */
public class DebugLog {

    /**
     *
     * @param Tag 输出标志Tag
     * @param strLog 输出内容
     */
    public static void userLog(String Tag,String strLog) {
        if (BaseConfig.DEBUG) {
            // Appending "" turns a null message into the text "null".
            Log.d(Tag, strLog + "");
        }
    }


}
