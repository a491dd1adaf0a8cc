/* Stand-in for xUtils 2's HttpRequest: only the request method that the app uses. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only POST, while xUtils 2 also defines GET, PUT and others.
	 */
	public enum HttpMethod {
		POST
	}
}
