/*
 * Holds the k and c factors as text, each starting empty with null ignored by its setter, and
 * compares transforms by that text.
 */
package com.galdarix.uhome.uplus.fabricengine.device.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 步进值换算: shown value = k * device value + c, both kept as strings.
 */
public class FabricTransform implements Serializable, Cloneable {

    private String k = "";
    private String c = "";

    public String getK() {
        return k;
    }

    public void setK(String k) {
        if (k != null) {
            this.k = k;
        }
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        if (c != null) {
            this.c = c;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricTransform that = (FabricTransform) o;
        // Compares the strings, not the numbers they spell, so k "1" and k "1.0" are not equal.
        return Objects.equals(k, that.k) && Objects.equals(c, that.c);
    }

    @Override
    public int hashCode() {
        return Objects.hash(k, c);
    }

    @Override
    public String toString() {
        return "FabricTransform{k='" + k + "', c='" + c + "'}";
    }
}
