/*
 * When gradient is on, the text is drawn through a vertical shader on the paint instead of a flat
 * colour.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.rule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text can fade out towards its bottom edge, which shows a collapsed text
 * goes on.
 */
public class GradientTextView extends AppCompatTextView {

    private boolean gradient;

    public GradientTextView(Context context) {
        super(context);
    }

    public void setGradient(boolean gradient) {
        // Redraws only on an actual change.
        if (this.gradient != gradient) {
            this.gradient = gradient;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradient && getHeight() > 0) {
            int color = getCurrentTextColor();
            int transparent = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
            // From the current text colour at the top to the same colour with zero alpha at the
            // bottom; rebuilt on each draw so height and colour changes apply.
            getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(), color, transparent, Shader.TileMode.CLAMP));
        } else {
            // The paint is kept between draws, so the shader must be cleared once the gradient is
            // off or the height is zero.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
