/*
 * Serializable holder for a list of Advertisement pages. The setter stores the caller's list
 * reference and the getter hands back that same object.
 */
package com.galdarix.uhome.uplus.cms.data.server.bean;

import com.galdarix.uhome.uplus.cms.domain.model.Advertisement;

import java.io.Serializable;
import java.util.List;

public class AdvertListBean implements Serializable {
   private  List<Advertisement> pages;

    public List<Advertisement> getPages() {
        return pages;
    }

    public void setPages(List<Advertisement> pages) {
        this.pages = pages;
    }
}
