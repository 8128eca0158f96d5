/*
 * Adapts a file-downloading response handler to IReqHandler, so EmoClient can send it directly;
 * subclasses supply the download callbacks.
 */
package com.dralanix.beautifulflash.widget;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

public abstract class FileDownloadHandler extends FileAsyncHttpResponseHandler implements IReqHandler {
	
	private String	url;
	
	public FileDownloadHandler(File file, String url) {
		super(file);
		this.url = url;
	}

	@Override
	public RequestParams getParams() {
		// No parameters, so the request uses the URL alone.
		return null;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public AsyncHttpResponseHandler getHandler() {
		// The handler itself receives the response and writes it to the file given to the
		// constructor.
		return this;
	}
}
