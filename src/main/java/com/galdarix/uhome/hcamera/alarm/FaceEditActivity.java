/*
 * Lets the user add a face image, downloaded from the "faceUrl" intent extra, to one of the
 * camera's face groups. onCreate starts a background thread that downloads the image and turns it
 * into a PNG, then Base64 text, then a URL-encoded string stored in faceBase64. At the same time
 * it requests the face groups, fills the list and enables the right title button once groups
 * arrive. The adapter's selection callback writes selectedIndex. The right button sends
 * faceBase64, the selected group's set name and description, and eventId; a successful reply sets
 * RESULT_OK and finishes. While faceBase64 is still empty, the button does nothing.
 */
package com.galdarix.uhome.hcamera.alarm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.ArrayResult;
import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.FaceEditAdapter;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FaceEditActivity extends TitleBarActivity {

    /**
     * Camera manager; its device id goes into both the group query and the add-face request.
     */
    private HCamManager camManager;
    RecyclerView faceSelectList;
    List<FaceGroupBean> faceGroups = new ArrayList<>();
    FaceEditAdapter adapter;
    /**
     * Decoded image from faceUrl; it is written on the download thread.
     */
    Bitmap faceBitmap;
    /**
     * Percent-encoded Base64 PNG written by the download thread and read by the Done click
     * handler; it stays null if the download or the decoding fails.
     */
    String faceBase64;
    /**
     * Index into faceGroups, set by the adapter's selection callback; it starts at the int default
     * 0, so the first group is sent if the user selects none.
     */
    public int selectedIndex;

    private String faceUrl;
    private String eventId;
    private final String logTag = "hcamera_FaceEditActivity_";

    /**
     * Returns "" for null or empty input, otherwise percent-encodes as UTF-8, so Base64 "ab+/="
     * becomes "ab%2B%2F%3D"; the catch branch returns null, though UTF-8 is a charset every Java
     * platform must support.
     */
    static String urlEncode(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_edit);
        setTitleBarCenter("将陌生人脸添加到");
        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                finish();
            }
        });
        // The right "完成" button starts grey and unclickable; it turns blue and clickable only
        // after a non-empty group list is loaded.
        setTitleBarRight("完成");
        setTitleBarRightColor(R.color.gray);
        setTitleBarRightClickable(false);
        setTitleBarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // Guards against a click before the background download has produced faceBase64.
                if (!TextUtils.isEmpty(faceBase64)) {
                    FaceEditActivity.this.showProgressDialog(true);
                    // faceGroups is non-empty here, because the button is enabled only after
                    // groups were added, so get(selectedIndex) reads the chosen group.
                    ConnectService.getInstance().addFaceGroupFace(camManager.getDeviceId(), EnvServiceUtil.getInstance().getUserId(),
                            faceGroups.get(selectedIndex).getSetName(), faceBase64,
                            faceGroups.get(selectedIndex).getDescription(), eventId, new BaseCallBack() {

                                @Override
                                public void onFailure(int code, IOException e) {
                                    FaceEditActivity.this.cancelProgressDialog();
                                    ToastUtil.showShortCustomToast(FaceEditActivity.this, "添加失败");
                                }

                                @Override
                                public void onSuccess(Object resultInfo) {
                                    BaseDataResult bean = (BaseDataResult) resultInfo;
                                    FaceEditActivity.this.cancelProgressDialog();
                                    // Only a reply with the success flag closes the screen with
                                    // RESULT_OK; other replies show the failure toast and keep the
                                    // screen open.
                                    if (bean.isSuccess()) {
                                        FaceEditActivity.this.setResult(RESULT_OK);
                                        FaceEditActivity.this.finish();

                                    } else {
                                        ToastUtil.showShortCustomToast(FaceEditActivity.this, "添加失败");
                                    }

                                    // The reply is logged whatever the outcome.
                                    HCamLog.logger().debug(bean.toString());
                                }
                            });
                }
            }
        });
        camManager = HCamManager.getCameraManager();
        faceUrl = getIntent().getStringExtra("faceUrl");
        eventId = getIntent().getStringExtra("eventId");
        // Final local captured by the anonymous Runnable below.
        final String url = faceUrl;
        // Android does not allow network access on the main thread, so the download runs on its
        // own named thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                URL path = null;
                HttpURLConnection conn;
                try {
                    // A malformed URL throws MalformedURLException, an IOException, so it goes to
                    // the catch below and faceBase64 stays unset.
                    path = new URL(url);
                    conn = (HttpURLConnection) path.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode; the return then leaves
                    // faceBase64 unset, and the finally block still closes the stream.
                    faceBitmap = BitmapFactory.decodeStream(is);
                    if (faceBitmap == null) {
                        return;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 is ignored.
                    faceBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArray = baos.toByteArray();
                    // NO_WRAP keeps the Base64 text on one line, with no line breaks.
                    String base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                    // Percent-encoding turns Base64's '+', '/' and '=' into %2B, %2F and %3D
                    // before the text is sent.
                    faceBase64 = urlEncode(base64);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }, logTag + "getBase64").start();
        faceSelectList = findViewById(R.id.rl_face_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        faceSelectList.setLayoutManager(linearLayoutManager);
        // The progress dialog stays up until the group request either succeeds or fails.
        this.showProgressDialog(true);
        ConnectService.getInstance().getFaceGroups(camManager.getDeviceId(), EnvServiceUtil.getInstance().getUserId(), new BaseCallBack() {

            @Override
            public void onFailure(int code, IOException e) {
                FaceEditActivity.this.cancelProgressDialog();
            }

            @Override
            public void onSuccess(Object resultInfo) {
                BaseDataResult<ArrayResult<FaceGroupBean>> bean = (BaseDataResult<ArrayResult<FaceGroupBean>>) resultInfo;
                FaceEditActivity.this.cancelProgressDialog();
                // Each level is null-checked; groups are added, and the adapter created, only when
                // the reply succeeded and holds at least one item.
                if (bean != null && bean.isSuccess()) {
                    if (bean.getData() != null) {
                        if (bean.getData().getItems() != null) {
                            if (!bean.getData().getItems().isEmpty()) {
                                faceGroups.addAll(bean.getData().getItems());
                                // The adapter gets the same list instance that selectedIndex
                                // indexes into.
                                adapter = new FaceEditAdapter(FaceEditActivity.this, faceGroups);
                                adapter.listener = new FaceEditAdapter.OnFaceSelectListener() {
                                    @Override
                                    public void onFaceSelected(int position) {
                                        selectedIndex = position;
                                    }
                                };
                                faceSelectList.setAdapter(adapter);
                                // Enabling the Done button here is what allows an add request to
                                // be sent at all.
                                if (faceGroups.size() > 0) {
                                    setTitleBarRightClickable(true);
                                    setTitleBarRightColor(R.color.blue);
                                }
                            }
                        }
                    }

                }

            }
        });
    }
}
