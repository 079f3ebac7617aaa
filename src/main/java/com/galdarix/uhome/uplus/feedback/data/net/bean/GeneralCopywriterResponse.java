/*
 * Gson-shaped response for the shared copywriting call, holding a top text and a list of link
 * entries. convert() maps it to the domain GeneralCopywriter. It copies each link's url, open
 * type, sort, source and title into a Copywriter, keeping the server's order.
 */
package com.galdarix.uhome.uplus.feedback.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.feedback.domain.model.Copywriter;
import com.galdarix.uhome.uplus.feedback.domain.model.GeneralCopywriter;

import java.util.ArrayList;
import java.util.List;

public class GeneralCopywriterResponse extends CommonResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private String copywriting;
        private List<CopywriterBean> links;

        public String getCopywriting() {
            return copywriting;
        }

        public List<CopywriterBean> getLinks() {
            return links;
        }
    }

    public class CopywriterBean {
        private String linkUrl;
        private int openType;
        private int sort;
        private int source;
        private String title;

        public int getOpenType() {
            return openType;
        }

        public String getTitle() {
            return title;
        }
    }

    public GeneralCopywriter convert() {
        List<Copywriter> copywriters = new ArrayList<>();
        // data and its links list must both be non-null; if either is missing, this loop throws
        // NullPointerException, which the repository's map delivers as a stream error.
        for (CopywriterBean copywriterBean : this.data.links) {
            Copywriter copywriter = new Copywriter(
                    copywriterBean.linkUrl,
                    copywriterBean.openType,
                    copywriterBean.sort,
                    copywriterBean.source,
                    copywriterBean.title);
            copywriters.add(copywriter);
        }
        return new GeneralCopywriter(data.copywriting, copywriters);
    }
}
