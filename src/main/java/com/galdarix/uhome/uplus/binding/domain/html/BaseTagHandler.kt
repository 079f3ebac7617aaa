/*
 * Base class for HTML tag handlers. Subclasses override the start and end hooks and use the
 * helpers here to turn tag attributes into span values. getProperty reads an attribute of the
 * element being opened by reaching into the XMLReader's private fields through reflection. The
 * parse helpers turn attribute text into ARGB colour ints, pixel sizes and Typeface constants.
 * parseStyle also records underline on the TagInfo it is given. Fallbacks are the dark_black
 * colour resource and a size of 17sp.
 */
package com.galdarix.uhome.uplus.binding.domain.html

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.galdarix.uhome.uplus.binding.R
import org.xml.sax.XMLReader
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.util.Locale

open class BaseTagHandler(var context: Context) {

    /**
     * The default hooks do nothing. The start hook receives the XMLReader so a subclass can read
     * attributes with getProperty; the end hook gets only the output.
     */
    open fun handlerSpanStart(tag: String, output: Editable, xmlReader: XMLReader) {}
    open fun handlerSpanEnd(tag: String, output: Editable) {}

    /**
     * Get tag properties
     */
    internal fun getProperty(xmlReader: XMLReader, property: String): String? {
        try {
            // Reflection depends on the reader's private fields theNewElement, theAtts, data and
            // length; if any is missing or has another type, the exception is caught, printed, and
            // null is returned.
            var elementField = xmlReader.javaClass.getDeclaredField("theNewElement")
            elementField.isAccessible = true
            val element = elementField.get(xmlReader)

            var dataField = element.javaClass.getDeclaredField("theAtts")
            dataField.isAccessible = true
            val attributes = dataField.get(element)

            elementField = attributes.javaClass.getDeclaredField("data")
            elementField.isAccessible = true
            val data = elementField.get(attributes) as Array<String>

            dataField = attributes.javaClass.getDeclaredField("length")
            dataField.isAccessible = true
            val len = dataField.getInt(attributes)
            // Attributes are stored flat with five strings each: slot 1 holds the name and slot 4
            // the value. For example, attribute 2 has its name at data[11] and its value at
            // data[14]. With no match, the method returns null.
            for (i in 0 until len) {
                if (property == data[i * 5 + 1]) {
                    return data[i * 5 + 4]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 得到InputStream中的String
     */
    internal fun getStringFromStream(inputStream: InputStream): String {
        // readLine strips line endings, so each line is followed by "<br/>" to keep breaks when
        // the text is parsed as HTML; "a\nb" becomes "a<br/>b<br/>".
        val isr: Reader
        isr = InputStreamReader(inputStream, "UTF-8")
        val reader = BufferedReader(isr)
        var line: String?
        val results = StringBuffer("")
        line = reader.readLine()
        while (line != null) {
            results.append(line)
            results.append("<br/>")
            line = reader.readLine()
        }
        return results.toString()
    }

    internal fun parseHtmlColor(colorString: String,): Int {
        // An empty colour string falls back to the dark_black resource, as does any format not
        // matched below.
        if(colorString.isEmpty()){
            return ContextCompat.getColor(context, R.color.dark_black)
        }
        if (colorString[0] == '#') {
            // Use a long to avoid rollovers on #ffXXXXXX
            var color = colorString

            // Short form #RGB doubles each digit: "#f0a" becomes "#ff00aa".
            if (color.length == 4) {
                val newColor = StringBuilder("#")
                for (j in 1 until color.length) {
                    val colorChar = color[j]
                    newColor.append(colorChar).append(colorChar)
                }
                color = newColor.toString()
            }

            // Non-hex digits throw NumberFormatException, which is not caught here. A 7-character
            // #RRGGBB gets full alpha by OR with 0xFF000000, so "#ff00aa" becomes 0xFFFF00AA;
            // #AARRGGBB is kept as parsed. toInt keeps the low 32 bits, so opaque colours come out
            // negative.
            var colorValue = color.substring(1).toLong(16)
            if (color.length == 7) {
                colorValue = colorValue or -0x1000000L
            } else if (color.length != 9) {
                throw IllegalArgumentException("Unknown color")
            }
            return colorValue.toInt()
        } else if ((colorString.startsWith("rgb(") || colorString.startsWith("rgba(")) && colorString.endsWith(")")) {
            // The text between the parentheses is split on commas after spaces are removed. Three
            // parts give an opaque colour; four use the last part as an integer alpha from 0 to
            // 255, so a fraction like 0.5 throws NumberFormatException. Other part counts fall
            // back to the default.
            val substring = colorString.substring(colorString.indexOf("(") + 1, colorString.indexOf(")"))
            val split = substring.replace(" ", "").split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (split.size == 3) {
                return Color.argb(255, split[0].toInt(), split[1].toInt(), split[2].toInt())
            }
            if (split.size == 4) {
                return Color.argb(split[3].toInt(), split[0].toInt(), split[1].toInt(), split[2].toInt())
            }
        }
        return ContextCompat.getColor(context, R.color.dark_black)

    }

    internal fun parseHtmlSize(fontSize: String): Int {
        val size: Float
        // Lowercasing accepts suffixes such as "PX". A "px" value is converted with the same sp
        // unit as "sp". "14.5" without a suffix is not digits-only, so it gets 17.
        val temp = fontSize.lowercase(Locale.getDefault())
        size = if (temp.endsWith("px")) {
            temp.substring(0, temp.indexOf("px")).toDouble().toFloat()
        } else if (temp.endsWith("sp")) {
            temp.substring(0, temp.indexOf("sp")).toDouble().toFloat()
        } else if (TextUtils.isDigitsOnly(temp)) {
            temp.toDouble().toFloat()
        } else {
            17f
        }
        // The sp value is scaled by the display metrics and truncated: 14 at a scale of 2 gives 28
        // pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.resources.displayMetrics).toInt()
    }

    internal fun parseStyle(
        tagInfo: TagInfo,
        style: String,
    ): Int {
        // Styles combine b, i and u, or the full words, joined by underscores in any order. Any
        // underline part sets hasUnderline and returns the remaining typeface, so "u_b" gives BOLD
        // with underline. Unlisted names, including mixes like "b_italic", give NORMAL and leave
        // hasUnderline unchanged.
        return when (style) {
            "i" -> Typeface.ITALIC
            "u" -> {
                tagInfo.hasUnderline = true
                Typeface.NORMAL
            }

            "b" -> Typeface.BOLD
            "i_u", "u_i" -> {
                tagInfo.hasUnderline = true
                Typeface.ITALIC
            }

            "b_i", "i_b" -> Typeface.BOLD_ITALIC
            "b_u", "u_b" -> {
                tagInfo.hasUnderline = true
                Typeface.BOLD
            }

            "b_i_u", "b_u_i", "i_b_u", "i_u_b", "u_b_i", "u_i_b" -> {
                tagInfo.hasUnderline = true
                Typeface.BOLD_ITALIC
            }

            "bold" -> Typeface.BOLD
            "italic" -> Typeface.ITALIC
            "underline" -> {
                tagInfo.hasUnderline = true
                Typeface.NORMAL
            }

            "bold_italic", "italic_bold" -> Typeface.BOLD_ITALIC
            "bold_underline", "underline_bold" -> {
                tagInfo.hasUnderline = true
                Typeface.BOLD
            }

            "italic_underline", "underline_italic" -> {
                tagInfo.hasUnderline = true
                Typeface.ITALIC
            }

            "underline_bold_italic",
            "underline_italic_bold",
            "bold_underline_italic",
            "bold_italic_underline",
            "italic_bold_underline",
            "italic_underline_bold",
            -> {
                tagInfo.hasUnderline = true
                Typeface.BOLD_ITALIC
            }

            else -> Typeface.NORMAL
        }
    }
}
