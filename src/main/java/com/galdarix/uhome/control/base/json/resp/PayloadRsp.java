/*
 * Wrapper for a payload whose content is a map from names to untyped values.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

import java.util.Map;

public class PayloadRsp {

    /**
     * Public field with no accessors. Callers read it directly and cast each Object value
     * themselves.
     */
    @JSONField(name = "content")
    public Map<String, Object> content;
}
