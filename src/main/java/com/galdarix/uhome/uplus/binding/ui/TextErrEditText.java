/*
 * EditText whose only input filter is a TextInputFilter.EmojiFilter sized by a byte limit. The
 * filter's error types are turned into numeric codes for an optional listener. The limit defaults
 * to 100 and can be set through android:maxLength in XML or with setMaxByteLength.
 * enableDefaultInputErrorHint installs a listener that shows a toast message for each code.
 */
package com.galdarix.uhome.uplus.binding.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.ui.widget.MToast;

public class TextErrEditText extends AppCompatEditText {

    private int maxByteLength = 100;
    private String encoding = "GBK";
    private TextInputFilter.EmojiFilter inputFilter;
    private OnTextErrlistener mOnTextErrlistener;

    private Context context;

    public TextErrEditText(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextErrEditText);
        // Walks only the attributes actually set, so the default of 100 stays when maxLength is
        // absent.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.TextErrEditText_android_maxLength) {
                maxByteLength = typedArray.getInt(attr, maxByteLength);
            }
        }
        //回收到连接池
        typedArray.recycle();
        // Must run after the attribute loop, because the filter is built with the maxByteLength
        // read there.
        init();
    }

    /**
     * Passing null attrs leaves the attribute loop with nothing to read, so this constructor keeps
     * the 100 default.
     */
    public TextErrEditText(Context context) {
        this(context, null);
        this.context = context;
    }

    private void init() {
        inputFilter = new TextInputFilter.EmojiFilter(maxByteLength);
        inputFilter.setInputListner(new TextInputFilter.OnInputListner() {
            @Override
            public void onError(ErrorType errorType) {
                // Turns the filter's error type into a listener code: OVER_LENGTH becomes
                // ERROR_OUT_LONG (1) and INVALIDE_INPUT becomes ERROR_UNDUE_INPUT (2). The
                // listener is read at the time of each error, so it can be set or cleared at any
                // time after construction.
                switch (errorType) {
                    case OVER_LENGTH:
                        if (mOnTextErrlistener != null) {
                            mOnTextErrlistener.onTextErr(OnTextErrlistener.ERROR_OUT_LONG);
                        }
                        break;

                    case INVALIDE_INPUT:
                        if (mOnTextErrlistener != null) {
                            mOnTextErrlistener.onTextErr(OnTextErrlistener.ERROR_UNDUE_INPUT);
                        }
                        break;
                }
            }
        });
        // setFilters replaces the whole filter array, including the length filter TextView builds
        // from android:maxLength, so that attribute acts only through the byte limit.
        setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * 内容限制
     */
    public int getMaxByteLength() {
        return maxByteLength;
    }

    public void setMaxByteLength(int maxByte) {
        this.maxByteLength = maxByte;
        // inputFilter is assigned in init during construction, so the new limit reaches the live
        // filter immediately.
        if (inputFilter != null) {
            inputFilter.setMax(maxByte);
        }
    }

    /**
     * 字符集编码
     */
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * 设置错误信息监听
     */

    public OnTextErrlistener getOnTextErrlistener() {
        return mOnTextErrlistener;
    }

    public void setOnTextErrlistener(OnTextErrlistener mOnTextErrlistener) {
        this.mOnTextErrlistener = mOnTextErrlistener;
    }

    /**
     * Replaces any custom listener that is already set, since only one listener is held.
     */
    public void enableDefaultInputErrorHint() {
        setOnTextErrlistener(new DefaultInputErrorHint());
    }

    /**
     * Clears the listener altogether, so input errors are still filtered but no longer reported.
     */
    public void disableDefaultInputErrorHint() {
        setOnTextErrlistener(null);
    }

    public interface OnTextErrlistener {
        //超出长度
        int ERROR_OUT_LONG = 1;
        //输入非法
        int ERROR_UNDUE_INPUT = 2;
        /**
         *
         * @param errCode 返回错误码
         */
        void onTextErr(int errCode);
    }

    /**
     * Wraps an InputConnection so that delete-key presses from the keyboard always remove the last
     * character of the whole text, wherever the cursor is. For example, text abc with the cursor
     * after a becomes ab with the cursor at 2.
     */
    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                EditText et = TextErrEditText.this;
                String content = et.getText().toString();
                if (content.length() > 0) {
                    content = content.substring(0, content.length() - 1);
                    et.setText(content);
                    // 将光标移动到最后；否则光标默认在最前面
                    Selection.setSelection(et.getText(), content.length());
                }
                // Returning false means the delete event is not passed on to the wrapped
                // connection, so the character is not removed a second time.
                return false;
            }
            return super.sendKeyEvent(event);
        }
    }

    /**
     * Shows a toast string for each known code using the context stored at construction; any other
     * code shows nothing.
     */
    private class DefaultInputErrorHint implements OnTextErrlistener {
        @Override
        public void onTextErr(int errCode) {
            switch (errCode) {
                case OnTextErrlistener.ERROR_UNDUE_INPUT:
                    new MToast(context,R.string.binding_txt_input_undue);
                    break;
                case OnTextErrlistener.ERROR_OUT_LONG:
                    new MToast(context,R.string.binding_txt_input_too_long);
                    break;
            }
        }
    }
}
