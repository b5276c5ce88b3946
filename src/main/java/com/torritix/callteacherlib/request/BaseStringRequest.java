/*
 * Builds one API call for Volley from a RequestEntity plus optional extra string pairs.
 * buildParams collects the pairs; getParams hands them to Volley as the form body, while getUrl
 * appends them URL-encoded to the base path when the method is GET. sendRequest is the way to send
 * it, because it stores the listeners that deliverResponse and deliverError call and then queues
 * the request under a tag that can later cancel it.
 */
package com.torritix.callteacherlib.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.constant.ServerConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求：POST时以表单字段发送method、session_key、uid、param（Gson JSON）和扩展参数，
 * GET时同样的键值对拼接在ServerConstant.REQUEST_BASE_PATH之后；响应体按UTF-8交给监听器
 * @ClassName: BaseStringRequest
 *
 * @param <T> 请求实体
 */
public class BaseStringRequest<T extends RequestEntity> extends Request<String> {

	private static final String ENCODING = "UTF-8";

	private T entity;

	/** 扩展参数，作为单独的字段发送 */
	private Map<String, String> expandParams;

	/**
	 * Kept here and returned by getMethod, so that setMethod after construction changes both the
	 * HTTP verb Volley uses and whether getUrl carries the parameters.
	 */
	private int method;

	private Response.Listener<String> listener;

	private Response.ErrorListener errorListener;

	public BaseStringRequest(int method, T entity) {
		this(method, entity, null);
	}

	/**
	 * 不指定请求方式时使用GET，可用setMethod修改
	 */
	public BaseStringRequest(T entity, Map<String, String> expandParams) {
		this(Method.GET, entity, expandParams);
	}

	public BaseStringRequest(int method, T entity, Map<String, String> expandParams) {
		// No error listener goes to the superclass; getErrorListener and deliverError use the
		// field that sendRequest sets instead.
		super(method, ServerConstant.REQUEST_BASE_PATH, null);
		this.method = method;
		this.entity = entity;
		this.expandParams = expandParams;
	}

	/**
	 * 设置请求方式
	 * @param method Request.Method.GET / Request.Method.POST
	 */
	public void setMethod(int method) {
		this.method = method;
	}

	@Override
	public int getMethod() {
		return method;
	}

	/**
	 * 发送请求
	 * @param tag 请求标志，用于取消请求
	 * @param listener 响应监听，参数为响应体
	 * @param errorListener 错误监听
	 */
	public void sendRequest(String tag, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Both listeners are stored before queueing because delivery can follow as soon as the
		// request is in the queue; a request queued without sendRequest keeps them null and its
		// results are dropped.
		this.listener = listener;
		this.errorListener = errorListener;
		BaseMApplication.getInstance().addToRequestQueue(this, tag);
	}

	@Override
	public String getUrl() {
		if (method == Method.GET) {
			// The pairs are rebuilt on each call and appended directly after the base path, e.g.
			// method "A.b", empty session_key and uid and an empty map as param give
			// "method=A.b&session_key=&uid=&param=%7B%7D".
			return ServerConstant.REQUEST_BASE_PATH + encodeParams(buildParams());
		}
		return ServerConstant.REQUEST_BASE_PATH;
	}

	@Override
	protected Map<String, String> getParams() {
		return buildParams();
	}

	@Override
	protected String getParamsEncoding() {
		return ENCODING;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The body is always decoded as UTF-8, whatever charset the response headers name; the
		// headers still feed Volley's cache entry.
		String body = new String(response.data, Charset.forName(ENCODING));
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}

	@Override
	public void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}

	/**
	 * 请求的键值对：method、session_key、uid、param和扩展参数
	 */
	private Map<String, String> buildParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps this order in body and query; an extra pair using one of these keys
		// replaces that value but keeps its first position, and any null value is sent as an empty
		// string.
		params.put("method", valueOf(entity.getMethod()));
		params.put("session_key", valueOf(entity.getSession_key()));
		params.put("uid", valueOf(entity.getUid()));
		params.put("param", new Gson().toJson(entity.getParam()));
		if (expandParams != null) {
			for (Map.Entry<String, String> entry : expandParams.entrySet()) {
				params.put(entry.getKey(), valueOf(entry.getValue()));
			}
		}
		return params;
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}

	private static String encodeParams(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
						.append(URLEncoder.encode(entry.getValue(), ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return builder.toString();
	}
}
