/*
 * Stand-in for xUtils 2's HttpUtils, which no registry serves. It hands each request to the served
 * xUtils 3 (org.xutils.x.http()), which sends the form and calls back on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.x;

public class HttpUtils {

	/**
	 * This returns nothing, unlike xUtils 2, whose send returns an HttpHandler.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		org.xutils.http.RequestParams request = new org.xutils.http.RequestParams(url);
		for (String[] pair : params.getBodyParameters()) {
			request.addBodyParameter(pair[0], pair[1]);
		}
		x.http().request(HttpMethod.valueOf(method.name()), request, new Callback.CommonCallback<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				callBack.onSuccess(new ResponseInfo<T>((T) result));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (!isOnCallback) {
					callBack.onFailure(new HttpException(ex), ex.getMessage());
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
