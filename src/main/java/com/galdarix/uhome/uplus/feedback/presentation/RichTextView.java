package com.galdarix.uhome.uplus.feedback.presentation;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for reply text that may carry HTML markup.
 */
public class RichTextView extends AppCompatTextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the text with its markup; with linksClickable its links open when tapped.
     */
    public void setRichText(String text, boolean linksClickable) {
        setText(text == null ? "" : Html.fromHtml(text));
        if (linksClickable) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
