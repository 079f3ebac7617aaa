/*
 * Models metadata holding one value, the minimum parser version, which fromJson reads from the
 * "minParserVersion" key of an org.json object; equality, hashing and toString all rest on that
 * single field.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;
import com.galdarix.uhome.uplus.logic.validation.NotEmpty;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 元信息
 */
public class Metadata implements Serializable {

    /**
     * 最小适配解析器版本号
     */
    @NotEmpty(message = "Metadata中的minParserVersion不能为空")
    private String minParserVersion;

    public String getMinParserVersion() {
        return minParserVersion;
    }

    public void setMinParserVersion(String minParserVersion) {
        this.minParserVersion = minParserVersion;
    }

    @Override
    public String toString() {
        return "Metadata{" +
                "minParserVersion='" + minParserVersion + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Metadata metadata = (Metadata) o;
        return Objects.equals(minParserVersion, metadata.minParserVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(minParserVersion);
    }

    /**
     * Returns null for a null input; otherwise it stores whatever optString yields and runs no
     * emptiness check itself, so the NotEmpty rule on the field is not applied on this path.
     */
    public static Metadata fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        Metadata metadata = new Metadata();

        metadata.setMinParserVersion(UPJSONParser.optString(json, "minParserVersion"));

        return metadata;
    }
}
