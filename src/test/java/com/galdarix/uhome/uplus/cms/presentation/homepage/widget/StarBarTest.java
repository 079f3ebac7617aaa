/*
 * Builds a StarBar from an attribute set: 5 stars of 10 px, a grey empty color, a red progress
 * color and mark 0. The bar is measured with no size limits and drawn into a bitmap of its
 * measured size, and pixels are sampled near both ends. Native graphics mode makes drawing really
 * write pixels that getPixel can read.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.galdarix.uhome.uplus.cms.presentation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarBarTest {

    /** An unrated item (mark 0) still shows its row of empty stars. */
    @Test
    public void markOfZeroDrawsTheEmptyStars() {
        // Both colors are fully opaque, so a sampled pixel can equal the parsed color exactly.
        StarBar bar = new StarBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starEmpty, "#FF888888")
                .addAttribute(R.attr.starProgress, "#FFFF0000")
                .addAttribute(R.attr.starSize, "10px")
                .addAttribute(R.attr.starCount, "5")
                .addAttribute(R.attr.starMark, "0")
                .build());
        // UNSPECIFIED lets the bar report a size from its own star size and count rather than from
        // a parent's limit.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // The bitmap matches the measured size, so both sample points fall inside it.
        Bitmap bitmap = Bitmap.createBitmap(bar.getMeasuredWidth(), bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        bar.draw(new Canvas(bitmap));

        // The point 5 px in from the left and top must show the empty grey; with mark 0, no red
        // progress may cover it.
        assertEquals(Color.parseColor("#FF888888"), bitmap.getPixel(5, 5));
        // The point 5 px from the right edge checks the end of the row too, so the whole row is
        // drawn empty, not only its start.
        assertEquals(Color.parseColor("#FF888888"), bitmap.getPixel(bar.getMeasuredWidth() - 5, 5));
    }
}
