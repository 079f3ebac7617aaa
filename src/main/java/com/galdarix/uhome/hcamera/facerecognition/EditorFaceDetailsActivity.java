/*
 * Lets the user rename one face group and delete faces from it. The group name is shown in a title
 * view and the faces in a five-column grid. Tapping the title builds a rename dialog by hand from
 * InputDialog's public fields. On confirm, the dialog asks the server to rename the group it names
 * by the title's current text. Tapping a face asks for confirmation, calls the server, and on
 * success drops the face from the shared list. The device id, group and face list are read from
 * the launching intent at the end of onCreate, before any listener can fire.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.FaceBean;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.widget.DeleteAlertDialog;
import com.galdarix.uhome.hcamera.widget.InputDialog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditorFaceDetailsActivity extends TitleBarActivity {
	private RecyclerView faceRecyclerView;
	TextView titleView;
	FaceEditorAdapter adapter;
	/**
	 * Starts empty so the adapter can be built before the intent is read. It is replaced at the
	 * end of onCreate, and the adapter is pointed at the same list, so removals here show in the
	 * grid.
	 */
	List<FaceBean> faces = new ArrayList<>();
	Context context;
	String deviceId;
	FaceGroupBean faceGroup;
	
	private int requestCode = 0x0065;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_face_details);
		context = this;
		setTitleBarCenter("编辑人脸详情");
		setTitleBarLeft("取消");
		setTitleBarLeftColor(R.color.pop_blue);
		titleView = (TextView) findViewById(R.id.tv_edit_face);
        faceRecyclerView = (RecyclerView) findViewById(R.id.rv_editor_face);
        // Five faces per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        faceRecyclerView.setLayoutManager(gridLayoutManager);
		SpacingItemDecoration mSpaceDecoration = new SpacingItemDecoration();
		faceRecyclerView.addItemDecoration(mSpaceDecoration);
		adapter = new FaceEditorAdapter(this, faces);
		faceRecyclerView.setAdapter(adapter);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prefill comes from faceGroup, which a successful rename never updates. So
				// the dialog always offers the name the screen was opened with, not the one now in
				// the title.
				InputDialog dialog = new InputDialog(context, faceGroup.getSetName());
				View dialogView = LayoutInflater.from(dialog.context).inflate(R.layout.view_edit_face_group_name_alertdialog, null);
				dialog.root = (LinearLayout) dialogView.findViewById(R.id.lLayout_bg);
				dialog.editText = (EditText) dialogView.findViewById(R.id.et_name);
				// The watcher is added before the prefill, so the prefilled text also passes
				// through it.
				dialog.editText.addTextChangedListener(dialog.lengthWatcher);
				if (!TextUtils.isEmpty(dialog.title)) {
					dialog.editText.setText(dialog.title);
				}
				dialog.negButton = (Button) dialogView.findViewById(R.id.btn_neg);
				// Both buttons and the divider start hidden. The block after the listeners shows
				// whichever ones the two enabled flags call for.
				dialog.negButton.setVisibility(View.GONE);
				dialog.posButton = (Button) dialogView.findViewById(R.id.btn_pos);
				dialog.posButton.setVisibility(View.GONE);
				dialog.divider = (ImageView) dialogView.findViewById(R.id.img_line);
				dialog.divider.setVisibility(View.GONE);
				dialog.dialog = new Dialog(dialog.context, R.style.AlertDialogStyle);
				dialog.dialog.setContentView(dialogView);
				// The dialog is 72% of the display width, cast down to whole pixels. For example,
				// 1080 * 0.72 = 777.6 becomes 777.
				dialog.root.setLayoutParams(new FrameLayout.LayoutParams((int) (dialog.display.getWidth() * 0.72),
						FrameLayout.LayoutParams.WRAP_CONTENT));
				View.OnClickListener cancelListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				};
				dialog.negEnabled = true;
				dialog.negButton.setText("取消");
				dialog.negButton.setOnClickListener(new InputDialog.NegativeClickListener(dialog, cancelListener));
				View.OnClickListener confirmListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty input shows a toast and makes no server call.
						if (TextUtils.isEmpty(dialog.getText())) {
							ToastUtil.showShortCustomToast(context, "请输入新名称");
							return;
						}
						// The server call identifies the group by its current name, as shown in the
						// title, and passes the typed text as the new name.
						ConnectService.getInstance().editFaceGroupInfo(deviceId,
								EnvServiceUtil.getInstance().getUserId(), titleView.getText().toString(), dialog.getText(), new BaseCallBack() {
									@Override
									public void onSuccess(Object o) {
										BaseResult result = (BaseResult) o;
										if (result.isSuccess()) {
											// The title is changed only when the server reports
											// success. The rename and delete calls both send the
											// title's text as the group name, so after this they
											// send the new name.
											titleView.setText(dialog.getText());
										}else{
											ToastUtil.showShortCustomToast(context, "修改失败");
										}
									}

									@Override
									public void onFailure(int status, IOException exception) {
										ToastUtil.showShortCustomToast(context, "修改失败");
									}
								});
					}
				};
				dialog.posEnabled = true;
				dialog.posButton.setText("确定");
				dialog.posButton.setOnClickListener(new InputDialog.PositiveClickListener(dialog, confirmListener));
				// Pick button visibility and backgrounds depending on which buttons are enabled
				if (!dialog.posEnabled && !dialog.negEnabled) {
					dialog.posButton.setText("确定");
					dialog.posButton.setVisibility(View.VISIBLE);
					dialog.posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
					dialog.posButton.setOnClickListener(new InputDialog.DismissClickListener(dialog));
				}
				// Both flags are set to true just above, so this branch is the one that runs. It
				// shows both buttons with left and right backgrounds and the divider between them.
				if (dialog.posEnabled && dialog.negEnabled) {
					dialog.posButton.setVisibility(View.VISIBLE);
					dialog.posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
					dialog.negButton.setVisibility(View.VISIBLE);
					dialog.negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
					dialog.divider.setVisibility(View.VISIBLE);
				}
				if (dialog.posEnabled && !dialog.negEnabled) {
					dialog.posButton.setVisibility(View.VISIBLE);
					dialog.posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
				}
				if (!dialog.posEnabled && dialog.negEnabled) {
					dialog.negButton.setVisibility(View.VISIBLE);
					dialog.negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
				}
				dialog.dialog.show();
			}
		});
		// Each tap opens its own confirmation dialog. The server is called only from its delete
		// button; the cancel listener adds no action.
		adapter.itemClickListener = new FaceEditorAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position, FaceBean bean) {

				DeleteAlertDialog dialog = new DeleteAlertDialog(context);
				dialog.create().setMessage("确定要删除所选内容吗?")
				.setNegButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).setPosButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The face is chosen by its id within the group named by the title's name.
						ConnectService.getInstance().delFaceGroupFace(deviceId,
								EnvServiceUtil.getInstance().getUserId(), titleView.getText().toString(), bean.getFaceid(), new BaseCallBack() {
									@Override
									public void onSuccess(Object o) {
										BaseResult result = (BaseResult) o;
										if (result.isSuccess()) {
											// The position was captured when the face was tapped.
											// `faces` and `adapter.faces` are the same list, so
											// one removal plus a full refresh updates the grid.
											faces.remove(position);
											adapter.notifyDataSetChanged();
											ToastUtil.showShortCustomToast(context,"删除成功");
										}else{
											// A rejected delete shows the server's own message,
											// not a fixed text.
											ToastUtil.showShortCustomToast(context,result.getRetInfo());
										}
									}

									@Override
									public void onFailure(int status, IOException exception) {
										ToastUtil.showShortCustomToast(context,"删除失败");
									}
								});
					}
				});
				dialog.show();
			}
		};
        Intent intent = getIntent();
        // This reads the same intent as the line above; the device id is sent with both the rename
        // and the delete calls.
        deviceId =  getIntent().getStringExtra("deviceId");
        faceGroup = (FaceGroupBean) intent.getSerializableExtra("faceGroup");
        titleView.setText(faceGroup.getSetName());
		// The unchecked cast trusts the sender to pass a list of FaceBean. The adapter is switched
		// to this list so that deletions through `faces` change what it shows.
		faces = (List<FaceBean>) intent.getSerializableExtra("faceList");
		adapter.faces = faces;
		adapter.notifyDataSetChanged();
	}
}
