package com.galdarix.uhome.upinit.annotation;

import java.util.Set;
import java.util.TreeSet;

/**
 * One init config file of the assets: its init items.
 */
public class InitConf {

    private TreeSet<InitItem> initList;

    /** The items in run order; empty when the file lists none. */
    public Set<InitItem> getInitList() {
        return initList == null ? new TreeSet<InitItem>() : initList;
    }

    public void setInitList(TreeSet<InitItem> initList) {
        this.initList = initList;
    }
}
