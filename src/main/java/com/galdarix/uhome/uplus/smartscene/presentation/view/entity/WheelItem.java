/*
 * Serializable entry that exposes a display name and a separate string value.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.view.entity;

import java.io.Serializable;

public interface WheelItem extends Serializable {

    public String getName();

    public String getValue();
}
