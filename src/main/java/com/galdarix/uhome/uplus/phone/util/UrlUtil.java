package com.galdarix.uhome.uplus.phone.util;

import java.net.URI;
import java.net.URISyntaxException;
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
	 * a→"1" and b→"x=y". getQuery returns the decoded query. A repeated key keeps its first
	 * position but takes the last value.
	 */
	private void parseUrlParams() {
		String query = targetUrl.getQuery();
		// 没有查询参数
		if (query == null) {
			return;
		}
		String[] pair = query.split("&");

		for (String s : pair) {
			String key = s.substring(0, s.indexOf("="));
			String value = s.substring(s.indexOf("=")+1);
			queryParams.put(key,value);
		}
	}

}
