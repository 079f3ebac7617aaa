/*
 * Shows a captured face photo and lets the user save it under a person's name, either by picking
 * an existing face group from a four-column grid or by typing a name. initFromIntent loads the
 * device id, image path, group list and editable flag, and may preselect a group. After that, the
 * name field and the grid stay in sync in both directions: onGroupSelected copies a tapped group's
 * name into the field, and nameWatcher matches typed text back to a group. The groupSelected flag,
 * maintained by both, decides what Save does. Save reads the image as Base64 and URL-encodes it.
 * It then either adds the face to the matched group or creates a new group, and on success it
 * returns result code 101 and finishes.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.FaceGroupNameAdapter;
import com.galdarix.uhome.hcamera.widget.FaceQuestionPopup;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FaceDiscernSuccessActivity extends TitleBarActivity implements View.OnClickListener, FaceGroupNameAdapter.OnGroupSelectListener {

    @Override
    public void onClick(View view) {
        // Hands the click to the GrowingIO autotrack injector before the activity handles it.
        ViewClickInjector.viewOnClick(this, view);
        if (view.getId() == R.id.tv_face_role) {
            FaceQuestionPopup faceQuestionPopup = new FaceQuestionPopup(this);
            faceQuestionPopup.show();
        }
    }
    private Button saveButton;

    private ImageView successImage;
    private RecyclerView nameRecycler;
    EditText nameEdit;
    private TextView roleText;

    String deviceId;
    String imagePath;

    private FaceGroupNameAdapter adapter;
    Context context;
    /**
     * The retCode of an addFaceGroupFace result is compared with this; a match shows the "face
     * unclear, please retake" toast and keeps the screen open rather than showing the generic
     * failure.
     */
    private final String unclearFaceCode = "032112";

    /**
     * Starts as an empty list so the adapter has something to draw; initFromIntent replaces it and
     * points adapter.groups at the same new list.
     */
    private List<FaceGroupBean> faceGroups = new ArrayList<>();

    /**
     * Read from the "editable" extra, default true; false disables the name field and preselects
     * the group from the "faceGroup" extra.
     */
    private boolean editable;
    /**
     * Chooses the Save request: true adds the face to the existing group named in nameEdit, false
     * creates a new group with that name.
     */
    boolean groupSelected = false;
    /**
     * Passed to setResult after a successful add or create, just before finish.
     */
    int resultCode = 101;

    /**
     * Adapter callback for a grid tap. The setText below also fires nameWatcher, which re-matches
     * the text against faceGroups and sets groupSelected and the grid highlight again; clearing
     * the text ends with groupSelected false and selection -1.
     */
    @Override
    public final void onGroupSelected(
            final FaceGroupBean group, final boolean selected
    ) {
        this.groupSelected = selected;
        if (selected) {
            this.nameEdit.setText(group.getSetName());
        } else {
            this.nameEdit.setText("");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_discern_success);

        context = this;

        super.setTitleBarCenter("识别成功");
        successImage = (ImageView) findViewById(R.id.iv_discren_success);
        nameRecycler = (RecyclerView) findViewById(R.id.rv_already_name);
        saveButton = (Button) findViewById(R.id.btn_save);
        nameEdit = (EditText) findViewById(R.id.et_zi);
        // The cursor stays hidden until the field is tapped (see its click listener below).
        nameEdit.setCursorVisible(false);
        // Registered before initFromIntent, so the preselecting setText there also runs through
        // the watcher.
        nameEdit.addTextChangedListener(nameWatcher);
        roleText = (TextView) findViewById(R.id.tv_face_role);
        roleText.setOnClickListener(this);

        final GridLayoutManager manager = new GridLayoutManager(
                this, 4
        );
        nameRecycler.setLayoutManager(manager);
        adapter = new FaceGroupNameAdapter(this, faceGroups);
        nameRecycler.setAdapter(adapter);
        // Routes grid taps to onGroupSelected.
        adapter.listener = this;

        // Must come after the adapter is created, because initFromIntent writes adapter.groups and
        // calls adapter.setSelection.
        initFromIntent();

        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                nameEdit.setCursorVisible(true);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                // Either typed by the user or filled from a selected group; this string is the
                // group name sent to the server.
                final String name = nameEdit.getText().toString();
                // With an empty name, only the "please select or enter a name" toast appears and
                // no request is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortCustomToast(FaceDiscernSuccessActivity.this, "请选择或输入人名");

                } else {
                    // Returns null when imagePath is empty or the file cannot be read; that case
                    // stops here with the "image data error" toast.
                    final String imageStr = encodeImageToBase64(imagePath);
                    if (imageStr == null) {
                        ToastUtil.showShortCustomToast(FaceDiscernSuccessActivity.this, "图像数据异常");
                        return;
                    }

                    String imageData = "";
                    try {
                        // Base64.DEFAULT output can contain '+', '/', '=' and line breaks;
                        // URLEncoder turns them into %XX escapes (for example '+' becomes %2B)
                        // before the string is sent.
                        imageData = URLEncoder.encode(imageStr, "UTF-8");
                    } catch (final UnsupportedEncodingException e) {
                        ToastUtil.showShortCustomToast(FaceDiscernSuccessActivity.this, "图像数据异常");

                        return;
                    }
                    // One millisecond timestamp string serves both requests; createFaceGroup
                    // receives it in two argument positions.
                    final long currentTime = System.currentTimeMillis();
                    final String currentTimeStr = String.valueOf(currentTime);

                        // Every callback path below, success or failure, calls
                        // cancelProgressDialog.
                        showProgressDialog();
                        // A matched group means the face goes into that group and the create-group
                        // path below is skipped by the return.
                        if (groupSelected) {
                            ConnectService.getInstance()
                                    .addFaceGroupFace(deviceId,
                                            EnvServiceUtil.getInstance().getUserId(), name, imageData,
                                            currentTimeStr, null, new BaseCallBack() {
                                                @Override
                                                public void onSuccess(final Object o) {
                                                    // Three outcomes: success toasts, sets resultCode
                                                    // and finishes; a retCode equal to unclearFaceCode
                                                    // asks for a retake; any other result shows the
                                                    // generic "recognition failed, please retry" toast.
                                                    BaseDataResult result = (BaseDataResult) o;
                                                    cancelProgressDialog();
                                                    if (result.isSuccess()) {
                                                        ToastUtil.showShortCustomToast(
                                                                context,
                                                                "人脸添加成功");
                                                        setResult(resultCode);
                                                        finish();
                                                        return;
                                                    }else if(unclearFaceCode.equals(result.getRetCode())) {
                                                        cancelProgressDialog();
                                                        ToastUtil.showShortCustomToast(
                                                                context,
                                                                "人脸不清晰，请重新拍摄！");
                                                        return;
                                                    }

                                                        cancelProgressDialog();

                                                    ToastUtil.showShortCustomToast(
                                                            context,
                                                            "识别失败,请重新操作");
                                                    return;

                                                }

                                                @Override
                                                public void onFailure(
                                                        final int statusCode, final IOException exception
                                                ) {
                                                    // A transport failure only hides the dialog and
                                                    // toasts, leaving the screen open for another
                                                    // attempt.
                                                    cancelProgressDialog();

                                                    ToastUtil.showShortCustomToast(
                                                            context,
                                                            "识别失败,请重新操作");
                                                }
                                            });
                            // Prevents the createFaceGroup call below from also running for a
                            // matched group.
                            return;
                        }
                        //创建新的人脸组
                        ConnectService.getInstance()
                                .createFaceGroup(deviceId,
                                        EnvServiceUtil.getInstance().getUserId(), name, currentTimeStr,
                                        imageData, currentTimeStr, "", new BaseCallBack() {
                                            @Override
                                            public void onSuccess(final Object o) {
                                                // Here the result is read as BaseResult, and only
                                                // its success flag is examined.
                                                BaseResult baseResult = (BaseResult) o;
                                                cancelProgressDialog();

                                                if (baseResult.isSuccess()) {
                                                    ToastUtil.showShortCustomToast(
                                                            context,
                                                            "人脸添加成功");
                                                    setResult(resultCode);
                                                    finish();
                                                    return;
                                                }

                                                    cancelProgressDialog();

                                                ToastUtil.showShortCustomToast(
                                                        context,
                                                        "识别失败,请重新操作");
                                                return;

                                            }

                                            @Override
                                            public void onFailure(
                                                    final int statusCode, final IOException exception
                                            ) {
                                                cancelProgressDialog();
                                                // Logs the full stack trace through HCamLog before
                                                // showing the generic failure toast.
                                                HCamLog.logger().debug(
                                                        "createFaceGroup :: onFailure " + Log
                                                                .getStackTraceString(
                                                                        exception));

                                                ToastUtil.showShortCustomToast(
                                                        context,
                                                        "识别失败,请重新操作");


                                            }
                                        });
                    }
            }
        });
    }

    /**
     * Reads the extras "deviceId", "path", "faceGroupList", "editable" and "faceGroup". A missing
     * group list becomes an empty one.
     */
    private void initFromIntent() {
        final Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        imagePath = intent.getStringExtra("path");

        faceGroups = (List<FaceGroupBean>) intent.getSerializableExtra("faceGroupList");

        if (faceGroups == null) {
            faceGroups = new ArrayList<>();
        }

        // The adapter was built with the earlier empty list, so it must be pointed at the new list
        // and refreshed.
        adapter.groups = faceGroups;
        adapter.notifyDataSetChanged();

        editable = intent.getBooleanExtra("editable", true);
        // When not editable, the "faceGroup" extra is dereferenced for every comparison, so it
        // must be present whenever the list is non-empty. The first group with an equal name is
        // selected; if none matches, nothing is selected and groupSelected stays false.
        if (!editable) {
            nameEdit.setEnabled(false);

            final FaceGroupBean faceGroupBean = (FaceGroupBean) intent.getSerializableExtra(
                    "faceGroup");
            for (int i = 0; i < faceGroups.size(); i++) {
                if (faceGroups.get(i)
                        .getSetName()
                        .equals(faceGroupBean.getSetName())) {
                    adapter.setSelection(i, editable);
                    groupSelected = true;
                    nameEdit.setText(faceGroupBean.getSetName());
                    break;
                }
            }
        }

        // new File throws NullPointerException on a null path, so the "path" extra is required.
        // Glide shows the photo circle-cropped.
        Glide.with(this)
                .load(new File(imagePath))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(successImage);
    }


    /**
     * Reads the whole file and returns it Base64 encoded with Base64.DEFAULT, e.g. 3 bytes become
     * 4 characters. Any exception is printed and null is returned; the stream is closed in finally
     * on every path.
     */
    public static String encodeImageToBase64(final String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String result = null;
        FileInputStream is = null;
        byte[] bytes = null;

        try {
            is = new FileInputStream(path);
            // The buffer is sized from available() and filled by a single read call.
            bytes = new byte[is.available()];
            is.read(bytes);
            result = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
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
        return result;
    }

    //监听nameEdit
    TextWatcher nameWatcher = new TextWatcher() {
        // Set in onTextChanged and read in afterTextChanged, which runs after it for the same
        // edit.
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(
                final CharSequence charSequence, final int i, final int i1, final int i2
        ) {

        }

        @Override
        public void onTextChanged(final CharSequence text, final int i, final int i1, final int i2) {
            lastText = text;
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Looks for the first group whose name exactly equals the text. With groups ["Mom",
            // "Dad"], typing "Da" matches nothing and clears the selection (index -1,
            // groupSelected false). Typing "Dad" selects index 1, so Save will add the face to
            // that group.
            int selectedIndex = -1;
            for (int i = 0; i < faceGroups.size(); i++) {
                if (TextUtils.equals(faceGroups.get(i)
                        .getSetName(), lastText)) {
                    selectedIndex = i;
                    groupSelected = true;
                    adapter.setSelection(selectedIndex, true);
                    return;
                }
            }
            groupSelected = false;
            adapter.setSelection(selectedIndex, true);
        }
    };

}
