/*
 * Contract for running the script that a given JavascriptCreator builds.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

public interface JavascriptRunner {

    public void runJavaScript(JavascriptCreator javascriptCreator);
}
