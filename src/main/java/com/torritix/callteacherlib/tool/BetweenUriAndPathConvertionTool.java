/*
 * Converts between content URIs and file paths: a URI is resolved to the path held in the media
 * DATA column of its first query row, and an existing File becomes a file Uri.
 */
package com.torritix.callteacherlib.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torritix.callteacherlib.base.BaseMApplication;

import java.io.File;

/**
 * path与uri互转工具类
 */
public class BetweenUriAndPathConvertionTool {
    public static Context context = null;

    static {
        // Runs once when the class is first used, so BaseMApplication must already exist by then.
        context = BaseMApplication.getInstance().getApplicationContext();

    }

    /**
     * 将uri转为实际文件路径
     *
     * @param uri
     * @return 返回图片绝对路径
     */
    public static String uriConvertToPath(Uri uri) {
        String path = null;
        if (uri != null) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    path = cursor.getString(columnIndex);// 图片在的路径
                } finally {
                    cursor.close();
                }
            }
            // A missing value and the literal text "null" both come back as null.
            if (path == null || path.equals("null")) {
                path = null;
            }
        }
        return path;
    }

    /**
     * 将文件转成uri对象
     *
     * @param file
     * @return 文件不存在时返回null
     */
    public static Uri fileConvertToUri(File file) {
        Uri uri = null;
        // A null or nonexistent file gives null instead of a Uri.
        if (file != null && file.exists()) {
            uri = Uri.fromFile(file);
        }
        return uri;

    }
}
