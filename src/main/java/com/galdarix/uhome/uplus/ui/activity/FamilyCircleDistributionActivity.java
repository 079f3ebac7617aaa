/*
 * Composes and publishes a family circle post made of text plus up to nine attachments, which are
 * pictures from the camera or a gallery picker, or web links. The attachments live in the
 * ImageScrollView's file list. That list is the shared state read by the send-button checks, the
 * delete dialog, the delete broadcast receiver and the publish step. New items arrive through the
 * bottom-sheet menu, the permission callbacks and onActivityResult, and each is staged in
 * LocalImageHelper's checked items before being handed to the scroll view. Publishing first
 * uploads any pictures, writes the returned urls into ordered slots, then posts the text, a type
 * code and the slots through FamilyCircleDistributionManager, closing the screen on success.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.familycircle.FamilyCircleDistributionManager;
import com.galdarix.uhome.uplus.business.familycircle.bean.DistributionBean;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.im.imservice.UploadImageResultCallBack;
import com.galdarix.uhome.uplus.data.UplusResourceSiteResult;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.imagescrollview.ImageScrollView;
import com.galdarix.uhome.uplus.ui.widget.imagescrollview.LocalImageHelper;
import com.galdarix.uhome.uplus.ui.widget.imagescrollview.PagerView;
import com.galdarix.uhome.uplus.ui.widget.imageselector.view.ImageSelectorActivity;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.util.RxBus;
import com.galdarix.uhome.uplus.util.ShowEditDialog;
import com.galdarix.uhome.uplus.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.util.SystemUtils;
import com.galdarix.uhome.uplus.util.UrlLinkUtil;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observer;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布家庭圈绘制布局
 */
public class FamilyCircleDistributionActivity extends Activity {


    /**
     * Attachment kinds, stored as each LocalFile's type; doDistribution also reuses these values
     * as the post type sent to the server, chosen from the mix of attachments rather than one per
     * attachment.
     */
    public static final int ADD_ADJUNCT_TYPE_PIC = 2;
    public static final int ADD_ADJUNCT_TYPE_VIDEO = 3;
    public static final int ADD_ADJUNCT_TYPE_LINK = 4;
    public static final int ADD_ADJUNCT_TYPE_CONTENT = 1;
    /**
     * Broadcast action that DeleteBigPicBroadcastReceiver listens for; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    public static final String DELETE_BIG_PIC_BROAD_RECEIVER = "com.galdarix.uhome.uplus.DELETE_BIG_PIC";

    private Activity activity = FamilyCircleDistributionActivity.this;
    private ImageScrollView uploadScrollView;//图片+文件控件
    private TextView cancel;//取消按钮
    private TextView send;//发送按钮
    private EmojiconEditText content;//输入框
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Local paths of the picture attachments, rebuilt on every publish in attachment order and
     * passed to the image upload.
     */
    private List<String> picPaths;
    private Context ctx;
    /**
     * Post type code chosen in doDistribution from which attachment kinds are present; it keeps
     * its previous value when none of the branches there match.
     */
    private int type;
    /**
     * Set while scanning attachments in doDistribution and cleared only on the failure paths of
     * the picture route, whereas isLinks is reset before each scan.
     */
    private boolean isPics;
    private boolean isLinks;
    /**
     * sendProgressDialog covers the whole publish including the upload; lubanProgressDialog covers
     * compression of a camera photo.
     */
    private MProgressDialog sendProgressDialog, lubanProgressDialog;

