/*
 * Sends the custom tags that Html.fromHtml passes on to a BaseTagHandler. Opening upSpan or upP
 * tags go to handlerSpanStart, along with the XMLReader used for attribute lookup. Closing tags go
 * to handlerSpanEnd, and every other tag is ignored. Each forwarded call logs the text built so
 * far.
 */
package com.galdarix.uhome.uplus.binding.domain.html

import android.text.Editable
import android.text.Html
import android.util.Log
import org.xml.sax.XMLReader

class CustomTagHandler  constructor(private val tagHandler: BaseTagHandler) :
    Html.TagHandler {
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (opening) {
            handlerStartTAG(tag, output, xmlReader)
        } else {
            handlerEndTAG(tag, output)
        }
    }

    private fun handlerStartTAG(tag: String, output: Editable, xmlReader: XMLReader) {
        // Names are compared ignoring case. upFont is declared below but is not matched here, so
        // font tags reach neither handler method.
        if (tag.equals(TAG_SPAN, ignoreCase = true)
            || tag.equals(TAG_P, ignoreCase = true)
        ) {
            tagHandler.handlerSpanStart(tag, output, xmlReader)
            Log.e("CustomoTagHandler","handlerStartTAG == "+output.toString())
        }

    }

    private fun handlerEndTAG(tag: String, output: Editable) {
        if (tag.equals(TAG_SPAN, ignoreCase = true)
            || tag.equals(TAG_P, ignoreCase = true)
        ) {
            tagHandler.handlerSpanEnd(tag, output)
            Log.e("CustomoTagHandler","handlerEndTAG == "+output.toString())
        }
    }

    companion object {
        const val TAG_SPAN = "upSpan"
        const val TAG_FONT = "upFont"
        const val TAG_P = "upP"
    }

}
