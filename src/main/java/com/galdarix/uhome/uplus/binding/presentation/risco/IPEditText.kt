/*
 * Builds an IPv4 entry widget: four small numeric fields with a "." label between each pair, read
 * back as one string. Construction adds seven child views in order and records them in viewList in
 * that same order. getText walks viewList to rebuild the address, so callers read the whole value
 * only through getText and never through the individual fields.
 */
package com.galdarix.uhome.uplus.binding.presentation.risco

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.ui.NoMenuEditText
import com.galdarix.uhome.uplus.binding.util.StandardUtil

class IPEditText @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null,
                                           defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Number of octet fields; one fewer separator is added, so 4 gives field, dot, field, dot,
     * field, dot, field.
     */
    private val DEFAULT_IP_EDITTEXT_LENGTH = 4
    /**
     * Holds the fields and dot labels in on-screen order; getText relies on this order to rebuild
     * the address.
     */
    private val viewList: ArrayList<TextView> = ArrayList()

    init {
        initEditTexts()
    }

    // Four input fields separated by "." labels
    private fun initEditTexts() {
        for (i in 0 until DEFAULT_IP_EDITTEXT_LENGTH) {
            addEditText()
            // Skipping the last index keeps a trailing dot out of both the layout and getText's
            // result.
            if (i != DEFAULT_IP_EDITTEXT_LENGTH - 1) {
                addTextView()
            }
        }
    }

    private fun addEditText() {
        val editText = NoMenuEditText(context)
        initEditText(editText)
        // Sizes are given in dp and converted to pixels before the layout params are built.
        val width = StandardUtil.dip2px(context, 32f)
        val height = StandardUtil.dip2px(context, 20f)
        val layoutParams = LayoutParams(width, height)
        addView(editText, layoutParams)
        viewList.add(editText)
    }

    private fun addTextView() {
        val textView = TextView(context)
        initTextView(textView)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(textView, layoutParams)
        viewList.add(textView)
    }

    private fun initEditText(editText: EditText) {
        with(editText) {
            setMaxLines(1)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
            // Limits each field to three characters, the most an octet needs; values such as 999
            // still get through here and are caught later by the presenter's IP regex.
            filters = arrayOf(InputFilter.LengthFilter(3))
            inputType = InputType.TYPE_CLASS_NUMBER
            gravity = Gravity.CENTER
            isLongClickable = false
            // With the number input type above, the keyboard shows digits and its action key is
            // "next" instead of "done".
            imeOptions = EditorInfo.IME_ACTION_NEXT
            setBackgroundResource(R.drawable.bg_ip_input_shape)
        }
        // Must run after setBackgroundResource, because the padding is read from the current
        // background; calling it earlier would copy the default background's padding.
        setPadding(editText)
    }

    private fun initTextView(textView: TextView) {
        with(textView) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
            setPadding(4, 0, 4, 0)
            text = "."
        }
    }

    // Applies the background drawable's own padding to the edit text
    private fun setPadding(editText: EditText) {
        val background : Drawable? = editText.background
        // With no background nothing changes, and the view keeps its existing padding.
        background?.let {
            val rect = Rect()
            it.getPadding(rect)
            editText.setPadding(rect.left, rect.top, rect.right, rect.bottom)
        }
    }

    fun getText(): CharSequence {
        val stringBuilder = StringBuilder()
        viewList.forEach { textView ->
            val text = textView.text ?: ""
            stringBuilder.append(text)
        }
        return stringBuilder
    }
}
