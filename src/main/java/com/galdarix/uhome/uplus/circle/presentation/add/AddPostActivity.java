/*
 * Hosts the screen for composing a family-circle post from text, up to nine images and links, and
 * hands publishing, cancelling and previews to an AddPostContract presenter. The activity acts as
 * the view, so each button and list listener turns a tap into a presenter call, and the presenter
 * calls back the show methods here. Images come from the camera or a gallery picker, are
 * compressed, and are then pushed into the ImageScrollView. A shared LocalImageHelper singleton
 * carries the camera path, the checked files and the current count between steps. The publish
 * button is re-enabled or greyed out whenever text or attachments change.
 */
package com.galdarix.uhome.uplus.circle.presentation.add;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.uhome.uplus.circle.FamilyCircleInjection;
import com.galdarix.uhome.uplus.circle.presentation.CircleUtil;
import com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview.ImageScrollView;
import com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview.LocalImageHelper;
import com.galdarix.uhome.uplus.ui.widget.imagescrollview.PagerView;
import com.galdarix.uhome.uplus.ui.widget.imageselector.view.ImageSelectorActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.util.ShowEditDialog;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements the view side of AddPostContract; the presenter field must be set before any listener
 * that calls into it fires.
 */
public class AddPostActivity extends Activity implements AddPostContract.View {

    private MProgressDialog progressDialog;
    private ImageScrollView imageScrollView;
    private AddPostContract.Presenter presenter;
    private TextView publishButton;
    /**
     * Kept as a field so the sheet's own click listeners can dismiss it; showPickerSheet replaces
     * it with a new dialog on each open.
     */
    private BottomSheetDialog bottomSheetDialog;
    private EmojiconEditText contentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏功能
        setContentView(R.layout.activity_add_post);

