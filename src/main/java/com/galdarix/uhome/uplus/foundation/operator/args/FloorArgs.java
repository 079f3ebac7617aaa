/*
 * Plain mutable holder for a new floor's order id, name, label, logo and picture. Each field is
 * null until set, and the order id is a String, so any ordering rule is left to whoever reads it.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

/**
 * 创建楼层的参数.
 */
public class FloorArgs implements OperatorArgs {
    /**
     * No validation happens here: any string, including null, is accepted and passed on as is.
     */
    private String floorOrderId;
    private String floorName;
    private String floorLabel;
    private String floorLogo;
    private String floorPicture;

    public String getFloorOrderId() {
        return floorOrderId;
    }

    public void setFloorOrderId(String floorOrderId) {
        this.floorOrderId = floorOrderId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorLabel() {
        return floorLabel;
    }

    public void setFloorLabel(String floorLabel) {
        this.floorLabel = floorLabel;
    }

    public String getFloorLogo() {
        return floorLogo;
    }

    public void setFloorLogo(String floorLogo) {
        this.floorLogo = floorLogo;
    }

    public String getFloorPicture() {
        return floorPicture;
    }

    public void setFloorPicture(String floorPicture) {
        this.floorPicture = floorPicture;
    }
}
