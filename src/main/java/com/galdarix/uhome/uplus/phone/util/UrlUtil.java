package com.galdarix.uhome.uplus.phone.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtil {
	private URI targetUrl;
	private Map<String, String> queryParams;
	private String scheme;
	private String host;
	private int port;
	private String path;
	private String fragment;

	public UrlUtil(String urlStr) throws URISyntaxException {

		this.targetUrl = new URI(urlStr);
		queryParams = new LinkedHashMap<>();

		this.scheme = targetUrl.getScheme();
		this.host = targetUrl.getHost();
		// URI gives -1 when no port is in the URL.
		this.port = targetUrl.getPort();
		this.path = targetUrl.getPath();
		this.fragment = targetUrl.getFragment();
		parseUrlParams();
	}

	public Map<String, String> getUrlParams(String urlStr) {
		return queryParams;
	}

	public UrlUtil removeUrlParams(String paramName) {
		return this;
	}

	@Override
	public String toString() {
		return targetUrl.toString();
	}

	public void removeUrlParam(String key) {

	}

	/**
	 * Splits the query at "&", then each pair at its first "=". For example, "a=1&b=x=y" gives
	 * a→"1" and b→"x=y". The raw query is split, then each key and value is decoded. A pair
	 * without "=" gets an empty value and empty segments are skipped. A repeated key keeps its first
	 * position but takes the last value.
	 */
	private void parseUrlParams() {
		String query = targetUrl.getRawQuery();
		// 没有查询参数
		if (query == null) {
			return;
		}
		String[] pair = query.split("&");

		for (String s : pair) {
			if (s.isEmpty()) {
				continue;
			}
			int eq = s.indexOf("=");
			String key = decode(eq < 0 ? s : s.substring(0, eq));
			String value = decode(eq < 0 ? "" : s.substring(eq+1));
			queryParams.put(key,value);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

}
