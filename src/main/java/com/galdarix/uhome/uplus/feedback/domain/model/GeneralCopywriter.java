/*
 * Plain mutable model pairing the top copywriting text with its list of link entries; it is built
 * from the server response and wrapped by GetGeneralCopywriter.ResponseValue.
 */
package com.galdarix.uhome.uplus.feedback.domain.model;

import java.util.List;

/**
 * 通用文案。
 */
public class GeneralCopywriter {

    // 文案顶部内容
    private String copywriting;

    // 文案友情链接
    private List<Copywriter> copywriters;

    /**
     * The list reference is stored as given, so later changes to that list show through this
     * object.
     */
    public GeneralCopywriter(String copywrite, List<Copywriter> copywriters) {
        this.copywriting = copywrite;
        this.copywriters = copywriters;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywrite) {
        this.copywriting = copywrite;
    }

    public List<Copywriter> getCopywriters() {
        return copywriters;
    }

    public void setCopywriters(List<Copywriter> copywriters) {
        this.copywriters = copywriters;
    }

    @Override
    public String toString() {
        return "GeneralCopywriter{" +
                "copywriting='" + copywriting + '\'' +
                ", copywriters=" + copywriters +
                '}';
    }
}
