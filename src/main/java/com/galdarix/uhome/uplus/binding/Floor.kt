/*
 * Maps each floor between a Chinese display label and an index string, where basement floors use
 * negative indexes. Every lookup scans all entries and falls back to the first floor when nothing
 * matches, so no lookup ever returns null.
 */
package com.galdarix.uhome.uplus.binding

enum class Floor(val value: String, val index: String) {
    FLOOR1("一层", "1"),
    FLOOR2("二层", "2"),
    FLOOR3("三层", "3"),
    FLOOR4("四层", "4"),
    FLOOR5("五层", "5"),
    FLOOR_1("负一层", "-1"),
    FLOOR_2("负二层", "-2"),
    FLOOR_3("负三层", "-3");

    companion object {
        fun getFloorByValue(value: String): Floor {
            Floor.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return FLOOR1
        }

        fun getFloorByIndex(index: String): Floor {
            Floor.values().forEach {
                if (it.index == index) {
                    return it
                }
            }
            return FLOOR1
        }

        /**
         * For example, "负二层" returns "-2", while an unmatched label such as "六层" returns "1".
         */
        fun getIndexByValue(value: String): String {
            Floor.values().forEach {
                if (it.value == value) {
                    return it.index
                }
            }
            return FLOOR1.index
        }

        fun getValueByIndex(index: String): String {
            Floor.values().forEach {
                if (it.index == index) {
                    return it.value
                }
            }
            return FLOOR1.value
        }
    }
}
