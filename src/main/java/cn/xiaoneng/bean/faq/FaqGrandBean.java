/*
 * Carries an access token with a list of FAQ id and product-name pairs, one per entry.
 */
package cn.xiaoneng.bean.faq;

import java.util.List;

/**
 * 功能：FAQ列表子项
 */

public class FaqGrandBean {
    /**
     * 令牌
     */

    public String access_token;

    /**
     * 产品大类列表
     */

    public List<FaqId> faqIdList;
    public class FaqId{

        public String faqId;
        public String faqProductName;

    }
}
