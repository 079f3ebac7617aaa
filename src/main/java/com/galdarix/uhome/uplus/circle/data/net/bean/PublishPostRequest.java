/*
 * Holds the post text, a numeric type and the list of NewPostBean attachments, which is stored
 * under the field name urls.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

import java.util.List;

public class PublishPostRequest {

    private String content;
    private int type;
    private List<NewPostBean> urls;

    public PublishPostRequest(String content, int type, List<NewPostBean> postItems) {
        this.content = content;
        this.type = type;
        this.urls = postItems;
    }
}
