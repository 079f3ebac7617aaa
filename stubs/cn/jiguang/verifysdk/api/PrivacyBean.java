/*
 * Stand-in for the Jiguang JVerification SDK's PrivacyBean (not served by any registry here). An agreement shown on the login page: its name, link, the text before it and the separator after it.
 */
package cn.jiguang.verifysdk.api;

public class PrivacyBean {

    private final String name;
    private final String url;
    private final String separator;
    private String text = "";

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSeparator() {
        return separator;
    }

    public String getText() {
        return text;
    }
}
