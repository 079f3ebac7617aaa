package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.webserver;

/**
 * Every method here documents null as a valid answer, so callers must null-check each result
 * before using it.
 */
public interface WebServerPluginInfo {

	/**
	 * Get a list of the mime-types this plugin will handle.
	 * 
	 * @return List of supported mime-types, or null to let the plugin deal with
	 */
	String[] getMimeTypes();

	/**
	 * Get the index filenames used with the specified mime-type.
	 * 
	 * @param mimeType
	 * @return The list of index files for the mime-type, or null to use default
	 *         index files
	 */
	String[] getIndexFilesForMimeType(String mimeType);

	/**
	 * Get the WebServerPlugin for the specified mime-type.
	 * 
	 * @param mimeType
	 * @return WebServerPlugin or null if none found
	 */
	WebServerPlugin getWebServerPlugin(String mimeType);
}
