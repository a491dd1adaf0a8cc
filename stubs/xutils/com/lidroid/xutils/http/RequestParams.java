/* Stand-in for xUtils 2's RequestParams: the form fields of a request, in order. */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Only text form fields, while xUtils 2 also takes query strings, headers and files.
 */
public class RequestParams {
	private final List<String[]> bodyParameters = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParameters.add(new String[] { name, value });
	}

	public List<String[]> getBodyParameters() {
		return bodyParameters;
	}
}
