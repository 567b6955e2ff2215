/*
 * A Volley request that decodes the response body as JSON into the given class with Gson and
 * passes the result to the success listener. Volley asks getParams for the request parameters and
 * calls parseNetworkResponse with the raw response. That method logs the status, URL, parameters
 * (with any token masked), headers and body, then decodes the body and returns the result or a
 * ParseError. On success Volley hands the object to deliverResponse.
 */
package com.nordemex.conquest.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nordemex.conquest.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gsonを利用してレスポンスを扱いやすい形に変換します.
 * 
 * @param <T> 任意のクラスを使う為ジェネリクスで抽象化します.
 */
public class GsonRequest<T> extends Request<T> {
	
	/**
	 * Each request gets its own Gson instance, used only in parseNetworkResponse.
	 */
	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Response.Listener<T> listener;
	private final Map<String, String> params;

	/**
	 * リクエストを作成します.
	 *
	 * @param method HTTPメソッド
	 * @param url リクエストURL
	 * @param timeout タイムアウト
	 * @param retry 失敗時リトライ回数
	 * @param clazz レスポンスクラス
	 * @param params リクエストパラメータ
	 * @param listener 成功時リスナー
	 * @param errorListener 失敗時リスナー
	 */
	public GsonRequest(int method, String url, int timeout, int retry, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		// No custom headers are set by either constructor, so getHeaders always falls back to
		// Volley's default.
		this.headers = null;
		this.params = params;
		this.listener = listener;
		// DefaultRetryPolicy takes the timeout in milliseconds, the number of retries, and a
		// backoff multiplier, which is 1 here.
		setRetryPolicy(new DefaultRetryPolicy(timeout, retry, 1));
	}
	
	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.headers = null;
		this.params = params;
		this.listener = listener;
		// Without explicit values, the timeout is 30000 ms with one retry.
		setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError { 
		return (headers != null) ? headers : super.getHeaders();
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley encodes this map as the body for methods that send one; the map given to the
		// constructor is returned as is.
		return params;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}	
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		
		try {
			CommonUtil.println("@HTTP_STATUS:" + response.statusCode);
			CommonUtil.println("@URL:" + getUrl());
			// トークンはログに出さない
			Map<String, String> logParams = params;
			if (params != null && params.containsKey("token")) {
				logParams = new HashMap<String, String>(params);
				logParams.put("token", "***");
			}
			CommonUtil.println("@REQUEST:" + logParams);
			CommonUtil.println("@HEADER:" + response.headers);
       	 	
       	 	// The charset comes from the response's Content-Type header through getCharsetName.
       	 	String json = new String(response.data, getCharsetName(response));
       	 	CommonUtil.println("@RESPONSE:" + json);
       	 	
            // The cache entry is built from the response headers, so the parsed object can be
            // cached according to them.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
   
        } catch (UnsupportedEncodingException e) {
            // An unknown charset and malformed JSON both become a ParseError, which Volley passes
            // to the error listener.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
	}

	/**
	 * Kept separate so a subclass can choose another charset for decoding.
	 */
	protected String getCharsetName(NetworkResponse response) {
		return HttpHeaderParser.parseCharset(response.headers);
	}
	
}
