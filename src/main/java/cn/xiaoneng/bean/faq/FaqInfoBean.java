package cn.xiaoneng.bean.faq;

/**
 * 功能：FAQ信息
 */

public class FaqInfoBean {
    /**
     * Access_token	   令牌
     * Faqid	    	产品大类ID
     */

    public String access_token;
    /**
     * Spelled faqid in lowercase, unlike FaqGrandBean.FaqId.faqId.
     */
    public String faqid;
}
