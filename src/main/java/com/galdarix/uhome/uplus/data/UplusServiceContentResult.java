/*
 * Holds a list of ServiceContent entries as an operation result.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

public class UplusServiceContentResult extends UplusResult {

    private List<ServiceContent> mContentList;

    public UplusServiceContentResult() {
        // Starts with an empty list so getContentList is non-null until setContentList is given
        // null.
        mContentList = new ArrayList<ServiceContent>();
    }

    public List<ServiceContent> getContentList() {
        return mContentList;
    }

    public void setContentList(List<ServiceContent> contentList) {
        this.mContentList = contentList;
    }

}