    private DeleteBigPicBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        setContentView(R.layout.activity_family_circle_distribution);
        // Registered here and unregistered in onDestroy, so broadcasts only edit the attachment
        // list while this screen exists; onReceive runs on the main thread after onCreate returns,
        // by which time initView has set uploadScrollView.
        IntentFilter counterActionFilter = new IntentFilter(DELETE_BIG_PIC_BROAD_RECEIVER);
        receiver = new DeleteBigPicBroadcastReceiver();
        registerReceiver(receiver, counterActionFilter);
        initView();
        initListener();
    }

    private void initView() {
        sendProgressDialog = new MProgressDialog(activity);
        lubanProgressDialog = new MProgressDialog(activity);
        uploadScrollView = (ImageScrollView) this.findViewById(R.id.isv_family_circle_distribution_add_pic);
        // Caps the shared image helper at nine attachments, the same limit doPicture uses when
        // computing how many more the picker may return.
        LocalImageHelper.getInstance().setTotalSize(9);
        cancel = (TextView) this.findViewById(R.id.iv_family_circle_cancel);
        send = (TextView) this.findViewById(R.id.iv_family_circle_distribution);
        content = (EmojiconEditText) this.findViewById(R.id.et_family_circle_distribution_text);
    }

    private void initListener() {
        // Cancel hides the keyboard and defers to cancelDistribution, which either closes at once
        // or asks first.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(FamilyCircleDistributionActivity.this.activity, "1002100026");
                SystemUtils.hideSoftInput(activity, content);
                cancelDistribution();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(FamilyCircleDistributionActivity.this.activity, "1002100025");
                // A network state of 0 is treated as offline; only otherwise is the progress
                // dialog shown and publishing started, and each outcome path handled in
                // doDistribution dismisses it again.
                if (NetManager.getInstance(activity).getNetworkState() == 0) {
                    new MToast(activity, R.string.network_none);
                } else {
                    sendProgressDialog.show(0, false, Integer.MAX_VALUE);
                    SystemUtils.hideSoftInput(activity, content);
                    doDistribution();
                }
            }
        });

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send is enabled when the trimmed text is non-empty or at least one attachment
                // exists, so whitespace-only text with no attachments keeps it grey and
                // unclickable; a matching check runs after deletions and in onResume.
                if (content.getText().toString().trim().isEmpty() && uploadScrollView.getFiles().size() == 0) {
                    send.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
                    send.setClickable(false);
                } else {
                    send.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                    send.setClickable(true);
                }
            }
        });


        uploadScrollView.setOnAddListener(new ImageScrollView.OnAddListener() {
            @Override
            public void onClick() {
                showDialog();
            }
        });

        uploadScrollView.setOnDeleteListener(new ImageScrollView.OnDeleteListener() {
            @Override
            public void onDelete(final int pos) {
                // Confirms before removing the tapped attachment; in DialogInterface,
                // BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2.
                AlertDialogUtil.showDialog(activity, "是否删除以重新添加?", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (-2 == which) {
                            dialogInterface.dismiss();
                        } else if (-1 == which) {
                            dialogInterface.dismiss();
                            // After removal the adapter is refreshed and the helper's current size
                            // is synced so the picker limit stays right, then the send-button rule
                            // runs again because the list may now be empty.
                            uploadScrollView.getFiles().remove(pos);
                            uploadScrollView.getAdapter().notifyDataSetChanged();
                            LocalImageHelper.getInstance().setCurrentSize(uploadScrollView.getFiles().size());

                            if (content.getText().toString().trim().isEmpty() && uploadScrollView.getFiles().size() == 0) {
                                send.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
                                send.setClickable(false);
                            } else {
                                send.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                                send.setClickable(true);
                            }
                        }
                    }
                });

            }
        });

        uploadScrollView.setOnShowPageListener(new ImageScrollView.OnShowPageListener() {
            @Override
            public void onClick(int pos) {
                // Opens a pager over the full attachment list at the tapped index; the list is
                // passed as a Serializable extra.
                Intent intent = new Intent(activity, PagerView.class);
                intent.putExtra("FILE_LIST", (Serializable) uploadScrollView.getFiles());
                intent.putExtra("INDEX", pos);
                startActivity(intent);
            }
        });

        uploadScrollView.setOnShowLinkListener(new ImageScrollView.OnShowLinkListener() {
            @Override
            public void onClick(String url) {
                VirtualDomain.getInstance().goToPage(url);
            }
        });
    }

    /**
     * Builds the bottom sheet offering camera, gallery, add-link and cancel. Camera and gallery
     * act at once only when SystemPermissionUtil.permission returns true; the numbers 2 and 1
     * passed to it are the request codes handled in onRequestPermissionsResult, which calls
     * doCamera or doPicture once access is granted. The sheet is dismissed in either case.
     */
    public void showDialog() {
        bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_family_circle_distribution_select, null);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_family_circle_distribution_take_photo);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemPermissionUtil.permission(ctx, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2)) {
                    doCamera();
                }
                bottomSheetDialog.dismiss();
            }
        });
        TextView tvPicture = (TextView) view.findViewById(R.id.tv_family_circle_distri_pics);
        tvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemPermissionUtil.permission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
                    doPicture();
                }
                bottomSheetDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_family_circle_distribution_add_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowEditDialog.showEditDialog(activity, "添加链接", "添加链接", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entered text is read from the clicked view's tag; a valid URL
                        // becomes a link-type LocalFile whose path is the URL itself, with a
                        // file-scheme URI built from that string as both thumbnail and original
                        // URI.
                        String link = v.getTag().toString();
                        if (UrlLinkUtil.isUrlString(link)) {
                            File file = new File(link);
                            Uri uri = Uri.fromFile(file);
                            LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                            localFile.setPath(link);
                            localFile.setThumbnailUri(uri.toString());
                            localFile.setOriginalUri(uri.toString());
                            localFile.setType(ADD_ADJUNCT_TYPE_LINK);
                            // Checked items are cleared first so addFiles receives only this one
                            // link and nothing left over from an earlier pick.
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                            LocalImageHelper.getInstance().getCheckedItems().add(localFile);
                            LocalImageHelper.getInstance().setResultOk(true);
                            uploadScrollView.addFiles(LocalImageHelper.getInstance().getCheckedItems());
                            // A link counts as an attachment, so send becomes clickable even when
                            // the text is empty.
                            send.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                            send.setClickable(true);
                        } else {
                            new MToast(activity, "您所输入的链接地址不合法");
                        }
                    }
                });
                bottomSheetDialog.dismiss();
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_family_circle_distribution_add_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(view);
        // The sheet's parent container only exists after setContentView, so the behaviour and
        // layout params are read after that call.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the menu's natural
        // height; using it as the peek height shows the whole menu at once instead of a partly
        // collapsed sheet.
        view.measure(0, 0);
        // A transparent parent means only the inflated layout's own background is drawn.
        parent.setBackgroundColor(Color.TRANSPARENT);
        behavior.setPeekHeight(view.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);
        bottomSheetDialog.show();
    }

    /**
     * 取消发布
     */
    private void cancelDistribution() {
        // Closes directly when nothing has been entered, otherwise asks whether to discard; unlike
        // the send-button check, the text is not trimmed here, so whitespace alone brings up the
        // prompt.
        if (content.getText().toString().isEmpty() && uploadScrollView.getFiles().size() == 0) {
            finish();
        } else {
            AlertDialogUtil.showDialog(activity, "是否放弃？", "否", "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (-2 == which) {
                        dialogInterface.dismiss();
                    } else if (-1 == which) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 发布
     */
    private void doDistribution() {

        // count tallies picture attachments, and it must equal the number of urls the upload
        // returns for the post to go ahead.
        int count = 0;

        // One slot per attachment, sorted by its position in the list. Picture slots get link type
        // 1 and receive their url after the upload; link slots get type 2 and their url now.
        // Attachments of any other type leave a null slot.
        final DistributionBean[] urls = new DistributionBean[uploadScrollView.getFiles().size()];
        picPaths = new ArrayList<>();
        isLinks = false;
        for (int i = 0; i < uploadScrollView.getFiles().size(); i++) {
            switch (uploadScrollView.getFiles().get(i).getType()) {
                case ADD_ADJUNCT_TYPE_PIC:
                    picPaths.add(uploadScrollView.getFiles().get(i).getPath());
                    urls[i] = new DistributionBean();
                    urls[i].setSort(i);
                    urls[i].setLinkType(1);
                    count++;
                    isPics = true;
                    break;
                case ADD_ADJUNCT_TYPE_LINK:
                    urls[i] = new DistributionBean();
                    urls[i].setSort(i);
                    urls[i].setLinkType(2);
                    urls[i].setLinkUrl(uploadScrollView.getFiles().get(i).getPath());
                    isLinks = true;
                    break;
            }
        }
        // Post type from the attachment mix: pictures and links give 4, pictures only give 2,
        // links only give 3, and text with no attachments gives 1. For example, one picture plus
        // one link sends type 4.
        if (isPics & isLinks) {
            type = ADD_ADJUNCT_TYPE_LINK;
        } else if (isPics & !isLinks) {
            type = ADD_ADJUNCT_TYPE_PIC;
        } else if (!isPics & isLinks) {
            type = ADD_ADJUNCT_TYPE_VIDEO;
        } else if (!TextUtils.isEmpty(content.getText().toString()) & !isLinks & !isPics) {
            type = ADD_ADJUNCT_TYPE_CONTENT;
        }
        // Picture route: upload all paths first, then post. For attachments [picture, link,
        // picture], picPaths holds two paths, count is 2, slots 0 and 2 wait for urls, and slot 1
        // already carries the link.
        if (isPics) {
            final int finalCount = count;
            ImServiceManager.getInstance(activity).saveMoreImage(getApplicationContext(), picPaths, new UploadImageResultCallBack<UplusResourceSiteResult>() {
                @Override
                public void onResult(UplusResourceSiteResult uplusResourceSiteResult) {
                    // A result code of 1000 is handled as an upload failure; the code on the
                    // result object is then changed to 1001, and the user is told publishing
                    // failed.
                    if (uplusResourceSiteResult.getCode() == 1000) {
                        isPics = false;
                        uplusResourceSiteResult.setCode(1001);
                        sendProgressDialog.dismiss();
                        new MToast(activity, "发布失败");
                    } else {
                        // fill the uploaded picture urls into the picture slots in order
                        int something = 0;
                        for (Map.Entry<String, String> entry : uplusResourceSiteResult.getUrlMap().entrySet()) {
                            Log.d("///////////Key = " + entry.getKey(), " Value = " + entry.getValue());
                            for (int i = something; i < urls.length; i++) {
                                if (urls[i].getLinkType().intValue() == 1) {
                                    urls[i].setLinkUrl(entry.getValue());
                                    something = i + 1;
                                    break;
                                }
                            }
                        }
                        // Posting happens only when the number of returned urls equals the picture
                        // count; with fewer or more entries the send is reported as failed and
                        // nothing is posted.
                        if (uplusResourceSiteResult.getUrlMap().entrySet().size() == finalCount) {
                            FamilyCircleDistributionManager.getInstance(activity)
                                    .distributionFamilyCircle(content.getText().toString(), type, urls)
                                    .subscribe(new Observer<AppServerResponse<Empty>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            sendProgressDialog.dismiss();
                                            isPics = false;
                                            new MToast(activity, "网络超时");
                                        }

                                        @Override
                                        public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                                            // Return code "00000" is the only success: the
                                            // attachment list is cleared, an empty Intent is
                                            // posted on RxBus for its subscribers, the dialog is
                                            // dismissed and the screen closes. Any other code
                                            // shows the server's retInfo message.
                                            if (emptyAppServerResponse.getRetCode().equals("00000")) {
                                                uploadScrollView.getFiles().clear();
                                                RxBus.getDefault().post(new Intent());
                                                sendProgressDialog.dismiss();
                                                finish();
                                            } else {
                                                isPics = false;
                                                sendProgressDialog.dismiss();
                                                new MToast(activity, emptyAppServerResponse.getRetInfo());
                                            }
                                        }
                                    });
                        } else {
                            isPics = false;
                            sendProgressDialog.dismiss();
                            new MToast(activity, "发布失败");
                        }
                    }
                }
            });
        } else {
            // Without pictures there is nothing to upload, so the post goes out at once with link
            // slots already filled, or with an empty array for a text-only post.
            FamilyCircleDistributionManager.getInstance(activity)
                    .distributionFamilyCircle(content.getText().toString(), type, urls)
                    .subscribe(new Observer<AppServerResponse<Empty>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            sendProgressDialog.dismiss();
                            new MToast(activity, "网络超时");
                        }

                        @Override
                        public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                            if (emptyAppServerResponse.getRetCode().equals("00000")) {
                                sendProgressDialog.dismiss();
                                uploadScrollView.getFiles().clear();
                                RxBus.getDefault().post(new Intent());
                                finish();
                            } else {
                                sendProgressDialog.dismiss();
                                new MToast(activity, emptyAppServerResponse.getRetInfo());
                            }
                        }
                    });
        }
    }

    /**
     * Captured photos are written to a path reserved by LocalImageHelper and read back from it
     * when onActivityResult gets request code 1. From Android N a FileProvider content URI is
     * used, because handing a file URI to another app raises FileUriExposedException there.
     */
    private void doCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String imagePath = LocalImageHelper.getInstance().setCameraImgPath();
        File file = new File(imagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "com.galdarix.uhome.uplus.fileProvider", file));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        startActivityForResult(intent, 1);
    }

    /**
     * 获取图片视频相册
     */
    private void doPicture() {
        // Clears staged items and syncs the current size before launching the selector; the number
        // allowed is nine minus what is already attached, so 3 attached leaves room for 6.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(uploadScrollView.getFiles().size());
        ImageSelectorActivity.start(activity, 9 - uploadScrollView.getFiles().size(), 1, false, true, true, true, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the camera request and needs both CAMERA and WRITE_EXTERNAL_STORAGE granted,
        // read by index in the order they were requested; code 1 is the storage request behind the
        // gallery.
        if (requestCode == 2) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                doCamera();
            } else {
                new MToast(this, R.string.permission_carema);
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doPicture();
            } else {
                new MToast(this, R.string.permission_sdcard);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                // Success is judged by whether the reserved camera file exists, not by resultCode.
                // The photo is compressed with Luban, and the compressed file, not the original,
                // becomes the attachment.
                final String imagePath = LocalImageHelper.getInstance().getCameraImgPath();
                if (imagePath != null) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        Luban.get(activity).load(file).putGear(3).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                lubanProgressDialog.show(0);
                            }

                            @Override
                            public void onSuccess(File file) {
                                lubanProgressDialog.dismiss();
                                Uri uri = Uri.fromFile(file);
                                LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                                localFile.setPath(file.getPath());
                                localFile.setThumbnailUri(uri.toString());
                                localFile.setOriginalUri(uri.toString());
                                localFile.setType(ADD_ADJUNCT_TYPE_PIC);
                                // Staged the same way as a link: checked items hold only this
                                // photo when addFiles reads them.
                                LocalImageHelper.getInstance().getCheckedItems().clear();
                                LocalImageHelper.getInstance().getCheckedItems().add(localFile);
                                LocalImageHelper.getInstance().setResultOk(true);
                                uploadScrollView.addFiles(LocalImageHelper.getInstance().getCheckedItems());
                                send.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                                send.setClickable(true);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                lubanProgressDialog.dismiss();
                                new MToast(activity,"添加失败");
                            }
                        }).launch();
                    }
                }
                break;
            }
            // Selector result: the paths in the "outputList" extra are handed to the scroll view
            // first, and the checked items are added only inside the callback, when the scroll
            // view invokes it after loading them.
            case 68: {
                LocalImageHelper.getInstance().getCheckedItems();
                LocalImageHelper.getInstance().setCurrentSize(uploadScrollView.getFiles().size());
                if ((data != null)) {
                    uploadScrollView.addTumbFile(data.getStringArrayListExtra("outputList"));
                    uploadScrollView.setOnLoadPicsCallBack(new ImageScrollView.onLoadPicsCallBack() {
                        @Override
                        public void callBack() {
                            uploadScrollView.addFiles(LocalImageHelper.getInstance().getCheckedItems());
                            send.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                            send.setClickable(true);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the send-button rule again each time this screen resumes, since the list can change
        // while another screen is in front, for example through the delete broadcast; this check
        // does not trim the text.
        if (content.getText().toString().isEmpty() && uploadScrollView.getFiles().size() == 0) {
            send.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
            send.setClickable(false);
        } else {
            send.setTextColor(ContextCompat.getColor(activity, R.color.blue));
            send.setClickable(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through cancelDistribution, so unsent content brings up the discard
        // prompt; super.onKeyDown is not called, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelDistribution();
        }
        return false;
    }

    public class DeleteBigPicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes the attachment at the broadcast's deleteId and resyncs the helper size. A
            // missing extra reads as 0 and so removes the first attachment. Out-of-range ids are
            // ignored, which also covers an empty list. The send button is not updated here;
            // onResume checks it again when this screen resumes.
            if (intent != null) {
                int deleteId = intent.getIntExtra("deleteId", 0);
                if (deleteId < 0 || deleteId >= uploadScrollView.getFiles().size()) {
                    return;
                }
                uploadScrollView.getFiles().remove(deleteId);
                uploadScrollView.getAdapter().notifyDataSetChanged();
                LocalImageHelper.getInstance().setCurrentSize(uploadScrollView.getFiles().size());
            }
        }
    }
}
