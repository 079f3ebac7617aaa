package com.galdarix.uhome.uplus.device.wholescene.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An alarm bubble of the whole-house scene: one line of text in the bubble that
 * BubbleLinearLayout draws from the layout's bubble attributes.
 */
public class BubbleTextView extends BubbleLinearLayout {

    private final TextView textView;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        addView(textView);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
