/*
 * Models one entry of an events array, as in the sample above. It holds a name, a type and a list
 * of name/value attribute items, bound to the JSON keys name, type and attrs.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JSONField;

import java.util.List;

//"events": [
//        {
//          "name": "test",
//          "type": "test",
//          "attrs": [{
//                "name": "test",
//                "value": "test"
//                }]
//        }]
public class Event {


    @JSONField(name = "name")
    private String mName;

    @JSONField(name = "type")
    private String mType;

    @JSONField(name = "attrs")
    private List<KeyValueItem> mAttrs;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public List<KeyValueItem> getAttrs() {
        return mAttrs;
    }

    public void setAttrs(List<KeyValueItem> attrs) {
        mAttrs = attrs;
    }

    @Override
    public String toString() {
        // Joins the raw fields with commas, so a null name, type or list prints as null. The list
        // part comes from the list's own toString, which calls KeyValueItem.toString for each
        // item.
        return "Event{" + mName + "," + mType + "," + mAttrs + "}";
    }
}
