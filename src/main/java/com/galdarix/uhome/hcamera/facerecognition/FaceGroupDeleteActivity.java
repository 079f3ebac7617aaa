/*
 * Lets the user pick face groups from a list and delete them on the camera's server. The list
 * comes from the "faceGroupList" extra; rows are toggled in FaceGroupSelectAdapter, and the title
 * bar's right button selects every row. The bottom delete label looks inactive while nothing is
 * selected and opens a confirm dialog otherwise. Confirming sends the selected groups through
 * delFaceGroup. On success, the deleted names are removed from the local list and the screen
 * returns RESULT_OK and closes; on failure it toasts and stays open.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.widget.DeleteAlertDialog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FaceGroupDeleteActivity extends TitleBarActivity {

    private RecyclerView deleteRecycler;
    TextView deleteText;
    DeleteAlertDialog deleteDialog;

    FaceGroupSelectAdapter adapter;

    /**
     * Null until the end of onCreate, where it is filled from the intent and handed to the
     * adapter.
     */
    List<FaceGroupBean> faceGroups;

    String deviceId;
    Context context;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_delete);

        context = this;

        super.setTitleBarCenter("人脸识别");
        super.setTitleBarLeft("取消");
        super.setTitleBarLeftColor(R.color.pop_blue);
        super.setTitleBarRight("全选");
        super.setTitleBarRightColor(R.color.pop_blue);
        deleteRecycler = (RecyclerView) findViewById(R.id.rv_delete);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        final LinearLayoutManager manager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false
        );
        deleteRecycler.setLayoutManager(manager);
        // faceGroups is still null here; the real list is assigned to adapter.faceGroups after the
        // intent is read at the end of onCreate.
        adapter = new FaceGroupSelectAdapter(this, faceGroups);
        // Runs whenever the adapter's selection changes. With zero groups selected the label gets
        // the unselected icon and color_999999 text; otherwise it gets the active icon and
        // color_333333.
        adapter.selectionListener = new FaceGroupSelectAdapter.SelectionListener() {

            @Override
            public void onSelectionChanged() {
                boolean isEmpty = adapter.getSelectedFaceGroups()
                        .size() == 0;
                if (isEmpty) {
                    Drawable error = getResources().getDrawable(R.drawable.shanchu_weixuanzhong);
                    deleteText.setCompoundDrawablesWithIntrinsicBounds(
                            null, error, null, null
                    );
                    deleteText.setTextColor(getColor(R.color.color_999999));
                } else {

                    Drawable error = getResources().getDrawable(R.drawable.shanchu);
                    deleteText.setCompoundDrawablesWithIntrinsicBounds(
                            null, error, null, null
                    );
                    deleteText.setTextColor(getColor(R.color.color_333333));


                }
            }
        };
        deleteRecycler.setAdapter(adapter);
        deleteDialog = new DeleteAlertDialog(this);
        // Built once and reused for each delete; the two factory methods below supply the cancel
        // and delete button listeners.
        deleteDialog.create()
                .setMessage("确定要删除所选定内容吗?")
                .setNegButton("取消", OnClickNegLister(deleteDialog)).setPosButton("删除",
                OnClickListenerPos(deleteDialog)
        );
        setTitleBarRightClick(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                ViewClickInjector.viewOnClick(this, view);
                // Acts only while the right title text reads "全选" (select all).
                String content = ((TextView) view.findViewById(R.id.title_bar_right_text)).getText()
                        .toString();
                if ("全选".equals(content)) {
                    // Clears the set first so no index is added twice, then adds every index from
                    // 0 to size-1 and redraws. It also sets the active look of the delete label
                    // directly.
                    adapter.selectedPositions.clear();
                    for (int i = 0; i < adapter.faceGroups.size(); i++) {
                        adapter.selectedPositions.add(i);
                    }
                    adapter.notifyDataSetChanged();
                    Drawable error = getResources().getDrawable(R.drawable.shanchu);
                    deleteText.setCompoundDrawablesWithIntrinsicBounds(
                            null, error, null, null
                    );
                    deleteText.setTextColor(getColor(R.color.color_333333));
                }
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                ViewClickInjector.viewOnClick(this, view);
                int size = adapter.getSelectedFaceGroups()
                        .size();
                // With nothing selected, tapping the label does nothing and no dialog appears.
                if (size == 0) {
                    return;
                }
                // Recolors the dialog buttons, delete in google_red and cancel in gray, each time
                // before showing it.
                deleteDialog.posButton.setTextColor(
                        deleteDialog.context.getResources().getColor(R.color.google_red));
                deleteDialog.negButton.setTextColor(
                        deleteDialog.context.getResources().getColor(R.color.gray));
                deleteDialog.show();
            }
        });
        final Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        faceGroups = (List<FaceGroupBean>) intent.getSerializableExtra("faceGroupList");

        if (faceGroups == null) {
            faceGroups = new ArrayList<>();
        }
        // Replaces the null list given to the constructor and redraws the rows.
        adapter.faceGroups = faceGroups;
        adapter.notifyDataSetChanged();
    }

    /**
     * The cancel listener only forwards the click to the GrowingIO injector.
     */
    private View.OnClickListener OnClickNegLister(final DeleteAlertDialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ViewClickInjector.viewOnClick(this, view);
            }
        };
    }

    private View.OnClickListener OnClickListenerPos(final DeleteAlertDialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ViewClickInjector.viewOnClick(this, view);
                // The selection is captured when Delete is confirmed; this same list is sent to
                // the server and later used to prune faceGroups.
                final List<FaceGroupBean> selectedFaceGroups = adapter.getSelectedFaceGroups();
                ConnectService.getInstance()
                        .delFaceGroup(deviceId,
                                EnvServiceUtil.getInstance()
                                        .getUserId(), selectedFaceGroups, new BaseCallBack() {
                                    @Override
                                    public void onSuccess(final Object o) {
                                        final BaseResult baseResult = (BaseResult) o;
                                        // A success result toasts "deleted" and prunes the list;
                                        // otherwise the server's retInfo text is shown as the
                                        // toast.
                                        if (baseResult.isSuccess()) {
                                            ToastUtil.showShortCustomToast(context, "删除成功");
                                            //删除成功
                                            for (int i = 0; i < selectedFaceGroups.size(); i++) {
                                                for (int j = 0; j < faceGroups.size(); j++) {
                                                    if (selectedFaceGroups.get(i)
                                                            .getSetName()
                                                            .equals(faceGroups.get(j)
                                                                    .getSetName())) {
                                                        faceGroups.remove(j);
                                                        j--;
                                                    }
                                                }
                                            }
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        } else {
                                            // 删除失败
                                            ToastUtil.showShortCustomToast(
                                                    context, baseResult.getRetInfo());
                                        }

                                        // The dialog is dismissed in both success and error cases.
                                        deleteDialog.dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(
                                            final int statusCode, final IOException exception
                                    ) {
                                        // A transport failure shows "delete failed", dismisses the
                                        // dialog and leaves the list and selection unchanged.
                                        ToastUtil.showShortCustomToast(context, "删除失败");

                                        deleteDialog.dialog.dismiss();
                                    }
                                });
            }
        };
    }
}
