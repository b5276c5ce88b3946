/*
 * Turns a picked image Uri into a file path, choosing the route by the Uri's kind. Document Uris
 * are dispatched on their authority. Plain content Uris go straight to
 * BetweenUriAndPathConvertionTool. File Uris give their own path. Any case not handled, such as a
 * non-primary storage volume or an unknown media type, ends with null.
 */
package com.example.teacherapp.tool;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.torritix.callteacherlib.tool.BetweenUriAndPathConvertionTool;

/**
 * 把相册返回的 Uri 转成文件路径。4.4 起相册可能返回文档 Uri（DocumentsContract），
 * 这里先把它换成对应的媒体库 Uri，再交给 BetweenUriAndPathConvertionTool 读 _data 列。
 */
public class ImageUriConvertPath {

	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// primary:DCIM/a.jpg
				String[] split = docId.split(":");
				// Only the primary volume maps to the external storage root; a docId from any
				// other volume falls through to null.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					return BetweenUriAndPathConvertionTool.uriConvertToPath(contentUri);
				} catch (NumberFormatException e) {
					// 新系统的下载文档 id 不一定是数字："raw:" 后面就是文件路径，其他 id 无法换成媒体库 Uri
					return docId.startsWith("raw:") ? docId.substring(4) : null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// image:123
				String[] split = docId.split(":");
				Uri contentUri = null;
				// The prefix chooses the media table and the number after the colon becomes the
				// row id, so "image:123" becomes the images table Uri with 123 appended.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null) {
					return BetweenUriAndPathConvertionTool.uriConvertToPath(
							ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
				}
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return BetweenUriAndPathConvertionTool.uriConvertToPath(uri);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// For a file Uri, the path part is already the file path.
			return uri.getPath();
		}
		return null;
	}
}
