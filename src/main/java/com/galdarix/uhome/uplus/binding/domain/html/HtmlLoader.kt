/*
 * Turns an HTML string into styled text. format wraps the input in a paragraph when needed and
 * renames span and p tags to upSpan and upP. Html.fromHtml then parses the result with a
 * CustomTagHandler wrapped around an UpSpanTagHandler, which turns those tags into color, size,
 * style and underline spans.
 */
package com.galdarix.uhome.uplus.binding.domain.html

import android.content.Context
import android.os.Build
import android.text.Html

object HtmlLoader {
    fun htmlFrom(source: String, context: Context): CharSequence {
        val flag = 0
        // API 24 and later need the flags overload; 0 is FROM_HTML_MODE_LEGACY.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                format(source),
                flag,
                null,
                CustomTagHandler(UpSpanTagHandler(context))
            )
        } else {
            Html.fromHtml(
                format(source),
                null,
                CustomTagHandler(UpSpanTagHandler(context))
            )
        }
    }


    private fun replaceSpanTag(source: String): String {
        if (source.contains("<span") || source.contains("<p")) {
            // Renaming takes these tags away from Html's built-in span and p handling, so they
            // reach the tag handler with their attributes intact, e.g. <span style="color:red">
            // becomes <upSpan style="color:red">.
            return source.replace(
                "<span",
                "<" + CustomTagHandler.TAG_SPAN,
                false
            )
                .replace(
                    "</span>",
                    "</" + CustomTagHandler.TAG_SPAN + ">",
                    false
                )
                .replace(
                    "<p",
                    "<" + CustomTagHandler.TAG_P,
                    false
                )
                .replace(
                    "</p>",
                    "</" + CustomTagHandler.TAG_P + ">",
                    false
                )
        }
        return source
    }


    private fun replaceFontTag(source: String): String {
        if (source.contains("<font")) {
            return source
                .replace(
                    "<font",
                    "<" + CustomTagHandler.TAG_FONT,
                    false
                )
                .replace(
                    "</font>",
                    "</" + CustomTagHandler.TAG_FONT + ">",
                    false
                )
        }
        return source
    }

    private fun format(source: String): String{
        var str = source
        val trimStart = str.trim()
        // Only the trimmed copy is tested; str itself is wrapped untrimmed, e.g. "hi" becomes
        // "<p>hi</p>". This gives a root upP at level 0 that carries the default size and color.
        if(!trimStart.startsWith("<p")){
            str = "<p>$str</p>"
        }
        return replaceSpanTag(str)
    }
}
