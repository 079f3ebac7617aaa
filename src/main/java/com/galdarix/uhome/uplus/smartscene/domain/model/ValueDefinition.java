/*
 * Describes one input of a monitoring condition: an id, a description, a label, whether the input
 * must be filled, an optional list of ScopeItem choices, a flag saying whether the scope is
 * numeric, and the value shown in the UI. Only setCurrentValue does more than store its argument.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 功能描述 监测条件内容类
 *
 */
public class ValueDefinition implements Serializable{

    private String id;

    private String desc;

    private String ifLabel;

    private boolean needFilled;

    private List<ScopeItem> valueScope;

    private boolean isScopeNum;

    //当前要显示在UI上的值
    private String currentValue = "";

    public String getIfLabel() {
        return ifLabel;
    }

    public void setIfLabel(String ifLabel) {
        this.ifLabel = ifLabel;
    }

    public String getId(){
        return id;
    }
    public void setId(String id){
        this.id = id;
    }

    public String getCurrentValue(){
        return currentValue;
    }

    /**
     * Only a string made of digits, then a dot, then exactly one zero is trimmed: "12.0" becomes
     * "12". "12.00", "-3.0" and "12.5" are kept as they are. Null and "" skip the check and are
     * stored, so this field can become null even though it starts as "".
     */
    public ValueDefinition setCurrentValue(String currentValue){
        // 去掉形如 "12.0" 的多余小数部分
        if (!TextUtils.isEmpty(currentValue)&& Pattern.matches("^\\d+\\.0$", currentValue)){
            // Keeps the text before the first dot. The pattern allows only one dot, so this is the
            // whole integer part.
            currentValue=currentValue.substring(0,currentValue.indexOf("."));
        }
        this.currentValue = currentValue;
        return this;
    }


    public String getDesc(){
        return desc;
    }
    public void setDesc(String desc){
        this.desc = desc;
    }

    public boolean isNeedFilled(){
        return needFilled;
    }
    public void setNeedFilled(boolean needFilled){
        this.needFilled = needFilled;
    }

    public boolean isScopeNum(){
        return isScopeNum;
    }
    /**
     * Writes isScopeNum, which is read back through isScopeNum().
     */
    public void setNum(boolean num){
        isScopeNum = num;
    }

    public List<ScopeItem> getValueScope(){
        return valueScope;
    }

    public ValueDefinition setValueScope(List<ScopeItem> valueScope){
        this.valueScope = valueScope;
        return this;
    }

}
