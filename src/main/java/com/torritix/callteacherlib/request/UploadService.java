/*
 * Sends one file as a multipart/form-data POST and reports the outcome through the given listener
 * on the calling thread, blocking until the server answers. The body is a single part: a boundary
 * line, the disposition and content-type headers, a blank line, the raw bytes, then the closing
 * boundary; on success the whole response body is read and decoded as UTF-8.
 */
package com.torritix.callteacherlib.request;

import com.torritix.callteacherlib.constant.ServerConstant;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：以multipart/form-data同步POST到ServerConstant.UPLOAD_PATH，须在子线程中调用
 * @ClassName: UploadService
 *
 */
public class UploadService {

	private static final String LINE_END = "\r\n";

	private static final String PREFIX = "--";

	/**
	 * 上传文件，回调在调用线程中执行
	 * @param params HttpMultipart需要的参数："file"为文件字段名，"filename"为文件名
	 * @param data 文件内容
	 * @param listener 上传结果监听，onOk的参数为服务器响应体（图片地址）
	 */
	public void uploadFileToServer(Map<String, String> params, byte[] data, UploadRequestLister listener) {
		// A random UUID serves as the boundary so that it is unlikely to occur inside the file
		// bytes.
		String boundary = UUID.randomUUID().toString();
		String fieldName = params.get("file");
		String fileName = params.get("filename");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ServerConstant.UPLOAD_PATH).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder head = new StringBuilder();
			head.append(PREFIX).append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(fieldName)
					.append("\"; filename=\"").append(fileName).append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END);
			head.append(LINE_END);
			out.write(head.toString().getBytes("UTF-8"));
			out.write(data);
			out.write(LINE_END.getBytes("UTF-8"));
			// The closing boundary carries the trailing "--", as in "--<uuid>--\r\n", marking the
			// end of the multipart body.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// Any code other than 200, including other 2xx codes, goes to onException with the
			// code in the message; an IOException also goes there, with a message that may be
			// null.
			if (code == HttpURLConnection.HTTP_OK) {
				listener.onOk(readBody(conn.getInputStream()));
			} else {
				listener.onException("upload failed, response code " + code);
			}
		} catch (IOException e) {
			listener.onException(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return new String(bytes.toByteArray(), "UTF-8");
	}

	/**
	 * 上传结果监听
	 */
	public interface UploadRequestLister {
		void onOk(String response);

		void onException(String exceptionMsg);
	}
}
