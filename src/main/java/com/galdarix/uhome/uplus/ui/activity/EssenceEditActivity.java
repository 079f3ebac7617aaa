/*
 * Lets a user create (type 0) or edit (type 1) a group essence made of a title, a pin-to-top flag
 * and an ordered list of GroupContents rows, each holding an image and a description. onCreate
 * wires the views, reads the intent and either seeds one blank row or loads the existing essence
 * into mDatas, which the adapter renders. Row callbacks pick images, clear them and reorder rows,
 * first copying the descriptions typed in the adapter back into mDatas. Saving runs addEssence,
 * then saveMoreImage uploads the images, and its callback calls addGroupEssence or
 * updateGroupEssence by type, each of which sets result 1 and finishes on success.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.im.entity.ImageContent;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.MessageDirection;
import com.galdarix.uhome.im.entity.MessageStatus;
import com.galdarix.uhome.im.lib.ImClient;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.im.imservice.UploadImageResultCallBack;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusGetEssenceDetails;
import com.galdarix.uhome.uplus.data.UplusGroupEssence;
import com.galdarix.uhome.uplus.data.UplusResourceSiteResult;
import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.ui.adapter.EssenceEditAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.NoScrollListView;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.ui.widget.imageselector.view.HistoryImagesSelectorActivity;
import com.galdarix.uhome.uplus.util.SystemPermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class EssenceEditActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView titleLeft;
    private TextView titleCenter;
    private TextView titleRight;
    private TextErrEditText etTitle;
    private LinearLayout btnAdd;
    private ImageView btnTop;
    private EssenceEditAdapter mEssenceEditAdapter;
    private NoScrollListView mNoScrollListView;
    /**
     * 0 creates a new essence and 1 edits the one named by eliteId; it chooses both the startup
     * path in initDatas and which save call runs after the upload.
     */
    private int type;
    private String title;
    private String eliteId;
    /**
     * Index of the row whose image is being chosen; set on item click and read in onActivityResult
     * to know which row gets the picked image.
     */
    private int curPosition = 0;
    /**
     * Rows in display order; at save time each row's index becomes its sort value.
     */
    private List<GroupContents> mDatas;
    private String groupId;
    private String groupNo;
    private MProgressDialog mProgressDialog;
    /**
     * 1 when the top button is selected, else 0; taken from the button at save time and also
     * filled from the loaded essence in edit mode.
     */
    private int isTop;
    /**
     * Image URIs from this group's chat history, offered to the image selector; cleared and
     * rebuilt on every item click.
     */
    private ArrayList<String> localUrls = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essence_edit);
        initViews();
        // initDatas reads views found by initViews and builds the adapter that addListeners then
        // attaches callbacks to, so these three calls must stay in this order.
        initDatas();
        addListeners();
    }

    private void initViews() {
        mProgressDialog = new MProgressDialog(this, true);
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleRight = (TextView) findViewById(R.id.title_right);
        etTitle = (TextErrEditText) findViewById(R.id.et_title);
        btnTop = (ImageView) findViewById(R.id.iv_top);
        btnAdd = (LinearLayout) findViewById(R.id.btn_add);
        mNoScrollListView = (NoScrollListView) findViewById(R.id.list_essence);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        type = getIntent().getIntExtra("type", 0);
        eliteId = getIntent().getStringExtra("eliteId");
        groupId = getIntent().getStringExtra("GroupId");
        groupNo = getIntent().getStringExtra("GroupNo");

        titleCenter.setText(getString(R.string.group_essence_create));
        mDatas = new ArrayList<>();
        // A new essence starts with one empty row to fill; edit mode starts with no rows and
        // getEssenceDetails appends the stored rows when it succeeds.
        if (type == 0) {
            mDatas.add(new GroupContents());
        } else if (1 == type) {
            getEssenceDetails();
        }
        mEssenceEditAdapter = new EssenceEditAdapter(EssenceEditActivity.this, mDatas);
        mEssenceEditAdapter.setType(type);
        mNoScrollListView.setAdapter(mEssenceEditAdapter);
    }

    /**
     * 添加点击监听
     */
    private void addListeners() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        btnTop.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        mEssenceEditAdapter.setOnItemClickLitener(new EssenceEditAdapter.OnItemClickLitener() {
            // Collects history images before opening the selector: only messages with SUCCESS
            // status count, sent ones contribute their local URI and received ones their remote
            // URI, and duplicates are skipped. With no group number the list stays empty and the
            // selector is given null instead.
            @Override
            public void onItemClick(int position) {
                curPosition = position;
                localUrls.clear();
                if (!TextUtils.isEmpty(groupNo)) {
                    List<Message> messageList = ImClient.getInstance().loadAllImgMessage(groupNo);
                    for (int j = 0; j < messageList.size(); j++) {
                        Message message = messageList.get(j);
                        if (message.getStatus() == MessageStatus.SUCCESS) {
                            ImageContent imageContent = (ImageContent) message.getContent();
                            if (MessageDirection.SEND == message.getDirection()) {
                                if (!localUrls.contains(imageContent.getLocalUri())) {
                                    localUrls.add(imageContent.getLocalUri());
                                }
                            } else {
                                if (!localUrls.contains(imageContent.getRemoteUri())) {
                                    localUrls.add(imageContent.getRemoteUri());
                                }
                            }
                        }
                    }
                }
                selectPicFromAlbum();
            }

            @Override
            public void onItemClose(int position) {
                // Only a row that has an image is changed; its URL is blanked so the row counts as
                // having no image, and the first row then fails the save check.
                if (!TextUtils.isEmpty(mDatas.get(position).getImageUrl())) {
                    mDatas.get(position).setImageUrl("");
                    mEssenceEditAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemUp(int position) {
                if (position != 0) {
                    etTitle.requestFocus();
                    etTitle.setFocusable(true);

                    // Copies each description from the adapter into the matching row so the typed
                    // text moves with its row; rows beyond the adapter's list, or all rows when
                    // that list is empty, get an empty description.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mEssenceEditAdapter.getData().size() != 0 && i < mEssenceEditAdapter.getData().size()) {
                            String desStr = mEssenceEditAdapter.getData().get(i);
                            if (!TextUtils.isEmpty(desStr)) {
                                mDatas.get(i).setDesc(desStr);
                            } else {
                                mDatas.get(i).setDesc("");
                            }
                        } else {
                            mDatas.get(i).setDesc("");
                        }
                    }
                    // Swaps the row with the one above: for [A, B, C] and position 2, add(1, C)
                    // gives [A, C, B, C] and remove(3) leaves [A, C, B]. Position 0 is skipped by
                    // the check above.
                    GroupContents groupContents = mDatas.get(position);
                    mDatas.add(position - 1, groupContents);
                    mDatas.remove(position + 1);

                    mEssenceEditAdapter.setData(mDatas);
                    mEssenceEditAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemDown(int position) {
                // The last row cannot move down. Otherwise the row below is moved up: for [A, B,
                // C] and position 0, add(0, B) gives [B, A, B, C] and remove(2) leaves [B, A, C].
                if (mDatas.size() - 1 != position) {
                    etTitle.requestFocus();
                    etTitle.setFocusable(true);

                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mEssenceEditAdapter.getData().size() != 0 && i < mEssenceEditAdapter.getData().size()) {
                            String desStr = mEssenceEditAdapter.getData().get(i);
                            if (!TextUtils.isEmpty(desStr)) {
                                mDatas.get(i).setDesc(desStr);
                            } else {
                                mDatas.get(i).setDesc("");
                            }
                        } else {
                            mDatas.get(i).setDesc("");
                        }
                    }
                    GroupContents groupContents = mDatas.get(position + 1);
                    mDatas.add(position, groupContents);
                    mDatas.remove(position + 2);
                    mEssenceEditAdapter.setData(mDatas);
                    mEssenceEditAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // Returns early, without reading any input, when the network manager reports no
                // connection.
                if (NetManager.getInstance(this).toastNetworkUnavailable()) {
                    return;
                }
                isTop = btnTop.isSelected() ? 1 : 0;
                title = etTitle.getText().toString().trim();
                etTitle.requestFocus();
                etTitle.setFocusable(true);
                // Saving needs a non-blank trimmed title and an image on the first row; otherwise
                // a toast names what is missing and nothing is sent.
                if (!TextUtils.isEmpty(title)) {
                    if (!mDatas.isEmpty() && !TextUtils.isEmpty(mDatas.get(0).getImageUrl())) {
                        addEssence();
                    } else {
                        new MToast(this, R.string.group_essence_no_image);
                    }
                } else {
                    new MToast(this, R.string.group_essence_no_title);
                }
                break;
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.iv_top:
                btnTop.setSelected(!btnTop.isSelected());
                break;
            case R.id.btn_add:
                // A row is added only while there are fewer than 20; a press at 20 adds nothing
                // and greys out and disables the button.
                if (mDatas.size() < 20) {
                    GroupContents groupContents = new GroupContents();
                    mDatas.add(groupContents);
                    mEssenceEditAdapter.notifyDataSetChanged();
                    btnAdd.setEnabled(true);
                    btnAdd.setBackgroundResource(R.color.light_blue);
                } else {
                    btnAdd.setEnabled(false);
                    btnAdd.setBackgroundResource(R.color.light_gray);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply with request code 66 and result code 77 is handled; just the first path in
        // outputList is used, stored on the row at curPosition.
        if (resultCode == 77 && requestCode == 66) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            mDatas.get(curPosition).setImageUrl(images.get(0));
            mEssenceEditAdapter.notifyDataSetChanged();
        }
    }

    //批量上传图片，完成后添加或更新群精华
    private void saveMoreImage() {
        mProgressDialog.show(R.string.geting_data, false);
        // Builds one entry per row, with an empty string for rows without an image, so the upload
        // paths line up by index with mDatas.
        final List<String> tempList = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (!TextUtils.isEmpty(mDatas.get(i).getImageUrl())) {
                tempList.add(mDatas.get(i).getImageUrl());
            } else {
                tempList.add("");
            }
        }
        ImServiceManager.getInstance(this).saveMoreImage(this, tempList, new UploadImageResultCallBack<UplusResourceSiteResult>() {
            @Override
            public void onResult(UplusResourceSiteResult uplusResourceSiteResult) {
                // The URL map from the upload result is passed, together with the same paths list,
                // to the add or update call chosen by type.
                Map<String, String> map = uplusResourceSiteResult.getUrlMap();
                if (type == 0) {
                    addGroupEssence(tempList, map);
                } else if (1 == type) {
                    updateGroupEssence(tempList, map);
                }
            }
        });
    }

    /**
     * 添加群精华
     */
    private void addGroupEssence(List<String> paths, Map<String, String> map) {
        ImServiceManager.getInstance(EssenceEditActivity.this).addGroupEssence(this, groupId, isTop, title, mDatas, paths, map, new ResultHandler<UplusGroupEssence>() {
            @Override
            public void onSuccess(UplusGroupEssence uplusGroupEssence) {
                mProgressDialog.dismiss();
                Intent intent = new Intent();
                // Result code 1 tells the calling screen the essence was saved.
                setResult(1, intent);
                EssenceEditActivity.this.finish();
            }

            @Override
            public void onFailure(HDError error, UplusGroupEssence data) {
                mProgressDialog.dismiss();
                if (error != null) {
                    // An HTTP error with code "0" is shown as no network; any other error gets a
                    // generic failure toast, and a null error shows nothing.
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(EssenceEditActivity.this, R.string.network_none);
                    } else {
                        new MToast(EssenceEditActivity.this, R.string.operation_failure);
                    }
                }
            }
        });
    }

    private void getEssenceDetails() {
        mProgressDialog.show(R.string.geting_data, false);
        ImServiceManager.getInstance(this).getEssenceDetails(this, eliteId, new ResultHandler<UplusGetEssenceDetails>() {
            @Override
            public void onSuccess(UplusGetEssenceDetails uplusGetEssenceDetails) {
                mProgressDialog.dismiss();
                // Restores the pin state, title and rows from the loaded essence; the rows are
                // appended to mDatas and the adapter is told to redraw.
                isTop = uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getIsTop();
                boolean isTopChecked = isTop == 1;
                btnTop.setSelected(isTopChecked);
                etTitle.setText(uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getTitle());
                mDatas.addAll(uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getContentsList());
                mEssenceEditAdapter.setType(type);
                mEssenceEditAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HDError error, UplusGetEssenceDetails data) {
                mProgressDialog.dismiss();
                if (error != null) {
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(EssenceEditActivity.this, R.string.network_none);
                    } else {
                        new MToast(EssenceEditActivity.this, R.string.operation_failure);
                    }
                }
            }
        });
    }

    private void updateGroupEssence(List<String> paths, Map<String, String> map) {
        // Shows the progress dialog again; saveMoreImage already showed it before the upload.
        mProgressDialog.show(R.string.geting_data, false);
        ImServiceManager.getInstance(this).updateGroupEssence(this, isTop, title, mDatas, eliteId, paths, map, new ResultHandler<UplusGroupEssence>() {
            @Override
            public void onSuccess(UplusGroupEssence uplusGroupEssence) {
                mProgressDialog.dismiss();
                new MToast(EssenceEditActivity.this, R.string.group_essence_update);
                Intent intent = new Intent();
                setResult(1, intent);
                EssenceEditActivity.this.finish();
            }

            @Override
            public void onFailure(HDError error, UplusGroupEssence data) {
                mProgressDialog.dismiss();
                if (error != null) {
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(EssenceEditActivity.this, R.string.network_none);
                    } else if (error.getErrorType() == ErrorType.UHOME_PROTOCOL_ERROR) {
                        new MToast(EssenceEditActivity.this, data.getGroupEssence().getSaasBaseResult().getRetInfo());
                    } else {
                        new MToast(EssenceEditActivity.this, R.string.operation_failure);
                    }
                }
            }
        });
    }

    private void addEssence() {
        // A title that is exactly the text null is sent wrapped in double quotes.
        if ("null".equals(title)) {
            title = "\"null\"";
        }
        List<GroupContents> tempList = new ArrayList<>();
        // Copies descriptions from the adapter into the rows, then collects rows whose image and
        // description both count as empty under isEmpty; for example a row with no image and a
        // blank description is collected and removed below.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mEssenceEditAdapter.getData().size() != 0) {
                String desStr = mEssenceEditAdapter.getData().get(i);
                if (!TextUtils.isEmpty(desStr)) {
                    mDatas.get(i).setDesc(desStr);
                } else {
                    mDatas.get(i).setDesc("");
                }
            }
            if (isEmpty(mDatas.get(i).getImageUrl()) && isEmpty(mDatas.get(i).getDesc())) {
                tempList.add(mDatas.get(i));
            }
        }
        //满足条件是空数据，将空置的数据及进行删除
        mDatas.removeAll(tempList);
        //添加全部集合之后给其Sort 赋值
        for (int i = 0; i < mDatas.size(); i++) {
            // Sort values are assigned after removal, so the saved rows are numbered 0, 1, 2 and
            // so on without gaps.
            mDatas.get(i).setSort(i);
        }
        saveMoreImage();
    }

    /**
     * Treats null, an empty string and the literal text null as empty.
     */
    private boolean isEmpty(String str) {
        boolean result = false;
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            result = true;
        }
        return result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1 is the request code passed to the permission check in selectPicFromAlbum; on grant
            // the selection is retried, otherwise a storage permission toast is shown.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPicFromAlbum();
                } else {
                    new MToast(this, R.string.permission_sdcard);
                }
                break;
            default:
        }
    }

    private void selectPicFromAlbum() {
        // Opens the selector only when the READ_EXTERNAL_STORAGE check returns true; history
        // images are passed only when a group number is set.
        if (SystemPermissionUtil.permission(EssenceEditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, 1)) {
            if (!TextUtils.isEmpty(groupNo)) {
                HistoryImagesSelectorActivity.start(EssenceEditActivity.this, localUrls);
            } else {
                HistoryImagesSelectorActivity.start(EssenceEditActivity.this, null);
            }
        }
    }
}
