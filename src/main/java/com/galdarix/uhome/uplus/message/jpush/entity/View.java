/*
 * Parses the "view" JSON object into a display type, a title, content text and a button list, with
 * each button parsed by ViewButton.build.
 */
package com.galdarix.uhome.uplus.message.jpush.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class View implements Serializable {

    /**
     * Starts at -1, but build replaces it with optInt, which yields 0 when "showType" is missing.
     * So -1 remains only on objects built by hand.
     */
    private int showType = -1;

    private String title;

    private String content;

    private List<ViewButton> btns;

    public static View build(JSONObject json){
        View view = null;
        if (json != null){
            view = new View();
            view.setShowType(json.optInt("showType"));
            view.setTitle(json.optString("title"));
            view.setContent(json.optString("content"));
            // btns stays null when "btns" is absent or not an array. Otherwise the list has one
            // entry per array index, including non-object elements, for which ViewButton.build
            // receives null and returns null.
            JSONArray btns = json.optJSONArray("btns");
            if(btns != null){
                List<ViewButton> list = new ArrayList<>();
                for(int i = 0; i < btns.length(); i++){
                    JSONObject object = btns.optJSONObject(i);
                    ViewButton btn = ViewButton.build(object);
                    list.add(btn);
                }
                view.setBtns(list);
            }
        }
        return view;
    }

//=====================================Setter Getter============================================//
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ViewButton> getBtns() {
        return btns;
    }

    public void setBtns(List<ViewButton> btns) {
        this.btns = btns;
    }
}
