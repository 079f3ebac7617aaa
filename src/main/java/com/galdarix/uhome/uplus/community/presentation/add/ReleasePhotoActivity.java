/*
 * Lets the user pick images from local folders, or take a new photo, for a community post.
 * onCreate reads the selection limit, mode and caller type from the intent, then builds the folder
 * popup, the toolbar, a three-column grid and the camera button. It starts the presenter only once
 * storage permission is granted. The adapter reports selection changes to onChange, which enables
 * the next button. The chosen paths either open the multi-picture release web page, for native
 * callers, or go back to the caller as a string list under REQUEST_OUTPUT; in both cases the
 * activity finishes.
 */
package com.galdarix.uhome.uplus.community.presentation.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview.LocalImageHelper;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.adapter.ImageSelectAdapter;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.adapter.ImageSelectAdapter.ImageSelectListener;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.FolderItem;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.ImageItem;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util.GridSpacingItemDecoration;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view.ImageFolderPopupWindow;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.utils.Constants;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.util.SystemUtils;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :  发布图片选择
 */
public class ReleasePhotoActivity extends AppCompatActivity implements ImageSelectListener, ReleasePhotoContract.ReleasePhotoView {
    /**
     * Extra key of the chosen path list in the result intent that onResult sets.
     */
    public static final String REQUEST_OUTPUT = "outputList";
    /**
     * Extra key carrying fromPage, FROM_NATIVE or FROM_WEB_PAGE.
     */
    public static final String REQUEST_TYPE = "typeMode";
    public static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    public static final String EXTRA_SELECT_MODE = "selectMode";
    /**
     * createInstance starts this activity with REQUEST_IMAGE; REQUEST_CAMERA tags the camera
     * intent that onActivityResult checks for.
     */
    public static final int REQUEST_IMAGE = 0x42;
    public static final int REQUEST_CAMERA = 0x43;

    public static final int MODE_MULTIPLE = 1;               //多选模式
    public static final int MODE_SINGLE = 2;                 //单选模式

    /**
     * FROM_NATIVE callers get the release web page; any other value makes the activity return a
     * result instead.
     */
    public static final int FROM_NATIVE = 0;
    public static final int FROM_WEB_PAGE = 1;

    private ReleasePhotoContract.ReleasePhotoPresenter presenter;

    private ImageSelectAdapter imageAdapter;              //应用本地图片目录mAdapter
    private int maxSelectNum = 9;                            //可选择图片的最大数目
    private int selectMode = MODE_MULTIPLE;                  //选择mode
    /**
     * This class never changes the value, so the adapter is always built with it false; photos are
     * taken with the bottom takePhoto button.
     */
    private boolean showCamera = false;

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView cancelSend;
    private TextView folderName;
    private ImageView folderArrow;
    private RelativeLayout folderNameView;
    private TextView nextView;

    //底部栏
    private ImageView takePhoto;
    private ImageFolderPopupWindow folderWindow; //图片文件夹的PopupWindow
    /**
     * Read from REQUEST_TYPE; decides between publishing and returning a result in onSelectDone
     * and onSelectCameraDone.
     */
    private int fromPage;

