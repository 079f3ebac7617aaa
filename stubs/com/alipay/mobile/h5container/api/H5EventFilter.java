/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.h5container.api;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** The actions a plugin takes: the plugin adds them when it is prepared. */
public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    public Iterator<String> actionIterator() {
        return actions.iterator();
    }
}
