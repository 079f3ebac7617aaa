package com.galdarix.uhome.uplus.util;

/**
 * 一次消费事件，由Consumer交给ConsumeMaster判断后转给ConsumeMember
 */
public class Consume {
}
