/*
 * Holds one attribute's raw value alongside its converted standard form, both set through the
 * static factory since there are no setters. Equality and hash use both strings, which lets Mapper
 * compare whole lists of these pairs.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.Objects;

/**
 * 属性的值
 */
public class AttributeValue {
    /**
     * 原始的值
     */
    private String originalValue;
    /**
     * 转换后的值
     */
    private String standardValue;

    public String getOriginalValue() {
        return originalValue;
    }

    public String getStandardValue() {
        return standardValue;
    }

    /**
     * Either argument may be null; equals and hashCode go through the Objects helpers, so two
     * values with null in the same fields are equal.
     */
    public static AttributeValue createAttributeValue(String originalValue, String standardValue) {
        AttributeValue attributeValue = new AttributeValue();
        attributeValue.originalValue = originalValue;
        attributeValue.standardValue = standardValue;
        return attributeValue;
    }

    @Override
    public String toString() {
        return "AttributeValue{" +
                "originalValue='" + originalValue + '\'' +
                ", standardValue='" + standardValue + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals an AttributeValue, even
        // when both strings match.
        if (o == null || getClass() != o.getClass()) return false;
        AttributeValue that = (AttributeValue) o;
        return Objects.equals(originalValue, that.originalValue) &&
                Objects.equals(standardValue, that.standardValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(originalValue, standardValue);
    }
}
