/*
 * Reads a font-style tag's attributes into a TagInfo that starts at the current end of the output.
 * A single style declaration may set the typeface, the underline, and a color or font-size. After
 * that the clickable, size and color attributes are applied, in that order, so later ones override
 * values taken from style.
 */
package com.galdarix.uhome.uplus.binding.domain.html

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.util.TypedValue
import org.xml.sax.XMLReader

class UpFontTagHandler constructor(val ctx: Context) :
    BaseTagHandler(ctx) {

    override fun handlerSpanStart(tag: String, output: Editable, xmlReader: XMLReader) {
        val startIndex = output.length
        val tagInfo = TagInfo(startIndex)
        val clickable = getProperty(xmlReader, "style")
        if (!clickable.isNullOrEmpty()) {
            val colonRegex = ":".toRegex()
            // Semicolons are removed rather than split on, so only one declaration is read;
            // "color:#ff0000;" splits into ["color", "#ff0000"].
            val split = colonRegex.split(clickable.replace(";", ""), 0)
            val style = if (split.size > 1) split[1].trim() else ""
            // The value after the colon is matched against the typeface keywords whatever the
            // property name. So "color:red" falls to NORMAL, and "font-weight:b_u" gives BOLD plus
            // underline.
            tagInfo.style = when (style) {
                "b", "bold" -> Typeface.BOLD
                "italic", "i" -> Typeface.ITALIC
                "underline", "u" -> {
                    tagInfo.hasUnderline = true
                    Typeface.NORMAL
                }
                "bold_underline", "underline_bold", "b_u", "u_b" -> {
                    tagInfo.hasUnderline = true
                    Typeface.BOLD
                }
                "underline_italic", "italic_underline", "i_u", "u_i" -> {
                    tagInfo.hasUnderline = true
                    Typeface.ITALIC
                }
                "underline_bold_italic",
                "b_i_u",
                "b_u_i",
                "i_b_u",
                "i_u_b",
                "u_b_i",
                "u_i_b",
                "bold_underline_italic",
                "underline_italic_bold",
                "bold_italic_underline",
                "italic_bold_underline",
                "italic_underline_bold" -> {
                    tagInfo.hasUnderline = true
                    Typeface.BOLD_ITALIC
                }
                "b_i", "i_b", "italic_bold", "bold_italic" -> Typeface.BOLD_ITALIC
                else -> Typeface.NORMAL
            }
            if (split.size > 1) {
                // The key is not trimmed, so " color:red" sets no color.
                when (split[0]) {
                    "color" -> {
                        tagInfo.color =
                            parseHtmlColor(split[1].trim())
                    }
                    "font-size" -> {
                        tagInfo.size =
                            parseHtmlSize(split[1].trim())
                    }
                }
            }
        }
        val clickablePro = getProperty(xmlReader, "clickable")
        if (!clickablePro.isNullOrEmpty()) {
            tagInfo.clickable = clickablePro
        }
        val sizeStr = getProperty(xmlReader, "size")
        if (!sizeStr.isNullOrEmpty()) {
            // "12px" stays 12 pixels, while "14sp" is scaled by the display's font scaling;
            // dropLast(2) strips the unit before parsing.
            val size = if (sizeStr.endsWith("sp", true)
                || sizeStr.endsWith("px", true)
            ) {
                TypedValue.applyDimension(
                    if (sizeStr.endsWith("px", true)) TypedValue.COMPLEX_UNIT_PX else TypedValue.COMPLEX_UNIT_SP,
                    sizeStr.dropLast(2).toDouble().toFloat(),
                    ctx.resources.displayMetrics
                ).toInt()
            } else {
                // A unitless integer is used as it is; anything else, e.g. "12.5", falls back to
                // 17sp.
                try {
                    sizeStr.toInt()
                } catch (e: Exception) {
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        17.0f,
                        ctx.resources.displayMetrics
                    ).toInt()
                }
            }
            // This runs after the style declaration, so it overrides a font-size given there,
            // unless the value is not positive.
            tagInfo.size = size
        }

        val color = getProperty(xmlReader, "color")
        // This overrides any color taken from the style attribute.
        if (!color.isNullOrEmpty()) {
            tagInfo.color = parseHtmlColor(color)
        }
    }
}
