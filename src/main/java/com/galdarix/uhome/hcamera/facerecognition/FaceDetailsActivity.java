/*
 * Shows the faces of one group in a five-column grid. The faces are loaded from the server by
 * group id when the screen is created, and again every time a launched screen returns. The edit
 * button retargets the launching intent to the editor and adds the current face list to it. The
 * add tile retargets the same intent to the photo screen, but only while the group has fewer than
 * ten faces.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.bean.ArrayResult;
import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.FaceBean;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceDetailsActivity extends TitleBarActivity {
	private RecyclerView faceRecyclerView;
	private TextView titleView;
	private FaceListAdapter adapter;
	private FaceGroupBean faceGroup;
	List<FaceBean> faces = new ArrayList<>();
	int addRequestCode = 0x0065;
	private int pendingRequestCode = 0x0065;
	private List<FaceGroupBean> faceGroups = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_details);
		setTitleBarCenter("人脸详情");
		setTitleBarRight("编辑");
		setTitleBarRightColor(R.color.pop_blue);
		titleView = (TextView) findViewById(R.id.tv_edit_face);
		faceRecyclerView = (RecyclerView) findViewById(R.id.rv_editor_face);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
		faceRecyclerView.setLayoutManager(gridLayoutManager);
		SpacingItemDecoration mSpaceDecoration = new SpacingItemDecoration();
		faceRecyclerView.addItemDecoration(mSpaceDecoration);
		adapter = new FaceListAdapter(this, faces);
		faceRecyclerView.setAdapter(adapter);
		setTitleBarRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The launching intent is reused, so its extras, such as faceGroup, go along to
				// the editor. The face list added below stays on this activity's intent
				// afterwards.
				Intent intent = getIntent();
				intent.setClass(FaceDetailsActivity.this, EditorFaceDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("faceList", (Serializable) faces);
				intent.putExtras(bundle);
				startActivityForResult(intent, addRequestCode);
			}
		});
		adapter.addListener = new FaceListAdapter.AddClickListener() {
			@Override
			public void onAddClick() {
				// Adding is allowed with 0 to 9 faces. At 10 or more, only the toast is shown.
				if (faces.size() < 10) {

					Intent intent = getIntent();
					intent.setClass(FaceDetailsActivity.this, FaceTakePhotoActivity.class);
					// The flag is put on the same reused intent, so it also stays there for later
					// launches.
					intent.putExtra("editable", false);
					startActivityForResult(intent, addRequestCode);


				}else {
					ToastUtil.showShort(FaceDetailsActivity.this, "最多只能添加10个人脸");
				}
			}
		};
		Intent intent = getIntent();
		faceGroup = (FaceGroupBean) intent.getSerializableExtra("faceGroup");
		faceGroups = (List<FaceGroupBean>) intent.getSerializableExtra("faceGroupList");
		titleView.setText(faceGroup.getSetName());
		loadFaces();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are ignored, so any return, even a cancel, clears the grid
		// and reloads it. Clearing first leaves an empty grid behind the loading dialog until the
		// server answers.
		faces.clear();
		adapter.notifyDataSetChanged();
		showLoadingDialog();
		loadFaces();
	}

	private void loadFaces() {
		ConnectService.getInstance().getFaceGroupFaces(String.valueOf(faceGroup.getId()), new BaseCallBack() {
			@Override
			public void onSuccess(Object o) {
				BaseDataResult result = (BaseDataResult) o;
				dismissLoadingDialog();
				// The list is replaced only on success with non-null items. Otherwise it keeps its
				// current contents, which are empty after a return.
				if (result.isSuccess() && result.getData() != null && ((ArrayResult)result.getData()).getItems() != null) {
					// The field and the adapter are pointed at the server's list. The ten-face
					// check and the list sent to the editor then use the fresh data.
					faces = ((ArrayResult)result.getData()).getItems();
					adapter.faces = faces;
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int status, IOException exception) {
				dismissLoadingDialog();
			}
		});
	}


}
