/*
 * Parses a device service reply into a recommendation block and two lists of DevServiceData, one
 * for services and one for knowledge entries. After JSON parsing both lists exist, are empty when
 * their array is absent, and keep the order of the source array.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HDDevServiceResult extends HDBaseResult {
    private RecommendResult recommend;
    private List<DevServiceData> service;
    private List<DevServiceData> knowledge;

    public HDDevServiceResult() {
    }

    public HDDevServiceResult(JSONObject json) throws JSONException {
        JSONObject recommedJson = json.optJSONObject("recommend");
        // The recommend object is read with optJSONObject, so RecommendResult receives null when
        // the key is missing.
        this.recommend = new RecommendResult(recommedJson);
        this.service = new ArrayList<DevServiceData>();
        this.knowledge = new ArrayList<DevServiceData>();
        if (json.optJSONArray("service") != null) {
            JSONArray serviceArray = json.optJSONArray("service");
            for (int i = 0; i < serviceArray.length(); i++) {
                // getJSONObject throws JSONException if an array element is not an object, which
                // aborts the whole parse.
                JSONObject serviceJson = serviceArray.getJSONObject(i);
                DevServiceData serviceData = new DevServiceData(serviceJson);
                service.add(serviceData);
            }
        }
        if (json.optJSONArray("knowledge") != null) {
            JSONArray knowledgeArray = json.optJSONArray("knowledge");
            // Knowledge entries are parsed the same way as services. For example, a reply with two
            // service items and no knowledge array gives lists of size 2 and 0.
            for (int j = 0; j < knowledgeArray.length(); j++) {
                JSONObject knowledgeJson = knowledgeArray.getJSONObject(j);
                DevServiceData knowledgeDta = new DevServiceData(knowledgeJson);
                knowledge.add(knowledgeDta);
            }
        }
    }

    public RecommendResult getRecommend() {
        return recommend;
    }

    public void setRecommend(RecommendResult recommend) {
        this.recommend = recommend;
    }

    public List<DevServiceData> getService() {
        return service;
    }

    public void setService(List<DevServiceData> service) {
        this.service = service;
    }

    public List<DevServiceData> getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(List<DevServiceData> knowledge) {
        this.knowledge = knowledge;
    }

}
