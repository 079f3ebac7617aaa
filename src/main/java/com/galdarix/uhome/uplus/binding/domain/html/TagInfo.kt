/*
 * Holds one tag's offsets, nesting level and styling while spans are being built.
 */
package com.galdarix.uhome.uplus.binding.domain.html

class TagInfo(val startIndex: Int) {
    internal var color = 0
    internal var size = 0
        set(value) {
            if (value > 0) {
                field = value
            }
        }
    internal var clickable: String? = null
    internal var endIndex = 0
    internal var level = 0
    internal var style = 0
    internal var hasUnderline = false

    internal var isEnd = false
    internal var sizeDip = true

}
