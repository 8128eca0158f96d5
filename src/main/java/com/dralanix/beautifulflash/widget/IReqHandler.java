/*
 * Describes a request for EmoClient: its URL, its parameters and the handler that receives the
 * response.
 */
package com.dralanix.beautifulflash.widget;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public interface IReqHandler {
	
	/**
	 * 返回请求的url
	 */
	public String getUrl();
	
	/**
	 * 返回请求参数
	 */
	public RequestParams getParams();
	
	/**
	 * 返回请求的ResponseHandler
	 */
	public AsyncHttpResponseHandler getHandler();
}