        // Setup order matters: refreshPublishState reads publishButton, contentEditText and
        // imageScrollView, so each bind step must run before the first text or list change can
        // trigger it.
        progressDialog = new MProgressDialog(this);
        bindPublishButton();
        bindCancelButton();
        bindContentTextWatcher();
        bindImageScrollView();
        // Nine is the attachment limit, matching the "9 - current size" quota passed to the
        // gallery picker.
        LocalImageHelper.getInstance().setMaxCount(9);
        // The constructed presenter is not kept here; the field is only assigned through
        // setPresenter/bindPresenter, so presenter.start() on the next line needs that call to
        // have happened during construction.
        new AddPostPresenter(this, this, UserInjection.provideGetCurrentAccount(), FamilyCircleInjection.providePublishPost());
        presenter.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and sent through the same discard check as the cancel button, so
        // it never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            confirmDiscard();
            return true;
        }

        // Other keys return false without calling super, so default key handling is skipped for
        // them.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the one showGallery passes to SystemPermissionUtil, and 2 is the
            // one showCamera passes.
            case 1:
                handleGalleryPermission(requestCode, permissions, grantResults);
                break;
            case 2:
                handleCameraPermission(requestCode, permissions, grantResults);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // Code 1 is the camera capture started in openCamera; 68 is treated as the image
            // picker's result.
            case 1:
                handleCameraResult(requestCode, resultCode, data);
                break;
            case 68:
                handlePickedImages(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void showPostList(int resultCode) {
        // Passes the presenter's result code back to the caller and closes the screen.
        setResult(resultCode);
        finish();
    }

    /**
     * 显示或隐藏进度条
     */
    @Override
    public void showLoadingIndicator(boolean show) {
        if (show)
            progressDialog.show(0);
        else
            progressDialog.dismiss();
    }

    /**
     * 显示失败提示
     */
    @Override
    public void showPublishError() {
        new MToast(this, "发布失败，请稍后重试");
    }

    /**
     * 显示网络错误提示
     */
    @Override
    public void showNetUnconnected() {
        new MToast(this, R.string.network_erro);
    }

    /**
     * 请求照相权限
     */
    @Override
    public void showCamera() {
        // When SystemPermissionUtil reports both permissions already granted, the camera opens at
        // once; otherwise the flow continues in handleCameraPermission under request code 2.
        if (SystemPermissionUtil.permission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2)) {
            openCamera();
        }
    }

    /**
     * 处理照相请求的结果
     */
    private void handleCameraPermission(int requestCode, String[] permissions, int[] grantResults) {
        // Both camera and storage must be granted; a result array with fewer than two entries
        // counts as denied.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            new MToast(this, R.string.permission_carema);
        }
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target path is created and stored in LocalImageHelper so handleCameraResult can read
        // it back after the camera app returns.
        String fileName = LocalImageHelper.getInstance().createCameraImagePath();
        File file = new File(fileName);
        //通过FileProvider传递Uri给其它app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.galdarix.uhome.uplus.fileProvider", file);
            it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(file);
            it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(it, 1);

    }

    /**
     * 处理照片的结果，添加照片回调的照片到照片列表
     */
    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // Reads the path saved by openCamera; nothing is added if it is null or the camera wrote
        // no file there.
        String filePath = LocalImageHelper.getInstance().getCameraImagePath();
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                // Compression runs asynchronously, so the loading indicator covers the gap between
                // onStart and onSuccess or onError.
                OnCompressListener compressListener = new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoadingIndicator(true);
                    }

                    @Override
                    public void onSuccess(File file1) {
                        showLoadingIndicator(false);
                        LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                        localFile.setPath(file1.getPath());
                        Uri uri = Uri.fromFile(file1);
                        localFile.setThumbnailUri(uri.toString());
                        localFile.setOriginalUri(uri.toString());
                        // Camera photos are tagged type 2, while links added in showAddingLink use
                        // type 4.
                        localFile.setType(2);
                        // The checked list is cleared first, so only the new photo is passed to
                        // addFiles rather than files left over from an earlier pick.
                        LocalImageHelper.getInstance().getCheckedFiles().clear();
                        LocalImageHelper.getInstance().getCheckedFiles().add(localFile);
                        LocalImageHelper.getInstance().setResultOk(true);
                        imageScrollView.addFiles(LocalImageHelper.getInstance().getCheckedFiles());
                        refreshPublishState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoadingIndicator(false);
                        new MToast(AddPostActivity.this, "添加失败");
                        e.printStackTrace();
                    }
                };

                // THIRD_GEAR selects Luban's stronger compression level; the listener above
                // receives the compressed file, not the original.
                Luban.with(this)
                        .load(file)
                        .putGear(Luban.THIRD_GEAR)
                        .setCompressListener(compressListener)
                        .launch();

            }
        }
    }

    /**
     * 请求外部SDCARD读写权限
     */
    @Override
    public void showGallery() {
        if (SystemPermissionUtil.permission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
            openGallery();
        }
    }

    /**
     * 处理外部SDCARD读写权限请求的回调结果
     */
    private void handleGalleryPermission(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is handled as a denial and
        // shows the storage-permission toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            new MToast(this, R.string.permission_sdcard);
        }
    }

    /**
     * 打开相册选取照片
     */
    private void openGallery() {
        // Checked files are cleared so earlier selections are not added twice when the picker
        // returns.
        LocalImageHelper.getInstance().getCheckedFiles().clear();
        LocalImageHelper.getInstance().setCurrentSize(imageScrollView.getFiles().size());
        // The picker's maximum is the remaining quota: with 3 attachments already shown it allows
        // 6 more, and with 9 it allows 0.
        ImageSelectorActivity.start(AddPostActivity.this, 9 - imageScrollView.getFiles().size(), 1, false, true, true, true, true);
    }

    /**
     * 选择照片回调
     */
    private void handlePickedImages(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The current size is refreshed before compressing so the helper knows how many slots
            // are already taken.
            LocalImageHelper.getInstance().setCurrentSize(imageScrollView.getFiles().size());
            // The picker returns its selected paths under the "outputList" extra; compressImages
            // loads them into the helper's checked files, which onLoaded then adds to the list.
            ArrayList<String> paths = data.getStringArrayListExtra("outputList");
            imageScrollView.compressImages(paths);
            imageScrollView.setOnLoadPicsCallBack(new ImageScrollView.LoadPicsCallback() {
                @Override
                public void onLoaded() {
                    imageScrollView.addFiles(LocalImageHelper.getInstance().getCheckedFiles());
                    // Enables publishing directly rather than through refreshPublishState, since
                    // at least one picked image is now attached.
                    publishButton.setTextColor(ContextCompat.getColor(AddPostActivity.this, R.color.blue));
                    publishButton.setClickable(true);
                }
            });
        }
    }

    /**
     * 校验链接地址格式
     */
    private boolean isValidUrl(String url) {
        String regex = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        // matches() requires the whole string to fit the pattern, so a valid URL with leading text
        // or spaces is rejected.
        return matcher.matches();
    }

    /**
     * 显示添加链接对话框
     */
    @Override
    public void showAddingLink() {
        ShowEditDialog.showEditDialog(this, "添加链接", "添加链接", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entered text is read from the clicked view's tag; invalid input only shows a
                // toast, and the dialog callback adds nothing.
                String url = view.getTag().toString();
                if (!isValidUrl(url)) {
                    new MToast(AddPostActivity.this, "您所输入的链接地址不合法");
                } else {
                    LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                    localFile.setPath(url);
                    // The link is stored in the LocalFile fields through a file Uri built from the
                    // URL text, in the same way camera photos fill their thumbnail and original
                    // Uris.
                    Uri uri = Uri.fromFile(new File(url));
                    localFile.setThumbnailUri(uri.toString());
                    localFile.setOriginalUri(uri.toString());
                    localFile.setType(4);
                    // Unlike the camera path, the checked list is not cleared before the link is
                    // appended.
                    LocalImageHelper.getInstance().getCheckedFiles().add(localFile);
                    LocalImageHelper.getInstance().setResultOk(true);
                    imageScrollView.addFiles(LocalImageHelper.getInstance().getCheckedFiles());
                    refreshPublishState();
                }
            }
        });
    }

    /**
     * 打开链接
     */
    @Override
    public void showLinkContent(String url) {
        VirtualDomain.getInstance().goToPage(url);
    }

    /**
     * 显示图片
     */
    @Override
    public void showImagesContent(List<LocalImageHelper.LocalFile> files, int index) {
        Intent intent = new Intent(this, PagerView.class);
        // The cast throws ClassCastException unless the list's runtime class is Serializable, as
        // ArrayList is; PagerView reads it back under "FILE_LIST" and starts at "INDEX".
        Serializable serializable = (Serializable) files;
        intent.putExtra("FILE_LIST", serializable);
        intent.putExtra("INDEX", index);
        startActivity(intent);
    }

    @Override
    public void setPresenter(AddPostContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * The single place the presenter field is assigned; every listener and start() depend on it.
     */
    public void bindPresenter(AddPostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 点击发布
     */
    private void bindPublishButton() {
        publishButton = (TextView) findViewById(R.id.iv_family_circle_distribution);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener makes the view clickable again, so this guard, not just
                // setClickable(false), is what stops an empty publish.
                if (isContentEmpty()) return;
                Analytics.onEvent(AddPostActivity.this, "1002100025");
                CircleUtil.hideSoftInput(AddPostActivity.this, contentEditText);
                // Text is trimmed only here, after the emptiness check, so the presenter receives
                // the content without surrounding whitespace.
                String content = contentEditText.getText().toString().trim();
                presenter.publishPost(content, imageScrollView.getFiles());
            }
        });
    }

    /**
     * 点击离开
     */
    private void bindCancelButton() {
        TextView cancelButton = (TextView) findViewById(R.id.iv_family_circle_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AddPostActivity.this, "1002100026");
                confirmDiscard();
            }
        });
    }

    /**
     * 当编辑内容变化时
     */
    private void bindContentTextWatcher() {
        contentEditText = (EmojiconEditText) findViewById(R.id.et_family_circle_distribution_text);
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so the button turns blue on the first character
                // and grey when the text and list are both cleared.
                refreshPublishState();
            }
        });
    }

    /**
     * 设置滚动图片列表的添加、删除、查看图片和链接的监听
     */
    private void bindImageScrollView() {
        imageScrollView = (ImageScrollView) findViewById(R.id.isv_family_circle_distribution_add_pic);
        imageScrollView.setOnAddListener(new ImageScrollView.AddListener() {
            @Override
            public void onAddClick() {
                showPickerSheet();
            }
        });

        imageScrollView.setOnDeleteListener(new ImageScrollView.DeleteListener() {
            @Override
            public void onDeleteClick(final int position) {
                // Removal happens only on the positive button; any other choice just closes the
                // dialog.
                AlertDialogUtil.showDialog(AddPostActivity.this, "是否删除以重新添加?", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Removes by adapter position, then notifies the adapter and updates
                            // the helper's count so the next gallery quota is correct: deleting
                            // one of 9 lets the picker allow 1 again.
                            imageScrollView.getFiles().remove(position);
                            imageScrollView.getAdapter().notifyDataSetChanged();
                            LocalImageHelper.getInstance().setCurrentSize(imageScrollView.getFiles().size());
                            refreshPublishState();
                        }
                    }
                });
            }
        });

        imageScrollView.setOnShowPageListener(new ImageScrollView.ShowPageListener() {
            @Override
            public void onPageClick(int index) {
                presenter.openImagesPreview(imageScrollView.getFiles(), index);
            }
        });

        imageScrollView.setOnShowLinkListener(new ImageScrollView.ShowLinkListener() {
            @Override
            public void onLinkClick(String url) {
                presenter.openLinkPreview(url);
            }
        });
    }

    /**
     * 刷新点击发布是否可用
     */
    private void refreshPublishState() {
        boolean isContentEmpty = isContentEmpty();
        // Clickable state and colour are always set together: dark grey when there is nothing to
        // post, blue otherwise.
        publishButton.setClickable(!isContentEmpty);
        publishButton.setTextColor(ContextCompat.getColor(AddPostActivity.this, isContentEmpty ? R.color.dark_gray : R.color.blue));
    }

    /**
     * 判断内容是否空
     */
    private boolean isContentEmpty() {
        // Empty only when the text is empty and no attachment is present; whitespace-only text
        // counts as content here.
        return contentEditText.getText().toString().isEmpty() && imageScrollView.getFiles().isEmpty();
    }

    /**
     * 提示是否放弃编辑
     */
    private void confirmDiscard() {
        // With nothing entered, cancelling skips the confirmation dialog.
        if (isContentEmpty()) {
            presenter.cancelPublishingPost();
        } else {
            AlertDialogUtil.showDialog(this, "是否放弃？", "否", "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only the positive "是" button hides the keyboard and cancels; "否" just closes
                    // the dialog and leaves the draft in place.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        CircleUtil.hideSoftInput(AddPostActivity.this, contentEditText);
                        presenter.cancelPublishingPost();
                    }
                }
            });
        }
    }

    /**
     * 显示照片选择弹出层
     */
    private void showPickerSheet() {
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        // The sheet offers take photo, pick images, add link and cancel; each option dismisses the
        // sheet before calling the presenter.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_family_circle_distribution_select, null);
        TextView takePhoto = (TextView) view.findViewById(R.id.tv_family_circle_distribution_take_photo);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                presenter.takePicture();
            }
        });

        TextView choosePic = (TextView) view.findViewById(R.id.tv_family_circle_distri_pics);
        choosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                presenter.pickImages();
            }
        });

        TextView chooselink = (TextView) view.findViewById(R.id.tv_family_circle_distribution_add_link);
        chooselink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                presenter.openAddingLink();
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.tv_family_circle_distribution_add_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setContentView(view);

        // After setContentView the inflated view sits inside the dialog's bottom-sheet container,
        // whose behaviour and layout params are adjusted here.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Measuring with UNSPECIFIED gives the content's full natural height, used as the peek
        // height so the whole menu shows without dragging.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The container background is cleared so only the inflated layout's own styling is
        // visible.
        parent.setBackgroundColor(Color.TRANSPARENT);
        behavior.setPeekHeight(view.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Gravity is set on the container's CoordinatorLayout params to top and horizontally
        // centred.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        bottomSheetDialog.show();

    }
}
