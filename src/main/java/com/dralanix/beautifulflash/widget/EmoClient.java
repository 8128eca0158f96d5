/*
 * Sends GET and POST requests through one shared AsyncHttpClient, reading the URL, parameters and
 * response handler from an IReqHandler. Each request goes out only when the network check passes.
 * Otherwise a toast is shown and the request is dropped without calling the handler.
 */
package com.dralanix.beautifulflash.widget;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

import pelnovex.network.NetworkStatus;

public class EmoClient {
	
	public static final String BASE_URL = "http://203.0.113.10:8090";
	
	private static AsyncHttpClient mClient = new AsyncHttpClient();
	
	/**
	 * 发送Get请求
	 */
	public static void get(Context c, IReqHandler h) {
		if(checkConnection(c)) {
			mClient.get(c, h.getUrl(), h.getParams(), h.getHandler());
		}
	}
	
	/**
	 * 发送Post请求
	 */
	public static void post(Context c, IReqHandler h) {
		if (checkConnection(c)) {
			mClient.post(c, h.getUrl(), h.getParams(), h.getHandler());
		}
	}
	
	/**
	 * 取消请求
	 * @param c
	 */
	public static void cancelRequest(Context c) {
		// Cancels the requests tied to this context, passing true to interrupt those already
		// running.
		mClient.cancelRequests(c, true);
	}
	
	/**
	 * Shows the toast and returns false when there is no connection.
	 */
	private static boolean checkConnection(Context c) {
		if(!NetworkStatus.checkConnection(c)) {
			Toast.makeText(c, "请检查您得网络！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
