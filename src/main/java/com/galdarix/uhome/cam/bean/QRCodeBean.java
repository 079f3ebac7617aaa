/*
 * Serializable object that fixes three strings, p, s and u, at construction; no accessor reads
 * them back.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public class QRCodeBean implements Serializable {
    private String p;
    private String s;
    private String u;

    public QRCodeBean(String p, String s, String u) {
        this.p = p;
        this.s = s;
        this.u = u;
    }
}
