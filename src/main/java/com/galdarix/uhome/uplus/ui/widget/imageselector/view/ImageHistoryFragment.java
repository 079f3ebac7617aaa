/*
 * Shows a three-column grid of previously used images, built from a URL list passed in the
 * arguments and reversed so the last entry comes first. Arguments also set the select mode and
 * whether preview, crop and camera are allowed, and single-select mode always turns preview off.
 * Tapping an image previews it, crops it, or returns it at once, in that order of preference. The
 * host's confirm button calls onClick to return the adapter's selected paths. Results go back
 * through the host activity with code RESULT_SELECT_OK and the "outputList" extra, and the host is
 * then finished.
 */
package com.galdarix.uhome.uplus.ui.widget.imageselector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.adapter.ImageHistoryListAdapter;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.model.LocalMedia;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils.FileUtils;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util.GridSpacingItemDecoration;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils.ScreenUtils;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view.ImageCropActivity;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 历史图片选择的Fragment
 */
public class ImageHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Mode values match the host activity, whose default select mode 2 means single.
     */
    public static final int MODE_SINGLE = 2;
    public static final int MODE_MULTIPLE = 1;

    //默认显示的照片列数
    private int spanCount = 3;
    //最多一次选择的照片数量
    private int maxSelectNum = 9;
    //选择模式
    private int selectMode = MODE_SINGLE;
    //是否显示拍摄按钮
    private boolean showCamera = true;
    //是否支持预览
    private boolean enablePreview = true;
    private boolean enableCrop = false;
    //拍摄图片的路径
    private String cameraPath;

    /**
     * Same value as the host's REQUEST_CAMERA, so camera results can be told apart from the host's
     * other requests.
     */
    public static final int REQUEST_CAMERA = 67;
    public static final int REQUEST_IMAGE = 66;
    public static final String EXTRA_LOCAL_IMAGE_URLS = "localImageUrls";
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_ENABLE_CROP = "EnableCrop";

    public static final String REQUEST_OUTPUT = "outputList";
    public static final String BUNDLE_CAMERA_PATH = "CameraPath";

    private ArrayList<String> localImageUrls;
    private RecyclerView recyclerView;
    private ImageHistoryListAdapter imageAdapter;
    private View root;

    /**
     * Reused across initData calls; it is cleared before each rebuild, so a new view does not
     * duplicate entries.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();


    public ImageHistoryFragment() {
        // Required empty public constructor
    }

    public static ImageHistoryFragment newInstance(Bundle bundle) {
        ImageHistoryFragment fragment = new ImageHistoryFragment();

        // Options travel as arguments so the fragment manager can restore them when it recreates
        // this fragment.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            localImageUrls = (ArrayList<String>) getArguments().getSerializable(EXTRA_LOCAL_IMAGE_URLS);
            // The key must be present, since the list is reversed in place; for example, [a, b, c]
            // is shown as c, b, a.
            Collections.reverse(localImageUrls);
            maxSelectNum = getArguments().getInt(EXTRA_MAX_SELECT_NUM, 9);
            selectMode = getArguments().getInt(EXTRA_SELECT_MODE, MODE_SINGLE);
            showCamera = getArguments().getBoolean(EXTRA_SHOW_CAMERA, true);
            enablePreview = getArguments().getBoolean(EXTRA_ENABLE_PREVIEW, true);
            // Crop defaults to true here, but the host always passes false.
            enableCrop = getArguments().getBoolean(EXTRA_ENABLE_CROP, true);
            //多选时不裁剪，单选时不预览
            if (selectMode == MODE_MULTIPLE) {
                enableCrop = false;
            } else {
                enablePreview = false;
            }
            // The saved camera path is restored only inside the arguments check, so it is lost if
            // the fragment has no arguments.
            if (savedInstanceState != null) {
                cameraPath = savedInstanceState.getString(BUNDLE_CAMERA_PATH);
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        root = inflater.inflate(R.layout.fragment_jinghua_history_images_layout, container, false);
        // initView must run first because it creates the adapter that registerListener attaches
        // to.
        initView();
        registerListener();
        return root;
    }

    private void registerListener() {
        imageAdapter.setOnImageSelectChangedListener(new ImageHistoryListAdapter.OnImageSelectChangedListener() {
            @Override
            public void onChange(List<LocalMedia> selectImages) {

            }

            @Override
            public void onTakePhoto() {
                startCamera();
            }

            @Override
            public void onPictureClick(LocalMedia media, int position) {
                // Preview wins over crop, and crop wins over an immediate return.
                if (enablePreview) {
                    // Preview is always opened in multiple mode, with the adapter's current
                    // selection passed along.
                    startPreview(imageAdapter.getImages(), position);
                } else if (enableCrop) {
                    startCrop(media.getPath());
                } else {
                    onSelectDone(media.getPath());
                }

            }
        });
    }

    public void initView() {
        recyclerView = (RecyclerView) root.findViewById(R.id.folder_list);
        recyclerView.setHasFixedSize(true);
        // The 2dp gap is converted to pixels for this device. The last argument tells the
        // decoration not to add edge spacing.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, ScreenUtils.dip2px(getActivity(), 2), false));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        imageAdapter = new ImageHistoryListAdapter(getActivity(), selectMode, false);
        recyclerView.setAdapter(imageAdapter);

        initData();
    }

    private void initData() {
        // A null or empty list leaves the adapter unbound, so the grid simply stays empty.
        if (null != localImageUrls && !localImageUrls.isEmpty()) {
            mediaList.clear();
            for (String url : localImageUrls) {
                LocalMedia media = new LocalMedia(url);
                mediaList.add(media);
            }
            imageAdapter.bindImages(mediaList);
        }
    }

    /**
     * 开启系统相机
     */
    public void startCamera() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can take pictures, the tap does nothing and cameraPath keeps its old value.
        if (takePicture.resolveActivity(getActivity().getPackageManager()) != null) {
            File cameraFile = FileUtils.createCameraFile(getActivity());
            // The target file is created and its path stored before launch, because the camera
            // writes to it and returns no path of its own.
            cameraPath = cameraFile.getAbsolutePath();
            Uri uri = Uri.fromFile(cameraFile);
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePicture, REQUEST_CAMERA);
        }
    }

    /**
     * 预览图片
     */
    public void startPreview(List<LocalMedia> previewImages, int position) {
        ImagePreviewActivity.startPreview(getActivity(), previewImages, imageAdapter.getSelectedImages(), MODE_MULTIPLE, position);
    }

    /**
     * 开启图片剪切
     *
     * @param imagePath
     */
    public void startCrop(String imagePath) {
        ImageCropActivity.startCrop(getActivity(), imagePath);
    }

    /**
     * 选择完成
     *
     * @param imagePath
     */
    public void onSelectDone(String imagePath) {
        ArrayList<String> result = new ArrayList<>();
        result.add(imagePath);
        onResult(result);
    }

    /**
     * Returns the paths to the host's caller with RESULT_SELECT_OK (77) under REQUEST_OUTPUT, then
     * closes the host, so only one result is ever delivered.
     */
    public void onResult(ArrayList<String> images) {
        //这里区分了图片的选择结果
        getActivity().setResult(HistoryImagesSelectorActivity.RESULT_SELECT_OK,
                new Intent().putStringArrayListExtra(REQUEST_OUTPUT, images));
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the pending camera file path across recreation; onCreate reads it back.
        outState.putString(BUNDLE_CAMERA_PATH, cameraPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera request with a known file path continues. It goes to crop or
        // returns straight away, and a cancelled capture leaves the picker open.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && cameraPath != null) {
            if (enableCrop) {
                startCrop(cameraPath);
            } else {
                onSelectDone(cameraPath);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure_select_image:
                // With nothing selected, confirm does nothing and the screen stays open.
                if (!imageAdapter.getSelectedImages().isEmpty()) {
                    ArrayList<String> selectedArrayList = new ArrayList<String>();
                    for (LocalMedia m : imageAdapter.getSelectedImages()) {
                        selectedArrayList.add(m.getPath());
                    }
                    onResult(selectedArrayList);
                }
                break;

        }
    }
}
