/*
 * Lists room types, each paired with its Chinese display label as value.
 */
package com.galdarix.uhome.uplus.binding

enum class Room(val value: String) {
    LIVING_ROOM("客厅"),
    BEDROOM("卧室"),
    KITCHEN("厨房"),
    BALCONY("阳台"),
    WASHROOM("洗漱间"),
    STUDY("书房"),
    CLOAKROOM("衣帽间"),
    PORCH("玄关")
}
