package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * A list of strings handed to a ResultHandler, e.g. the ids a home request could not handle.
 */
public class UplusStringListResult extends UplusResult {

    private List<String> stringList;

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }
}
