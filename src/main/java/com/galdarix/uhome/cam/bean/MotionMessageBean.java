package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

/**
 * One motion (PIR) message of a doorbell, as listed in MotionMessageResult. The doorbell's PIR
 * feature was withdrawn; the list is only carried, never read.
 */
public class MotionMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
