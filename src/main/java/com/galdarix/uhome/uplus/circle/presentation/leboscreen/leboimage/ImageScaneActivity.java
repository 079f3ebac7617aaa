/*
 * Full-screen pager over the static sharedImages list, which the caller sets before starting the
 * activity, with a button that casts the shown image to the connected TV by URL. The casting state
 * is saved under the image_push preference, so reopening this screen resumes casting at the
 * opening position. While casting, every page change casts the newly selected image. A failed cast
 * result stops casting and shows a device-unavailable dialog.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.leboimage;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.circle.presentation.CircleUtil;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.ImageItem;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.utils.CommunityPrefs;
import com.galdarix.uhome.uplus.community.view.TipsDialog;
import com.hpplay.link.HpplayLinkControl;

import java.io.File;
import java.util.List;

public class ImageScaneActivity extends AppCompatActivity {

    /**
     * Starts from the position extra (1 if absent) and is updated by onPageSelected.
     */
    private int position; // 当前选中图片的位置
    /**
     * Set by LeboImageDetailActivity.openImageScan before launch; the pager and startPush both
     * index into it.
     */
    public static List<ImageItem> sharedImages;
    private ViewPager pager;
    private ImageView toolbar;
    private ImageView pushImage;
    private HpplayLinkControl linkControl;
    private boolean pushing = false;
    private Button cancelPushButton;
    private TipsDialog deviceDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activty_lebo_image_scan);

        // Must run before setupPager, which scrolls to position, and setupViews and
        // initLinkControl must run before initPushState, because startPush uses their views and
        // linkControl.
        getPositionIntent();

        setupViews();
        initLinkControl();
        setupPager();
        setupPageListen();
        initPushState();
    }

    private void initPushState() {
        // Reads the saved flag so an interrupted cast resumes on the image now shown.
        pushing = CommunityPrefs.getBoolean(this, "image_push", false);
        if (pushing) startPush(position);
    }

    private void setupPageListen() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ImageScaneActivity.this.position = position;
                if (pushing) startPush(ImageScaneActivity.this.position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initLinkControl() {
        linkControl = HpplayLinkControl.getInstance();
    }

    private void getPositionIntent() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 1);
    }

    private void setupPager() {
        pager = (ViewPager) findViewById(R.id.id_lebo_preview_pager);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(position);
    }

    private void setupViews() {
        deviceDialog = new TipsDialog(this, 4);
        deviceDialog.setMessage("设备不可用");
        deviceDialog.setConfirmClickListener(this::onDialogCancelClick);
        toolbar = (ImageView) findViewById(R.id.id_lebo_image_scan_toolbar);
        pushImage = (ImageView) findViewById(R.id.id_lebo_image_push_screen);
        cancelPushButton = (Button) findViewById(R.id.id_cancel_image_push);

        toolbar.setOnClickListener(this::onBackClick);
        pushImage.setOnClickListener(this::onPushClick);
        cancelPushButton.setOnClickListener(this::onCancelPushClick);
    }

    void onDialogCancelClick(View v) {
        if (deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
    }

    void onBackClick(View v) {
        finish();
    }

    void onPushClick(View v) {
        startPush(position);
    }

    void onCancelPushClick(View v) {
        stopPush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the literal string "NULL" when the SDK has no context or Wi-Fi is off; startPush
     * puts that value into the URL as it is.
     */
    public String getLocalIp() {
        String ipAddress = "NULL";
        if (linkControl.getContext() == null) {
            return ipAddress;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return ipAddress;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAdd = wifiInfo.getIpAddress();
        // WifiInfo holds the IPv4 address with the first octet in the low byte, so bytes are read
        // from low to high: 0x0101A8C0 gives 192.168.1.1.
        ipAddress = (ipAdd & 0xFF) + "." + ((ipAdd >> 8) & 0xFF) + "." + ((ipAdd >> 16) & 0xFF) + "."
                + (ipAdd >> 24 & 0xFF);
        return ipAddress;
    }

    private void startPush(int position) {
        // Persists the flag, swaps the push and cancel buttons, and records the image path in
        // CircleUtil.pushedImagePath before asking the SDK to play the URL.
        CommunityPrefs.putBoolean(this, "image_push", true);
        pushImage.setVisibility(View.GONE);
        cancelPushButton.setVisibility(View.VISIBLE);
        pushing = true;
        CircleUtil.pushedImagePath = sharedImages.get(position).getPath();
        String url = "http://" + getLocalIp() + ":" + "8232" + File.separator + sharedImages.get(position).getUrlPath();
        linkControl.startPhotoPlay(this::onPushResult, 22, url);
    }

    void onPushResult(Object data, int channel) {
        // data is cast to boolean; only a failure is acted on, and success leaves the UI as
        // startPush set it.
        boolean result = (boolean) data;
        if (!result) {
            stopPush();
            deviceDialog.show();
        }
    }

    private void stopPush() {
        // Clears the saved flag so the next visit does not resume casting; the SDK's stop result
        // is ignored.
        CommunityPrefs.putBoolean(this, "image_push", false);
        pushImage.setVisibility(View.VISIBLE);
        cancelPushButton.setVisibility(View.INVISIBLE);
        pushing = false;
        linkControl.stopPhotoPlay((data, channel) -> {
            // 停止投屏的结果不做处理
            if ((Boolean) data) {
            }
        }, 23);
    }

    /**
     * Builds one ImagePreviewFragment per entry of sharedImages from the item's path.
     */
    public class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ImagePreviewFragment.newInstance(sharedImages.get(position).getPath());
        }

        @Override
        public int getCount() {
            return sharedImages.size();
        }
    }
}
