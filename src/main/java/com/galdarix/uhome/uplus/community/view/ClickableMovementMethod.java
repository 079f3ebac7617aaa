/*
 * Lets link spans inside a text react to taps while any other touch stays with the surrounding
 * view. A down on a span selects its text range, an up on it runs its click, and any other press
 * clears the selection and returns false. One shared instance is created on first use.
 */
package com.galdarix.uhome.uplus.community.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for post texts with link spans: a touch on a ClickableSpan opens it, any other
 * touch is left to the row (the text view itself is made neither focusable nor clickable).
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    private static ClickableMovementMethod sInstance;

    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            // Converts the touch into layout coordinates by removing padding and adding scroll; a
            // touch at x 50 with 10 px left padding and no scroll reads x 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            // Only the first span found at the offset is used when spans overlap.
            if (links.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else {
                    // On down the span's range is selected, which gives the link a pressed
                    // highlight until the up arrives.
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            }
            Selection.removeSelection(buffer);
        }
        return false;
    }

    /**
     * Starts with no selection so no span looks pressed when the text is attached.
     */
    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }
}
