/*
 * Shows the face groups enrolled on a device for the current user and routes to the enrollment,
 * detail, deletion and capture screens. The list is fetched again on every onResume. An empty or
 * failed fetch opens FaceIntoActivity, unless finishOnEmpty is set, in which case this screen
 * closes. onActivityResult runs before the onResume that follows it, so it can set finishOnEmpty,
 * or after an edit clear the list and show the loading dialog, before the refetch. The same
 * faceGroups list backs the adapter and is put into each child screen's bundle.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.bean.ArrayResult;
import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.widget.FaceQuestionPopup;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceRecognitionListActivity extends TitleBarActivity {

    private RecyclerView faceListView;
    private Button addFaceButton;
    private TextView tipsView;
    /**
     * Backing list for the adapter. It is changed in place and then followed by
     * notifyDataSetChanged, so the adapter keeps the same instance.
     */
    List<FaceGroupBean> faceGroups = new ArrayList<>();
    FaceGroupListAdapter adapter;
    /**
     * These two codes pick which branch onActivityResult takes.
     */
    int requestCodeFaceInto = 101;
    int requestCodeList = 102;
    private int requestCodeInit = 101;
    private String deviceId;

    /**
     * Set when the user backs out of the enrollment intro with RESULT_OK, so a list that is still
     * empty closes this screen instead of reopening the intro.
     */
    boolean finishOnEmpty = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from FaceIntoActivity with any other code, such as 101, leaves finishOnEmpty
        // as it was.
        if (requestCode == requestCodeFaceInto && resultCode == RESULT_OK) {
            finishOnEmpty = true;
        } else if (requestCode == requestCodeList && resultCode == RESULT_OK) {
            finishOnEmpty = false;
            faceGroups.clear();
            showLoadingDialog();
        }
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_face_recognition_list);
        deviceId = getIntent().getStringExtra("deviceId");
        setTitleBarCenter("人脸识别");
        setTitleBarRight("编辑");
        setTitleBarRightColor(R.color.pop_blue);
        addFaceButton = findViewById(R.id.btn_add_face);
        faceListView = findViewById(R.id.rv_face_list);
        tipsView = findViewById(R.id.tv_tips);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        faceListView.setLayoutManager(recyclerLayoutManager);
        adapter = new FaceGroupListAdapter(this, faceGroups);
        faceListView.setAdapter(adapter);

        setTitleBarRightClick(view -> {
            // The activity's own launch intent is re-targeted for each child screen, so extras put
            // on it earlier, such as deviceId or editable, stay on it for later launches too.
            Intent intent = FaceRecognitionListActivity.this.getIntent();
            intent.setClass(FaceRecognitionListActivity.this, FaceGroupDeleteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("faceGroupList", (Serializable) faceGroups);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCodeList);
        });
        // Tapping a group opens its details with both the chosen group and the full list.
        adapter.listener = group -> {
            Intent intent = FaceRecognitionListActivity.this.getIntent();
            intent.setClass(FaceRecognitionListActivity.this, FaceDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("faceGroup", group);
            bundle.putSerializable("faceGroupList", (Serializable) faceGroups);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCodeList);
        };
        addFaceButton.setOnClickListener(view -> {
            // Caps enrollment at 10 groups; at 10 or more, the button only shows a toast.
            if (faceGroups.size() < 10) {
                Intent intent = FaceRecognitionListActivity.this.getIntent();
                intent.setClass(FaceRecognitionListActivity.this, FaceTakePhotoActivity.class);
                intent.putExtra("editable", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("faceGroupList", (Serializable) faceGroups);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCodeList);
            } else {
                ToastUtil.showShortCustomToast(FaceRecognitionListActivity.this, "人物个数已达上限");
            }
        });
        tipsView.setOnClickListener(view -> new FaceQuestionPopup(this).show());
        // Dismissed by whichever fetch callback in onResume runs first.
        showLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取人像列表,(为空或失败则进入人脸录入页)
        ConnectService.getInstance().getFaceGroups(deviceId, EnvServiceUtil.getInstance().getUserId(), new BaseCallBack() {
            @Override
            public void onFailure(int caseNo, IOException e) {
                dismissLoadingDialog();
                HCamLog.logger().debug(caseNo + Log.getStackTraceString(e));
                // A failed request is handled the same way as an empty list.
                if (finishOnEmpty) {
                    FaceRecognitionListActivity.this.finish();
                    return;
                }
                Intent intent = FaceRecognitionListActivity.this.getIntent();
                intent.setClass(FaceRecognitionListActivity.this, FaceIntoActivity.class);
                intent.putExtra("editable", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("faceGroupList", (Serializable) faceGroups);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCodeFaceInto);
            }

            @Override
            public void onSuccess(Object object) {
                BaseDataResult<ArrayResult<FaceGroupBean>> result = (BaseDataResult<ArrayResult<FaceGroupBean>>) object;
                dismissLoadingDialog();
                // Only a successful response with a non-empty item list replaces the shown groups.
                // A null result, an error flag, missing data or an empty list all take the else
                // branch.
                if (result != null && result.isSuccess() && result.getData() != null && result.getData().getItems() != null && !result.getData().getItems().isEmpty()) {
                    faceGroups.clear();
                    faceGroups.addAll(result.getData().getItems());
                    adapter.notifyDataSetChanged();
                } else {
                    if (finishOnEmpty) {
                        FaceRecognitionListActivity.this.finish();
                        return;
                    }
                    // Opens the enrollment intro. If the user backs out, onActivityResult sets
                    // finishOnEmpty, so the next empty fetch closes this screen.
                    Intent intent = FaceRecognitionListActivity.this.getIntent();
                    intent.setClass(FaceRecognitionListActivity.this, FaceIntoActivity.class);
                    intent.putExtra("editable", true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("faceGroupList", (Serializable) faceGroups);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, requestCodeFaceInto);
                }
            }
        });
    }
}
