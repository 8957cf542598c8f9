package com.oblavan.furetutils;

import java.io.IOException;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A java.net cookie handler whose cookies live in the WebViews' cookie store, so that
 * HttpURLConnection requests and WebViews share one session.
 */
public class WebkitCookieManagerProxy extends java.net.CookieManager
{
	private android.webkit.CookieManager webkitCookieManager;

	public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy)
	{
		// put and get below go to the webkit store only; the store given to super is not used by
		// them.
		super(store, cookiePolicy);
		webkitCookieManager = android.webkit.CookieManager.getInstance();
	}

	/**
	 * Keeps the cookies a response sets.
	 */
	@Override
	public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException
	{
		// A null uri or header map stores nothing and raises no error.
		if (uri == null || responseHeaders == null) return;

		String url = uri.toString();
		for (Map.Entry<String, List<String>> header : responseHeaders.entrySet())
		{
			// The status line comes with a null key.
			String key = header.getKey();
			// HTTP header names ignore case, so "set-cookie" matches as well.
			if (key == null || !(key.equalsIgnoreCase("Set-Cookie") || key.equalsIgnoreCase("Set-Cookie2"))) continue;

			for (String value : header.getValue())
				webkitCookieManager.setCookie(url, value);
		}
	}

	/**
	 * Gives the Cookie header a request to uri must carry; empty when there is no cookie for it.
	 */
	@Override
	public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException
	{
		if (uri == null || requestHeaders == null) throw new IllegalArgumentException("Argument is null");

		// A map without "Cookie" adds no header to the request.
		Map<String, List<String>> res = new HashMap<String, List<String>>();
		// webkit gives every cookie for the url as one "a=1; b=2" string, so the header has one
		// value.
		String cookie = webkitCookieManager.getCookie(uri.toString());
		if (cookie != null)
			res.put("Cookie", Collections.singletonList(cookie));
		return res;
	}
}
