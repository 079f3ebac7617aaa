/*
 * Turns nested upSpan and upP tags into color, size, typeface and underline spans.
 * handlerSpanStart records a TagInfo for each opening tag, gives it a nesting level, copies the
 * open parent's styling and then applies its own declarations. handlerSpanEnd styles the innermost
 * open tag's range, leaving out its children's ranges, and then drops those children. tagInfos and
 * currentLevel carry this state between calls, so one instance must receive a single document's
 * tags in order.
 */
package com.galdarix.uhome.uplus.binding.domain.html

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import org.xml.sax.XMLReader

class UpSpanTagHandler constructor(val ctx: Context) : BaseTagHandler(ctx) {
    private var currentLevel = 0
    private var tagInfos: MutableList<TagInfo> = ArrayList()
    private var childTagInfos: MutableList<TagInfo> = ArrayList()
    override fun handlerSpanStart(tag: String, output: Editable, xmlReader: XMLReader) {
        val startIndex = output.length
        // startIndex is taken before the newline, so the newline lies inside this paragraph's
        // range.
        if (tag.equals(CustomTagHandler.TAG_P, ignoreCase = true) && startIndex > 0) {
            output.append("\n")
        }
        val tagInfo = TagInfo(startIndex)
        tagInfo.level = getTagLevel()
        // This must be set before initTagInfo, which looks for the parent at currentLevel - 1.
        currentLevel = tagInfo.level
        initTagInfo(tagInfo)
        val clickable = getProperty(xmlReader, "style")
        val splitStyle = splitStyle(clickable)
        // A single declaration without ";" splits into one part and is applied. "color:red;" gives
        // "color:red" plus an empty part, and is applied.
        if (splitStyle != null && splitStyle.isNotEmpty()) {
            for (style in splitStyle) {
                getStyleProperty(style, tagInfo)
            }
        }
        tagInfos.add(tagInfo)
    }

    /**
     * 继承父类的属性
     */
    private fun initTagInfo(tagInfo: TagInfo) {
        // The root tag gets a 17sp size and whatever color parseHtmlColor returns for an empty
        // string.
        if (tagInfo.level == 0) {
            tagInfo.size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                17.0f,
                context.resources.displayMetrics
            ).toInt()
            tagInfo.color = parseHtmlColor("")
        } else {
            // If several unclosed tags sit at the parent level, the last one listed wins.
            for (parentTag in tagInfos) {
                if (!parentTag.isEnd) {   //未结束
                    if (parentTag.level == currentLevel - 1) {  //找到当前的父节
                        tagInfo.style = parentTag.style
                        tagInfo.size = parentTag.size
                        tagInfo.color = parentTag.color
                        tagInfo.hasUnderline = parentTag.hasUnderline
                    }
                }
            }
        }
    }

    private fun splitStyle(style: String?): List<String>? {
        val semicolonRegex = ";".toRegex()
        return style?.trim()?.let { semicolonRegex.split(it, 0) }
    }

    private fun getStyleProperty(style: String, tagInfo: TagInfo) {
        if (style!!.isNotEmpty()) {
            val colonRegex = ":".toRegex()
            val split = colonRegex.split(style.trim(), 0)
            val s = if (split.size > 1) split[1].trim() else ""
            // style is reassigned once for each declaration, from the value after its colon.
            tagInfo.style = parseStyle(tagInfo, s)
            if (split.size > 1) {
                when (split[0]) {
                    "color" -> {
                        tagInfo.color = parseHtmlColor(split[1].trim())
                    }
                    "font-size" -> {
                        tagInfo.size = parseHtmlSize(split[1].trim())
                    }
                }
            }
        }
    }

    private fun getTagLevel(): Int {
        // E.g. for <upP><upSpan>a</upSpan><upSpan>b</upSpan></upP>, upP gets 0. The first upSpan
        // gets 1 because upP is still open, and the second also gets 1 because the first has
        // ended.
        return if (tagInfos.isEmpty()) {
            0
        } else if (tagInfos.last().isEnd) {  //上个节点已经结束
            (tagInfos.last()).level   //上个节点同级节点
        } else {
            (tagInfos.last()).level + 1  //开始新节点
        }
    }

    override fun handlerSpanEnd(tag: String, output: Editable) {
        if (tagInfos.isEmpty()) {
            return
        }
        childTagInfos.clear()
        var parentTag: TagInfo? = null
        // The last unclosed entry at currentLevel is the tag being closed.
        for (tagInfo in tagInfos) {
            if (!tagInfo.isEnd) {
                if (tagInfo.level == currentLevel) {
                    parentTag = tagInfo
                }
            }
        }
        if (parentTag == null) {
            return
        }
        // Every deeper entry still listed counts as a child, whether closed or not, and its range
        // is skipped.
        for (tagInfo in tagInfos) {
            if (tagInfo.level > parentTag.level) {
                childTagInfos.add(tagInfo)
            }
        }
        var tempStartIndex = parentTag.startIndex
        val endIndex = output.length
        // For <upP>ab<upSpan>cd</upSpan>ef</upP>, the upSpan closes first with spans over 2..4.
        // Closing upP then sets spans on 0..2 and 4..6, so the parent never overlays the child's
        // styling.
        if (childTagInfos.size > 0) {
            for (childTag in childTagInfos) {
                setSpan(output, parentTag, tempStartIndex, childTag.startIndex)
                tempStartIndex = childTag.endIndex
            }
        }
        setSpan(output, parentTag, tempStartIndex, endIndex)
        for (childTag in childTagInfos) {
            // Dropping the children makes the next opening tag take its level from this tag once
            // it has ended.
            tagInfos.remove(childTag)
        }
        parentTag.endIndex = output.length

        //结束节点
        parentTag.isEnd = true    //结束
        currentLevel--    //父节点
    }

    private fun setSpan(output: Editable, tag: TagInfo, start: Int, end: Int) {
        if (start > end) {
            return
        }
        // Exclusive at both ends, so text inserted later at either edge of a segment is not
        // styled.
        output.setSpan(
            ForegroundColorSpan(tag.color),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        output.setSpan(
            AbsoluteSizeSpan(tag.size, false),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (tag.style != Typeface.NORMAL) {
            output.setSpan(
                StyleSpan(tag.style),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (tag.hasUnderline) {
            output.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
