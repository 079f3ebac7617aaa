package com.galdarix.uhome.hcamera.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.gallery.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The camera gallery's pager (job: look through the saved snapshots and recordings): a video page
 * is built and bound with its length and a zero position; a picture is typed apart from it.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPagerAdapterTest {

    @Test
    public void aVideoPageIsBuiltAndBoundWithItsLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(activity, Arrays.asList(
                new MediaBean(1, "image/jpeg", "/nonexistent/a.jpg", 0, 0),
                new MediaBean(2, "video/mp4", "/nonexistent/b.mp4", 0, 3_725_000)));
        FrameLayout pager = new FrameLayout(activity);

        View video = (View) adapter.instantiateItem(pager, 1);

        assertEquals(0, adapter.getItemType(0));
        assertEquals("01:02:05", ((TextView) video.findViewById(R.id.video_time_end)).getText().toString());
        assertEquals("00:00", ((TextView) video.findViewById(R.id.video_time_start)).getText().toString());
        assertNotNull(video.findViewById(R.id.btn_video_play));
    }
}
