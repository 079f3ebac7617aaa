/*
 * Shows a group's QR code, name, number and avatar, and builds a composite picture to share.
 * onCreate reads the group id and group number from the intent, and initViews requests the group
 * details from the server. When they arrive, the callback decodes the two background bitmaps,
 * fills the share URL template with the group id and renders the QR code. A share tap runs
 * SharePictureTask, which draws the picture on a canvas the size of the src background and opens
 * GroupQrCodeSharePanel with the PNG bytes. If the panel returns RESULT_REFRESH, this screen
 * closes too.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.share.GroupQrCodeSharePanel;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.im.GroupInfo;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.UrlParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.glxn.qrgen.android.QRCode;

/**
 * Description: 群二维码生成界面,提供分享二维码功能.<br>
 */

public class GrpQrcodeShareActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GrpQrcodeShareActivity";
    public static final String GROUP_QRCODE_ID_KEY = "group_qrcode_id_key";
    public static final int SHARE_ACTIVITY_REQUEST = 2;
    /**
     * Result code from the share panel that makes this screen finish.
     */
    public static final int RESULT_REFRESH = 201;
    /**
     * The share background; the output picture takes its size, and every drawing position is a
     * fraction of its width or height.
     */
    private Bitmap src;
    private Bitmap picture;

    private ImageView qrcodeView;
    private TextView groupTextName, groupTextId;
    private ImageView groupIcon;
    private MProgressDialog mProgressDialog;
    private Bitmap joinPane;
    private Bitmap qrcode;
    private String groupId = "";
    private String groupNo = "";
    private String shareUrlStr;
    private Group group;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GrpQrcodeShareActivity.class);
        intent.putExtra(GROUP_QRCODE_ID_KEY, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grp_qrcode_share);
        groupId = getIntent().getStringExtra(GROUP_QRCODE_ID_KEY);
        // Group number, read from the "GroupId" extra, which start does not set; callers that need
        // it must add it to the intent themselves.
        groupNo = getIntent().getStringExtra("GroupId");
        initViews();
    }

    private void initViews() {
        qrcodeView = (ImageView) findViewById(R.id.group_qr_code_img);
        groupTextName = (TextView) findViewById(R.id.group_name);
        groupTextId = (TextView) findViewById(R.id.grp_qrcode_id);
        groupIcon = (ImageView) findViewById(R.id.group_avarta_img);
        // The drawing cache is enabled so generateSharePicture can read the loaded avatar back as
        // a bitmap.
        groupIcon.setDrawingCacheEnabled(true);
        findViewById(R.id.share_icon).setOnClickListener(this);
        findViewById(R.id.back_icon).setOnClickListener(this);
        findViewById(R.id.share_icon_view).setOnClickListener(this);
        // With an empty id, no request is sent and only the error toast is shown.
        if (groupId.isEmpty()) {
            showError();
        } else {
            IMGroupManager.getInstance(this).getGroupDetailsForServer(groupNo, groupId, new IMGroupManager.OnGroupDetailsRequestHandler() {
                @Override
                public void onRequest(HDGroupDetails details) {
                    GroupInfo groupInfo = details.getGroupInfo();
                    if (null != groupInfo && null != groupInfo.getGroup()) {
                        group = groupInfo.getGroup();
                        // The bitmaps are decoded only after the details arrive; the share click
                        // checks group and qrcode before any drawing uses them.
                        joinPane = BitmapFactory.decodeResource(getResources(), R.drawable.group_share_join_bg);
                        src = BitmapFactory.decodeResource(getResources(), R.drawable.group_share_bg);
                        UrlParser parser = UrlParser.getInstance(GrpQrcodeShareActivity.this);
                        shareUrlStr = parser.getUrl("groupQrCodeShare");
                        // The template under key "groupQrCodeShare" receives groupId through
                        // String.format. Without a template no QR code is made, and sharing then
                        // shows the error.
                        if (!TextUtils.isEmpty(shareUrlStr)) {
                            shareUrlStr = String.format(shareUrlStr, groupId);
                            // The QR code is a square whose side equals the join pane's width, so
                            // it fits over the pane.
                            qrcode = QRCode.from(shareUrlStr).withSize(joinPane.getWidth(), joinPane.getWidth()).bitmap();
                            qrcodeView.setImageBitmap(qrcode);
                        }
                        if (null != group) {
                            groupTextName.setText(group.getGroupName());
                            groupTextId.setText(group.getGroupNo());
                            Glide.with(GrpQrcodeShareActivity.this).load(group.getAvatarUrl()).into(groupIcon);
                        }
                    }
                }
            });
        }
    }

    /**
     * Called from SharePictureTask.doInBackground, so it runs off the UI thread.
     */
    public void gotoShare() {
        generateSharePicture();
        String title = String.format(getString(R.string.share_group_qrcode_title), group.getGroupName());
        String content = group.getDesc();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        picture.compress(Bitmap.CompressFormat.PNG, 100, baos);
        Intent intent = new Intent(this, GroupQrCodeSharePanel.class);
        intent.putExtra("title", title);
        // Descriptions of 140 characters or more are cut to 136 characters plus "...", giving 139
        // in total; a 200-character description becomes 139.
        if (content.length() >= 140) {
            content = content.substring(0, 136) + "...";
        }
        intent.putExtra("content", content);
        intent.putExtra("target_url", shareUrlStr);
        intent.putExtra("picture", baos.toByteArray());
        intent.putExtra("from", GrpQrcodeShareActivity.class.getName());
        startActivityForResult(intent, SHARE_ACTIVITY_REQUEST);
    }

    /**
     * Order matters: background first, then avatar and join pane, then the QR code on the pane,
     * then the text. The text goes last because paintGroupName translates the canvas.
     */
    private void generateSharePicture() {
        //创建一个位图，大小和原图的大小有关联。
        int w = src.getWidth();
        int h = src.getHeight();
        picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap groupImg = groupIcon.getDrawingCache();
        Canvas cv = new Canvas(picture);
        cv.drawBitmap(src, 0, 0, null);
        drawGroupImg(cv, groupImg);
        drawQrcode(cv);
        paintGroupName(cv);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
    }

    /**
     * The avatar is centred with its top at 7/20 of the width. For a 1000x1600 background, the
     * join pane's top is 1600 - 600 - 40 = 960.
     */
    private void drawGroupImg(Canvas cv, Bitmap groupImg) {
        int w = groupImg.getWidth();
        int x = src.getWidth() / 2 - w / 2;
        int y = src.getWidth() * 7 / 20;
        cv.drawBitmap(groupImg, x, y, null);
        w = joinPane.getWidth();
        x = src.getWidth() / 2 - w / 2;
        y = src.getHeight() - src.getWidth() * 3 / 5 - src.getWidth() * 8 / 200;
        cv.drawBitmap(joinPane, x, y, null);
    }

    private void drawQrcode(Canvas cv) {
        int w = joinPane.getWidth();
        int x = (src.getWidth() - w) / 2;
        // The QR code's top is the width over two above the bottom; for 1000x1600 that is 1100,
        // which is 140px below the pane's top. Its x matches the pane's, give or take integer
        // rounding.
        int y = src.getHeight() - src.getWidth() * 1 / 2;
        cv.drawBitmap(qrcode, x, y, null);
    }

    private void paintGroupName(Canvas cv) {
        try {
            // The app name's width is taken as a fixed 11/50 of the width to centre it; the y
            // passed to drawText is the text baseline.
            int w = src.getWidth() * 11 / 50;
            int x = (src.getWidth() - w) / 2;
            int y = src.getWidth() / 4;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(src.getWidth() * 11 / 200);
            paint.setColor(getResources().getColor(R.color.white));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            cv.drawText(getResources().getString(R.string.app_name), x, y, paint);

            y = src.getWidth() * 16 / 25;
            // The width estimate uses GBK bytes over 2 times width/18, counting one unit per
            // two-byte Chinese character; ASCII counts half. For example, a 3-character Chinese
            // name at width 1000 gives 3 * 55 = 165, so x = 417.
            w = (group.getGroupName().getBytes("GBK").length / 2) * (src.getWidth() / 18);
            x = (src.getWidth() - w) / 2;

            cv.drawText(group.getGroupName(), x, y, paint);

            //群公告
            // 获取群的描述有多宽。 除以2是因为一个中文占俩字节
            w = (group.getDesc().getBytes("GBK").length / 2) * (src.getWidth() * 8 / 200);
            // 因为我要水平居中显示，让起始位置等于整个屏幕的宽度，减去群描述的宽度，除以2 就是起始宽度值。
            int i = (src.getWidth() - w) / 2;
            // A smaller, black style for the join tip drawn next.
            paint.setTextSize(src.getWidth() * 8 / 200);
            paint.setColor(getResources().getColor(R.color.black));

            String joinTip = getResources().getString(R.string.share_group_qrcode_join);
            // The tip's width is estimated as its character count times the text size.
            w = joinTip.length() * (src.getWidth() * 8 / 200);
            x = (src.getWidth() - w) / 2;
            // The tip's baseline sits width/11 above the bottom edge.
            y = src.getHeight() - src.getWidth() / 11;
            cv.drawText(joinTip, x, y, paint);

            paint.setTextSize(src.getWidth() * 11 / 200);
            // The welcome line is centred as if it were 4 characters at 11/200 of the width.
            String welcome = getResources().getString(R.string.share_group_qrcode_welcome).trim();
            w = src.getWidth() * 4 * 11 / 200;
            x = (src.getWidth() - w) / 2;

            // Its baseline sits 12/200 of the width above the QR code's top.
            y = src.getHeight() - src.getWidth() * 1 / 2 - src.getWidth() * 12 / 200;
            cv.drawText(welcome, x, y, paint);

            w = (group.getDesc().getBytes("GBK").length / 2) * (src.getWidth() * 8 / 200);
            x = (src.getWidth() - w) / 2;
            // Long descriptions give a negative start, so it is clamped to the left edge; the wrap
            // width src.getWidth() - x then becomes the full width.
            if (x < 0) {
                x = 0;
            }
            y = src.getWidth() * 16 / 25;
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(getResources().getColor(R.color.white));
            textPaint.setTextSize(src.getWidth() * 8 / 200);
            // StaticLayout wraps the description to the width right of x. The translate moves the
            // origin to x and y + width/20, so it must stay the last drawing step.
            StaticLayout staticLayout = new StaticLayout(group.getDesc(), textPaint, src.getWidth() - x, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            cv.translate(x, src.getWidth() / 20 + y);
            staticLayout.draw(cv);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.share_icon_view:
            case R.id.share_icon:
                // Sharing proceeds only when this check returns false.
                if (!NetManager.getInstance(this).toastNetworkUnavailable()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("actioncode", "1002100021");
                    map.put("groupId", groupId);
                    // Logs the share tap with its action code and the group id.
                    Analytics.onEvent(GrpQrcodeShareActivity.this, "e_im", map);
                    // group and qrcode are set only after the details request succeeds; tapping
                    // share without them shows the error instead.
                    if (group == null || qrcode == null) {
                        showError();
                    } else {
                        new SharePictureTask().execute();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the share panel finishes with RESULT_REFRESH, this screen closes as well.
        if (requestCode == SHARE_ACTIVITY_REQUEST && resultCode == RESULT_REFRESH) {
            finish();
        }
    }

    private void showProgressDialog() {
        mProgressDialog = new MProgressDialog(this);
        mProgressDialog.show(R.string.grp_qrcode_load_dialog_text, false);
    }

    private void showError() {
        new MToast(this, R.string.grp_qrcode_grp_info_error);
    }

    private void closeProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * The progress dialog is shown and hidden on the UI thread in onPreExecute and onPostExecute.
     * doInBackground does the drawing, compression and panel launch on a worker thread, and its
     * parameters and result are unused.
     */
    private class SharePictureTask extends AsyncTask<String, Integer, Object[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Object[] doInBackground(String... strings) {
            gotoShare();
            return new Object[0];
        }

        @Override
        protected void onPostExecute(Object[] objects) {
            super.onPostExecute(objects);
            closeProgressDialog();
        }
    }
}
