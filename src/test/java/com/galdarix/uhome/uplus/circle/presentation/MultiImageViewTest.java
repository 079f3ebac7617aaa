package com.galdarix.uhome.uplus.circle.presentation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.circle.domain.model.Link;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Family circle: a post's pictures are laid out in rows of three once the view knows its width. */
@RunWith(RobolectricTestRunner.class)
public class MultiImageViewTest {

    @Test
    public void picturesOfAWrapContentViewAreShownInARow() {
        MultiImageView.measuredWidth = 0; // shared by every instance; no width known yet
        Link first = new Link();
        first.setLinkType(1);
        first.setLinkUrl("file:///nowhere/a.jpg");
        Link second = new Link();
        second.setLinkType(1);
        second.setLinkUrl("file:///nowhere/b.jpg");
        MultiImageView view = new MultiImageView(RuntimeEnvironment.getApplication());
        view.setList(Arrays.asList(first, second));

        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(1080, MultiImageView.measuredWidth);
        assertEquals(2, ((LinearLayout) view.getChildAt(0)).getChildCount());
    }
}
