/*
 * Base for objects that build a JavaScript string from the logic engine given at construction.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public abstract class JavascriptCreator {

    protected final LogicEngine logicEngine;

    /**
     * The constructor is package-private, so subclasses can only be declared in this package.
     */
    JavascriptCreator(LogicEngine logicEngine) {
        this.logicEngine = logicEngine;
    }

    protected abstract String createJavaScript();
}
