/*
 * An EditText whose only input filter is an emoji filter with a length limit, taken from
 * android:maxLength in XML or from setMaxByteLength. The filter reports rejected or over-long
 * input through a listener, and init() turns those errors into the two OnTextErrlistener codes.
 * enableDefaultInputErrorHint plugs in a listener that shows an MToast for each error. setFilters
 * replaces every other filter, so the framework's own maxLength filter is not installed here.
 */
package com.galdarix.uhome.uplus.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.galdarix.uhome.uplus.phone.R;

/**
 * 自定义输入框 添加输入判断 目前处理表情包和最大长度判断
 * 
 */
public class TextErrEditText extends EditText {
	private Context context;
	/**
	 * Defaults to 100 when the XML gives no android:maxLength; it is passed to the filter when it
	 * is built.
	 */
	private int maxByteLength = 100;
	private String encoding = "GBK";
	private TextInputFilter.EmojiFilter inputFilter;
	private OnTextErrlistener mOnTextErrlistener;

	public TextErrEditText(Context context) {
		// Delegates with null attrs, so the defaults apply and init() still runs through the
		// two-argument constructor.
		this(context, null);
		this.context = context;
	}

	public TextErrEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TextErrEditText);
		int count = typedArray.getIndexCount();
		for (int i = 0; i < count; ++i) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			// Only android:maxLength is read, and it is read before init() so the filter is built
			// with the XML value.
			case R.styleable.TextErrEditText_android_maxLength:
				maxByteLength = typedArray.getInt(attr, maxByteLength);
				break;
			}
		}
		typedArray.recycle();
		init();
	}

	public int getMaxByteLength() {
		return maxByteLength;
	}

	public void setMaxByteLength(int maxByteLength) {
		this.maxByteLength = maxByteLength;
		if(inputFilter != null){
			// The filter exists once either constructor has finished, so a change after
			// construction reaches it directly.
			inputFilter.setMax(maxByteLength);
		}
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	private void init() {
		inputFilter = new TextInputFilter.EmojiFilter(maxByteLength);
		inputFilter.setInputListner(new TextInputFilter.OnInputListner() {
			@Override
			public void onError(ErrorType type) {
				switch (type) {
				case INVALIDE_INPUT:
					if (mOnTextErrlistener != null) {
						mOnTextErrlistener.onTextErr(OnTextErrlistener.ERROR_UNDUE_INPUT);
					}
					break;

				case OVER_LENGTH:
					if (mOnTextErrlistener != null) {
						mOnTextErrlistener.onTextErr(OnTextErrlistener.ERROR_OUT_LONG);
					}
					break;
				default:
					break;
				}
			}
		});
		// Replaces all existing filters with this single one.
		setFilters(new InputFilter[] { inputFilter });
	}
	
	private class ZanyInputConnection extends InputConnectionWrapper {

		public ZanyInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// A delete key press removes the last character of the whole text, not the one before
			// the cursor, moves the cursor to the end and returns false. Empty text is left alone.
			// Every other key event goes to the wrapped connection.
			boolean result = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				EditText edit = TextErrEditText.this;
				String text = edit.getText().toString();
				if (text.length() > 0) {
					String newText = text.substring(0, text.length() - 1);
					edit.setText(newText);
					Selection.setSelection(edit.getText(),
							newText.length());

				}
			} else {
				result = super.sendKeyEvent(event);
			}
			return result;
		}
	}

	public interface OnTextErrlistener {
		public static final int ERROR_OUT_LONG =1;
		public static final int ERROR_UNDUE_INPUT =2;
		public void onTextErr(int errorType);
	}

	public OnTextErrlistener getOnTextErrlistener() {
		return mOnTextErrlistener;
	}

	public void setOnTextErrlistener(OnTextErrlistener mOnTextErrlistener) {
		this.mOnTextErrlistener = mOnTextErrlistener;
	}
	
	public void enableDefaultInputErrorHint(){
		// Replaces any listener the caller set; disableDefaultInputErrorHint clears it, after
		// which errors are dropped silently.
		setOnTextErrlistener(new DefaultInputErrorHint());
	}
	
	public void disableDefaultInputErrorHint(){
		setOnTextErrlistener(null);
	}
	
	/**
	 * 默认输入错误提示
	 */
	private class DefaultInputErrorHint implements OnTextErrlistener{

		@Override
		public void onTextErr(int errorType) {
			// Each error shows a new MToast, which cancels the previous one, so repeated errors
			// replace each other rather than stacking up.
			switch (errorType) {
			case ERROR_OUT_LONG:
				new MToast(context, R.string.txt_err_input_too_long);
				break;
			case ERROR_UNDUE_INPUT:
				new MToast(context, R.string.txt_err_input_undue);
				break;
			default:
				break;
			}
		}
	}

}
