/*
 * Parses the display part of a message body, reading showType, title and content and building one
 * ViewButton for each entry of the "btns" array.
 */
package com.galdarix.uhome.uplus.message.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * name	Type	Required	Explanation	is null to default.
 * showType	int	是	0-橙色大区
 * 1-黄色大区
 */
public class View implements Serializable{
    /**
     * The -1 default holds only for objects not made by build, because build always overwrites it
     * with optInt, which gives 0 when showType is missing.
     */
    private int showType = -1;
    private String title;
    private String content;
    private List<ViewButton> btns;

    public static View build(JSONObject jsonObject){
        View view = null;
        if(jsonObject != null){
            view = new View();
            view.setShowType(jsonObject.optInt("showType"));
            view.setTitle(jsonObject.optString("title"));
            view.setContent(jsonObject.optString("content"));

            JSONArray objArray = jsonObject.optJSONArray("btns");
            // btns stays null without a "btns" array. An entry that is not an object makes
            // ViewButton.build return null, so the list can hold nulls: [{"text":"OK"},5] gives a
            // button and a null.
            if(objArray != null){
                List<ViewButton> viewButtons = new ArrayList<ViewButton>();
                for (int i = 0; i < objArray.length(); i++){
                    JSONObject obj = objArray.optJSONObject(i);
                    viewButtons.add(ViewButton.build(obj));
                }

                view.setBtns(viewButtons);
            }
        }
        return view;
    }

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
