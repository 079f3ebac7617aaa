/*
 * Makes three checks of the casting screens. First, the main casting page built on a connected
 * Wi-Fi network hides its Wi-Fi error and keeps the photo and video entries disabled. Second, the
 * presenter, given a link control whose discovery reports three receivers at once, lists one
 * receiver per MAC and marks the chosen one connected. Third, the video player page stays open
 * when play is tapped before any state is reported. Anonymous classes stand in for the view and
 * the link control and record what the presenter hands them.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.circle.presentation.leboscreen.lebovideo.VideoScaneActivty;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaItem;
import com.galdarix.uhome.uplus.community.R;
import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.link.HpplayLinkControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Casting photos and video from the family circle: the casting page looks for receivers on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class CastingTest {

    @Test
    public void castingPageOnWifiFindsNoReceiverAndKeepsCastingOff() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed connectivity service reports an active, connected Wi-Fi network, so the
        // page takes its on-Wi-Fi path instead of showing the Wi-Fi error.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        BaseInjection.injectContext(RuntimeEnvironment.getApplication()); // as the app's start does
        LeboMainActivity page = Robolectric.buildActivity(LeboMainActivity.class).setup().get();

        assertTrue(page.findViewById(R.id.id_lebo_wifi_error).getVisibility() != android.view.View.VISIBLE);
        // With no receiver found, photo and video casting stay disabled.
        assertFalse(page.findViewById(R.id.id_circle_photo_view).isEnabled());
        assertFalse(page.findViewById(R.id.id_circle_video_view).isEnabled());
    }

    @Test
    public void receiversAreListedOncePerMacFromVersion41AndTheChosenOneIsMarkedConnected() {
        // Discovery answers inside castServiceDiscovery itself, so the test reads the list right
        // after start.
        HpplayLinkControl found = new HpplayLinkControl() {
            @Override
            public void castServiceDiscovery(Context context, CastDeviceServiceCallback callback) {
                // Of the three receivers, the first (version 41) is kept. The second has the same
                // MAC in lower case, so it is expected to be dropped despite version 50. The third
                // is version 40, below 41, so it is left out.
                callback.onCastDeviceServiceAvailable(Arrays.asList(
                        new CastDeviceInfo("10.0.0.2", "AA:BB", "TV", 41),
                        new CastDeviceInfo("10.0.0.3", "aa:bb", "TV again", 50),
                        new CastDeviceInfo("10.0.0.4", "CC:DD", "old box", 40)));
            }
        };
        List<List<LeboDeviceInfo>> lists = new ArrayList<>();
        List<LeboDeviceInfo> connected = new ArrayList<>();
        LeboMainContract.View view = new LeboMainContract.View() {
            public void setPresenter(LeboMainContract.Presenter presenter) { }
            public void showDeviceList(List<LeboDeviceInfo> devices) { lists.add(devices); }
            public void fail(LeboSdkStatus status) { }
            // Recorded so the test can check the device the presenter reports as connected.
            public void showDeviceConnectStatu(LeboDeviceInfo device) { connected.add(device); }
            public void startMirrorSuccess(LeboSdkStatus status) { }
            public void showLoadingIndicator(boolean active) { }
        };
        LeboMainPresenter presenter = new LeboMainPresenter(Robolectric.buildActivity(Activity.class).get(), found, view);

        presenter.start();
        List<LeboDeviceInfo> devices = lists.get(0);
        assertEquals(1, devices.size());
        assertEquals("10.0.0.2", devices.get(0).getCastDeviceInfo().getDeviceIp());
        // Connecting to the one listed device must report it back with isConnect true.
        presenter.postCastConnect(devices.get(0));
        assertTrue(connected.get(0).isConnect());
    }

    @Test
    public void tappingPlayBeforeTheReceiverReportsAStateKeepsThePlayerOpen() {
        // A single network video item is passed, with videoType set to netUrl.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoScaneActivty.class)
                .putExtra("videoList", new MediaItem("clip.mp4", "http://example.invalid/clip.mp4"))
                .putExtra("videoType", "netUrl");
        VideoScaneActivty player = Robolectric.buildActivity(VideoScaneActivty.class, intent).setup().get();

        // Play is tapped before any receiver has reported a playing state.
        player.findViewById(R.id.id_circle_lebo_video_play).performClick();

        // isFinishing stays false only if the click didn't finish the activity.
        assertFalse(player.isFinishing());
    }
}
