/*
 * Builds personalised copy text and its list of links from the "data" object of a response. Each
 * entry in the "links" array becomes a Copywriter with its URL, title, open type, sort order and
 * source. Absent "data" leaves both fields null. "data" without "links" gives an empty list.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.data.im.Copywriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个性化文案结果
 */
public class HDGeneralCopywriter extends HDBaseResult {

    /**
     * 文案
     */
    private String copywriting;
    /**
     * 链接
     */
    private List<Copywriter> copywriters;


    /**
     * Leaves copywriting and copywriters null.
     */
    public HDGeneralCopywriter() {
    }

    /**
     * A null jsonObject throws NullPointerException; only the nested "data" object is read, not
     * any result code.
     */
    public HDGeneralCopywriter(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if(data!=null){
            setCopywriting(data.optString("copywriting"));
            List<Copywriter> copywriters = new ArrayList<>();
            JSONArray jsonArray = data.optJSONArray("links");
            // The null check sits in the loop condition, so a missing "links" array simply runs
            // zero times.
            for (int i=0;jsonArray!=null && i<jsonArray.length();i++){
                JSONObject object = jsonArray.optJSONObject(i);
                Copywriter copywriter = new Copywriter();
                copywriter.setLinkUrl(object.optString("linkUrl"));
                // optInt returns 0 for missing or non-numeric values, so openType, sort and source
                // default to 0.
                copywriter.setOpenType(object.optInt("openType"));
                copywriter.setSort(object.optInt("sort"));
                copywriter.setSource(object.optInt("source"));
                copywriter.setTitle(object.optString("title"));
                copywriters.add(copywriter);
            }
            // Runs only inside the data branch, so copywriters is null rather than empty when
            // "data" is absent.
            setCopywriters(copywriters);
        }
    }

    @Override
    public String toString() {
        // The list part depends on Copywriter's own toString for how each link appears.
        return "HDGeneralCopywriter{" +
                "copywriting='" + copywriting + '\'' +
                ", copywriters=" + copywriters +
                '}';
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public List<Copywriter> getCopywriters() {
        return copywriters;
    }

    public void setCopywriters(List<Copywriter> copywriters) {
        this.copywriters = copywriters;
    }
}