    /**
     * 启动当前Activity
     *
     * @param fromPage      从哪里跳转而来
     * @param maxSelectNum  多图选择的最大数目
     * @param selectMode    图片选择的模式,多选 or 单选
     * @param activity      当前的activity
     */
    public static void createInstance(Activity activity, int maxSelectNum, int selectMode, int fromPage) {
        Intent intent = new Intent(activity, ReleasePhotoActivity.class);
        intent.putExtra(REQUEST_TYPE, fromPage);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, selectMode);
        // The caller receives the chosen paths in its onActivityResult under REQUEST_IMAGE.
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_release_imageselector);

        initData();
        intView();
        // The presenter field is assigned only in setPresenter, so it must be set by the time
        // presenter.start runs below.
        new ReleasePhotoPresenterImpl(this, this);
	    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	    // When this returns false, loading waits for onRequestPermissionsResult with request code
	    // 1.
	    if(SystemPermissionUtil.permission(this ,perms ,1)){
		    presenter.start();
	    }
    }

    private void initData() {
        // Missing extras fall back to 9 images, multiple selection and FROM_NATIVE.
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
        fromPage = getIntent().getIntExtra(REQUEST_TYPE, FROM_NATIVE);

        // Called here, before startCamera and onActivityResult use LocalImageHelper.getInstance
        // for the camera file path.
        LocalImageHelper.init(this);
    }

    /**
     * Runs after initData, so initRecycleView builds the adapter with the limit and mode taken
     * from the intent.
     */
    private void intView(){
        initFolderView();
        initTabLayout();
        initRecycleView();
        initBottomView();
    }

    /**
     * 文件选择弹窗
     */
    private void initFolderView() {
        folderWindow = new ImageFolderPopupWindow(this, 1);
        folderWindow.setOnFolderSelectListener(this::onFolderSelected);
    }

    void onFolderSelected(String name, List<ImageItem> images) {
        clickFolderWindow(name, images);
    }

    private void initTabLayout(){
        toolbar = (Toolbar) findViewById(R.id.id_com_release_toolbar);
        cancelSend = (TextView) findViewById(R.id.id_com_image_select_cancel);
        folderName = (TextView) findViewById(R.id.id_com_folder_name);
        folderArrow = (ImageView) findViewById(R.id.id_com_folder_arrow);
        folderNameView = (RelativeLayout) findViewById(R.id.id_com_image_folder_view);
        nextView = (TextView) findViewById(R.id.id_com_done_text);

        cancelSend.setOnClickListener(this::onCancelClick);
        folderNameView.setOnClickListener(this::onFolderNameClick);
        // The next button stays disabled until onChange reports a non-empty selection.
        nextView.setEnabled(false);
        nextView.setOnClickListener(this::onNextClick);
    }

    void onCancelClick(View v) {
        finish();
    }

    void onFolderNameClick(View v) {
        showFolderDialog();
    }

    void onNextClick(View v) {
        List<ImageItem> images = imageAdapter.getSelectedImages();
        onSelectDone(images);
    }

    private void initRecycleView(){
        recyclerView = (RecyclerView) findViewById(R.id.id_com_release_folder_list);
        // Three columns, with 2dp spacing converted to pixels for the item decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, SystemUtils.dip2px(this, 2.0F), false));
        recyclerView.setHasFixedSize(true);
        imageAdapter = new ImageSelectAdapter(this, maxSelectNum, selectMode, showCamera, false);
        imageAdapter.setImageSelectListener(this);
        recyclerView.setAdapter(imageAdapter);
    }

    private void initBottomView(){
        takePhoto = (ImageView)findViewById(R.id.id_com_release_take_photo);
        takePhoto.setOnClickListener(this::onTakePhotoClick);
    }

    void onTakePhotoClick(View v) {
        String [] perms = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The camera needs both camera and storage permission; when they are not yet granted,
        // onRequestPermissionsResult with code 2 starts it.
        if(SystemPermissionUtil.permission(this ,perms ,2)){
            startCamera();
        }
    }

    /**
     * 文件夹切换弹出选择框
     */
    public void showFolderDialog() {
        // Toggles the popup and flips the arrow: up while the folder list shows, down once it
        // closes.
        if (folderWindow.isShowing()) {
            folderArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_com_arrow_down));
            folderWindow.dismiss();
        }else{
            folderArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_com_arrow_up));
            folderWindow.showAsDropDown(toolbar);
        }
    }

    public void showImageList() {

    }

    @Override
    public void showFolderList(List<FolderItem> folderItems) {
        folderWindow.setFolders(folderItems);
        // folderItems must hold at least one folder, since the first folder's images fill the
        // grid.
        imageAdapter.setImages(folderItems.get(0).getImages());
    }

    @Override
    public void onChange(List<ImageItem> selectItem) {
        // Zero selected items disable and dim the next button; one or more enable it with the
        // focus colour.
        boolean hasValue = (selectItem.size() != 0);
        nextView.setEnabled(hasValue);
        nextView.setTextColor(hasValue? getResources().getColor(R.color.com_square_group_name_focus)
                : getResources().getColor(R.color.community_apply_reason_hint_color));
    }

    @Override
    public void onTakePhoto() {

    }

    @Override
    public void onPictureClick(ImageItem image, int position) {
    }

    public void clickFolderWindow(String name, List<ImageItem> images) {
        // Picking a folder closes the open popup through the same toggle, then swaps the grid's
        // images and the title.
        showFolderDialog();
        imageAdapter.setImages(images);
        folderName.setText(name);
    }

    /**
     * 点击上传按钮
     */
    public void onSelectDone(List<ImageItem> images) {
        final ArrayList<String> imgPaths = new ArrayList<>();
        // Only the paths are passed on, in the order of the adapter's selected list.
        for (ImageItem imageItem : images) {
            imgPaths.add(imageItem.getPath());
        }

        if (fromPage == FROM_NATIVE) {
            sendImageData(imgPaths);
        } else {
            onResult(imgPaths);
        }
    }

    public void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into this file, and onActivityResult expects to find it again through
        // getCameraImagePath.
        String cameraImagePath = LocalImageHelper.getInstance().createCameraImagePath(); //获取系统拍照的图片的存储地址
        File imageFile = new File(cameraImagePath);
        //7.0以上获取文件资源类型的设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.galdarix.uhome.uplus.fileProvider", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }else{
            Uri uri = Uri.fromFile(imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 拼接图片发布链接并打开网页
     */
    private void sendImageData(ArrayList<String> imgPaths){
        WebParam params = new WebParam("", false, false,false);
        String url = Constants.getReleaseUrl("multiPic");
        StringBuilder linkStr = new StringBuilder();
        // Paths a.jpg and b.jpg give url + "&uplusCommunity:a.jpg,b.jpg,", with a comma after
        // every path, the last one included.
        linkStr.append(url).append("&uplusCommunity:");

        for (String imagePath : imgPaths) {
            linkStr.append(imagePath);
            linkStr.append(",");
        }

        WebViewLauncher.getInstance().launchWebView(this, linkStr.toString(), params);
        // Finishing removes the picker, so going back from the web page does not return to it.
        finish();
    }

    /**
     * 拼接链接发布地址并打开网页
     */
    private void sendLinkData(ArrayList<String> imgPaths){
        // Builds the same path list format as sendImageData, but for the link release page.
        WebParam params = new WebParam("", false, false, false);
        String url = Constants.getReleaseUrl("v2/publishLink");
        StringBuilder linkStr = new StringBuilder();
        linkStr.append(url).append("&uplusCommunity:");

        for (String imagePath : imgPaths) {
            linkStr.append(imagePath);
            linkStr.append(",");
        }

        WebViewLauncher.getInstance().launchWebView(this, linkStr.toString(), params);
        finish();
    }

    public void onResult(ArrayList<String> list) {
        Intent intent = new Intent();
        // RESULT_OK with the path list under REQUEST_OUTPUT; the caller reads it under
        // REQUEST_IMAGE.
        intent.putStringArrayListExtra(REQUEST_OUTPUT, list);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setPresenter(ReleasePhotoContract.ReleasePhotoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful camera captures are handled; a cancelled capture, or any other request
        // code, does nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            String cameraPath = LocalImageHelper.getInstance().getCameraImagePath();
            if (cameraPath != null && new File(cameraPath).exists()) {
                // The media scanner broadcast registers the new photo so gallery queries can list
                // it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPath))));
                onSelectCameraDone(cameraPath);
            }
        }
    }

    public void showSelectImage(List<ImageItem> imageItems) {

    }

    /**
     * A camera photo is published or returned on its own, without the grid selection and the
     * selection limit.
     */
    public void onSelectCameraDone(String cameraPath) {
        final ArrayList<String> imgPaths = new ArrayList<>();
        imgPaths.add(cameraPath);

        if (fromPage == FROM_NATIVE) {
            sendImageData(imgPaths);
        } else {
            onResult(imgPaths);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Code 1 is the storage request from onCreate; only the first result is checked.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                presenter.start();
            }else {
                new MToast(this, R.string.permission_sdcard);
            }
        } else if (requestCode == 2) {
            // Code 2 comes from onTakePhotoClick and needs both camera and storage granted; the
            // length check guards the read of the second result.
            if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]== PackageManager.PERMISSION_GRANTED){
                startCamera();
            }else {
                new MToast(this, R.string.permission_carema);
            }
        }
    }
}
