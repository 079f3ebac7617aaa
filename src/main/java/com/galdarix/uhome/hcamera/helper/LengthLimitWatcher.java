/*
 * Text watcher that keeps the field at no more than five characters. Once the text grows past
 * five, it shows a toast, deletes from just before the cursor up to the selection end, and writes
 * the trimmed text back.
 */
package com.galdarix.uhome.hcamera.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入字符长度限制
 */
public final class LengthLimitWatcher implements TextWatcher {

    final EditText editText;
    final Context context;

    private CharSequence lastText;
    private int selStart;
    private int selEnd;

    public LengthLimitWatcher(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the latest text so afterTextChanged can check its length.
        lastText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Cursor positions are read before the edit so the cut can be placed at the insertion
        // point.
        selStart = editText.getSelectionStart();
        selEnd = editText.getSelectionEnd();
        // The limit is five characters; the check runs on the text stored by onTextChanged.
        if (lastText.length() > 5) {
            Toast.makeText(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
            //这里是将超出部分去除。
            s.delete(selStart - 1, selEnd);
            int tempSelection = selStart;
            // setText calls the watcher again, but the text is now within the limit, so that
            // second pass trims nothing.
            editText.setText(s);
            editText.setSelection(tempSelection);
        }
    }
 }
