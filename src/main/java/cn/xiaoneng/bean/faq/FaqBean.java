package cn.xiaoneng.bean.faq;

/**
 * One frequently asked question with its first answer, as the FAQ lists show it.
 */
public class FaqBean {

    private final String title;
    private final String content;

    public FaqBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
