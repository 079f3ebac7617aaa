/*
 * Reformats a machine-code EditText as the user types: it strips whitespace, cuts the input to 22
 * characters and inserts a space after every fifth character. It also hides a given view on each
 * change. beforeTextChanged saves the old text, length and cursor, and afterTextChanged uses them
 * to spot deletions and to place the cursor after rewriting the text.
 */
package com.galdarix.uhome.uplus.binding.presentation.nonet

import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * 无网输码绑定 监听 TextChanged 时间， 添加空格
 */

class NonetMachineCodeTextWatcher(private val mDesText: EditText, private val disposeView: View) :
        TextWatcher {

    private var mBeforeText: String? = null

    //获取之前的光标位置
    private var mBeforeLocation: Int = 0
    //之前字符长度
    private var mBeforeTextLength: Int = 0

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        //在未改变字符前的长度
        mBeforeTextLength = s.length
        mBeforeLocation = mDesText.selectionEnd
        mBeforeText=s.toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        //隐藏文本框
        disposeView.visibility = View.GONE
        //s.length()就是改变字符后的长度
        //正在改变字符时候的长度
        val afterTextLength = s.length
    }

    override fun afterTextChanged(s: Editable) {
        //当前的指定的位置
        var location = mDesText.selectionEnd
        var beforLength = mBeforeTextLength
        // 将字符串转化成StringBuffer
        val sb = StringBuffer()
        sb.append(s.toString())
        //删除字符的情况
        if (beforLength > sb.length) {
            // Backspacing over a space also removes the character before it. For example, '12345
            // 6' with the cursor at 6 becomes '123456', and old text index 5 is a space, so '5' is
            // deleted as well.
            if (mBeforeText?.get(location)?.toString() == " ")
                sb.deleteCharAt(location - 1)
        }
        //添加上空格
        val newStr = addSpeace(sb.toString())
        //设置最后光标的位置
        location = getSelectIndex(newStr.length, location)
        //移除监听事件，设置空格
        mDesText.removeTextChangedListener(this)
        // Runs with this watcher detached, since replace would otherwise call it again
        // recursively.
        s.replace(0, s.length, newStr)
        //设置光标位置
        Selection.setSelection(mDesText.text as Spannable?, location)
        mDesText.addTextChangedListener(this)
    }

    //获取光标所在的位置
    private fun getSelectIndex(leng: Int, sel: Int): Int {
        var sel = sel
        // Positions 0, 6, 12 and 18 sit just after an inserted space, so moving forward skips
        // right and moving back skips left. Typing '6' after '12345 ' gives cursor 6 with old
        // cursor 5, so the cursor moves to 7, past the '6'.
        if (sel < MIN_LENGTH && sel % 6 == 0) {
            if (mBeforeLocation <= sel) {
                sel += 1
            } else {
                sel -= 1
            }

        }
        if (sel <= leng) {
            if (sel < 0)
                return 0
            return sel
        } else {
            return leng
        }
    }

    //添加空格
    private fun addSpeace(str: String): String {
        //去除字符串中的空格，目的是再重新添加空格
        val replaceAll = Regex("\\s").replace(str, "")

        if (replaceAll.count() == 0) {
            return ""
        }

        //限制22个字符以内
        var replaceAll_ = replaceAll
        if (replaceAll.count() > MAX_LENGTH) {
            replaceAll_ = replaceAll.substring(0, MAX_LENGTH)
        }
        var string = StringBuilder()
        for (index in 1..replaceAll_.count()) {
            //当索引位置是5或5的倍数时 ,但小于20时，添加空格
            if (index % DEFAULT_OFFSET == 0 && index < MIN_LENGTH) {
                val format = "" + replaceAll_[index - 1] + " "
                string.append(format)
            } else {
                //其他情况
                string.append(replaceAll_[index - 1])
            }
        }
        return string.toString()
    }

    companion object {
        //默认的偏移
        private const val DEFAULT_OFFSET = 5
        //最小长度
        private const val MIN_LENGTH = 20
        //最大长度
        private const val MAX_LENGTH = 22
    }
}
