package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.webserver;

import com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.IHttpSession;
import com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.response.Response;

import java.io.File;
import java.util.Map;

/**
 * A plugin is asked canServeUri for a uri and root directory; serveFile then builds the Response
 * for that file and mime type.
 */
public interface WebServerPlugin {

	/**
	 * Initialize the plugin
	 * 
	 * @param commandLineOptions
	 */
	public void initialize(Map<String, String> commandLineOptions);

	/**
	 * Check if the plugin can serve the specified file
	 * 
	 * @param uri
	 * @param rootDir
	 * @return
	 */
	boolean canServeUri(String uri, File rootDir);

	/**
	 * Serve the specified file
	 * 
	 * @param uri
	 * @param headers
	 * @param session
	 * @param file
	 * @param mimeType
	 * @return
	 */
	Response serveFile(String uri, Map<String, String> headers, IHttpSession session, File file, String mimeType);
}
