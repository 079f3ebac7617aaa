package com.galdarix.library.sumhttp.bean.dto;

/**
 * One sub-device of a found-devices report; it carries no field the tree reads or sets.
 */
public class SubDeviceDto {
}
