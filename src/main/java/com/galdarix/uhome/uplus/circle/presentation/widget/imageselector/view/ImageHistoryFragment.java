/*
 * Shows a grid of previously used images, whose paths arrive in the argument bundle, and lets the
 * user pick one or take a new photo. onCreate reads the options, onCreateView builds the grid and
 * its adapter, and then attaches the selection listener, which needs the adapter to exist. A
 * picked image goes to preview, to crop, or straight back to the host activity as a one-item path
 * list. A camera shot follows the same crop-or-return rule once onActivityResult reports success.
 * Results are delivered with result code 77 under the "outputList" extra, and the host activity is
 * then finished.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view;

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

import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.adapter.ImageHistoryListAdapter;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.model.LocalMedia;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils.FileUtils;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util.GridSpacingItemDecoration;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils.ScreenUtils;
import com.galdarix.uhome.uplus.community.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageHistoryFragment extends Fragment implements View.OnClickListener {
    public static final int REQUEST_IMAGE = 66;
    /**
     * Used both to launch the camera and to recognise its answer in onActivityResult.
     */
    public static final int REQUEST_CAMERA = 67;
    public static final String REQUEST_OUTPUT = "outputList";
    /**
     * Bundle key under which cameraPath survives fragment recreation while the camera app is in
     * front.
     */
    public static final String BUNDLE_CAMERA_PATH = "CameraPath";
    public static final String EXTRA_LOCAL_IMAGE_URLS = "localImageUrls";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";

    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_ENABLE_CROP = "EnableCrop";
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    private View root;
    private RecyclerView recyclerView;
    private List<LocalMedia> mediaList = new ArrayList<>();
    private ArrayList<String> localImageUrls;
    private int spanCount = 3;
    private int maxSelectNum = 9;
    private int selectMode = MODE_SINGLE;
    private boolean showCamera = true;
    private boolean enablePreview = true;
    private boolean enableCrop = false;
    private ImageHistoryListAdapter imageAdapter;
    /**
     * Set just before the camera is launched; onActivityResult reads it to know which file the
     * photo was written to.
     */
    private String cameraPath;

    /**
     * Options are passed only through the bundle, so onCreate can reread them after the system
     * recreates the fragment.
     */
    public static ImageHistoryFragment newInstance(Bundle bundle){

        ImageHistoryFragment jinghuaHistoryImagesFragment = new ImageHistoryFragment();
        jinghuaHistoryImagesFragment.setArguments(bundle);

        return jinghuaHistoryImagesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring cameraPath sits inside this block, so it only happens when the fragment has
        // arguments.
        if(getArguments() != null){
            localImageUrls = (ArrayList<String>)getArguments().getSerializable
                    (EXTRA_LOCAL_IMAGE_URLS);
            // Reversal is in place on the list taken from the bundle, so [a, b, c] is shown as c,
            // b, a.
            if (localImageUrls != null)
                Collections.reverse(localImageUrls);
            maxSelectNum = getArguments().getInt(EXTRA_MAX_SELECT_NUM, 9);
            selectMode = getArguments().getInt(EXTRA_SELECT_MODE, MODE_SINGLE);
            showCamera = getArguments().getBoolean(EXTRA_SHOW_CAMERA, true);
            enablePreview = getArguments().getBoolean(EXTRA_ENABLE_PREVIEW, true);
            // The argument default here is true, unlike the field's initial false, so crop is on
            // in single mode unless the caller turns it off.
            enableCrop = getArguments().getBoolean(EXTRA_ENABLE_CROP, true);
            // The two modes exclude each other's feature. Multiple mode always drops crop, single
            // mode always drops preview; so, for example, single mode with crop enabled crops the
            // tapped image.
            if (selectMode == MODE_MULTIPLE)
                enableCrop = false;
            else
                enablePreview = false;
            if (savedInstanceState != null)
                cameraPath = savedInstanceState.getString(BUNDLE_CAMERA_PATH);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_jinghua_history_images_layout, container, false);

        // initView creates imageAdapter, and registerListener dereferences it, so this order is
        // required.
        initView();
        registerListener();

        return root;
    }

    private void registerListener() {

        imageAdapter.setOnImageSelectChangedListener(
                new ImageHistoryListAdapter.OnImageSelectChangedListener() {
                    @Override
                    public void onChange(List<LocalMedia> selectImages) {
                    }

                    @Override
                    public void onTakePhoto() {
                        startCamera();
                    }

                    @Override
                    public void onPictureClick(LocalMedia media, int position) {
                        // Preview wins over crop, and crop wins over a direct return. Given the
                        // mode rules in onCreate, multiple mode previews or returns, and single
                        // mode crops or returns.
                        if (enablePreview)
                            startPreview(imageAdapter.getImages(), position);
                        else if (enableCrop)
                            startCrop(media.getPath());
                        else
                            onSelectDone(media.getPath());
                    }
                }
        );


    }

    public void initView() {

        recyclerView = (RecyclerView) root.findViewById(R.id.folder_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, ScreenUtils
                .dip2px(getActivity(), 2), false));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));//每行显示spanCount个item
        imageAdapter = new ImageHistoryListAdapter(getActivity(), selectMode, false);
        recyclerView.setAdapter(imageAdapter);

        initData();
    }

    private void initData() {

        // With no paths, or an empty list, the adapter is never given images and the grid stays
        // empty.
        if(localImageUrls != null && !localImageUrls.isEmpty()){
            // The list is cleared first because onCreateView can run again for the same fragment,
            // which would otherwise add every path twice.
            mediaList.clear();
            for(String localImageUrl : localImageUrls){
                LocalMedia localMedia = new LocalMedia(localImageUrl);
                mediaList.add(localMedia);
            }
            imageAdapter.bindImages(mediaList);
        }

    }


    /**
     * 打开相机
     *
     * */
    public void startCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, the method does nothing, and cameraPath keeps
        // its previous value.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File cameraFile = FileUtils.createCameraFile(getActivity());
            // The path is stored before launching, because the capture result carries no path of
            // its own when EXTRA_OUTPUT is given.
            cameraPath = cameraFile.getAbsolutePath();
            Uri uri = Uri.fromFile(cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        }
    }


    /**
     * start to preview activity
     *
     * @param previewImages preview data
     * @param position      preview position
     */
    public void startPreview(List<LocalMedia> previewImages, int position) {
        ImagePreviewActivity.startPreview(getActivity(), previewImages, imageAdapter
                .getSelectedImages(), 1, position);
    }

    /**
     * start crop After,enter crop activity
     *
     * @param originalPath picture original path
     */
    public void startCrop(String originalPath) {
        ImageCropActivity.startCrop(getActivity(), originalPath);
    }

    /**
     * select image done
     *
     * @param path
     */
    public void onSelectDone(String path) {
        // A single pick is wrapped in a list so that the host sees the same extra format as for a
        // multi-select.
        ArrayList<String> outList = new ArrayList<>();
        outList.add(path);
        onResult(outList);
    }

    public void onResult(ArrayList<String> images) {

        // The result code is 77, not RESULT_OK, so the receiving activity has to test for 77.
        getActivity().setResult(77,
                new Intent().putStringArrayListExtra(REQUEST_OUTPUT, images));
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(BUNDLE_CAMERA_PATH, cameraPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: a cancelled capture or a lost cameraPath leaves the
        // fragment as it is.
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
        int id = view.getId();
        // Only the confirm button with at least one selected image produces a result; any other
        // click, or an empty selection, is ignored.
        if (id == R.id.btn_sure_select_image && !imageAdapter.getSelectedImages().isEmpty()){
            ArrayList<String> selectedArrayList = new ArrayList<>();
            for (LocalMedia m : imageAdapter.getSelectedImages()){
                selectedArrayList.add(m.getPath());
            }
            onResult(selectedArrayList);
        }
    }
}
