package com.galdarix.uhome.uplus.message.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * name	Type	Required	Explanation
 * callId	int	是	引导页的回调 ID 与流转页面的coordinate coupleid 的值可以相同，对应每个页面值不同，根据产品线来定，建议callId就叫coupleid
 * url	string	是	引导页 URL   引导页的类型(路由引导页，http引导页，h5引导页)参数说明:
 *  非空的  url 就是 路由引导页
 *  如果 url 不是路由协议，就按照http来处理
 *  如果 url 是 http(s)开始的规范，就是 http 引导页，可以展示给硬屏
 *  H5引导而不是 http 的引导页，只闭屏展示给手机端
 * params	json	是	其他扩展参数 UMS不解析 paramName1
 */
public class ExtDataPage  implements Serializable{
    /**
     * The -1 default survives only on instances not made by build.
     */
    private int callId = -1;
    private String url;
    private Map<String,String> params;

    public static ExtDataPage build(JSONObject jsonObject){
        ExtDataPage view = null;
        if(jsonObject != null){
            view = new ExtDataPage();
            // optInt overwrites the -1 default with 0 when the key is absent, so a built page with
            // no callId reports 0.
            view.setCallId(jsonObject.optInt("callId"));
            // An absent url becomes "", not null. An empty url therefore has to be told apart from
            // a route by length, not by a null check.
            view.setUrl(jsonObject.optString("url"));
            JSONObject paramsObj = jsonObject.optJSONObject("params");
            if(paramsObj != null){
                // Values are flattened to strings in a HashMap, and params stays null when absent.
                Iterator<String> iterator = paramsObj.keys();
                Map<String,String> params = new HashMap<String, String>();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    String value = paramsObj.optString(key);
                    params.put(key,value);
                }
                view.setParams(params);
            }
        }
        return view;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
