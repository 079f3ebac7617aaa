/*
 * Shows the images of one folder in a four-column grid and opens the tapped image in
 * ImageScaneActivity. The image list arrives through the static selectedImages field set by
 * LeboImageActivity, and the folder name through the extends_folder_name extra. onCreate builds
 * the toolbar and adapter before getImageList, which writes the title and fills the adapter.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.leboimage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.ImageItem;
import com.galdarix.uhome.uplus.updeviceinit.utils.DensityUtil;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util.GridSpacingItemDecoration;
import com.galdarix.uhome.uplus.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个图片目录的详情页面
 */
public class LeboImageDetailActivity extends AppCompatActivity {

    /**
     * Written by LeboImageActivity.openFolder before launch; read once in getImageList and again
     * on each tap.
     */
    public static List<ImageItem> selectedImages;

    private RecyclerView imageList;
    private Toolbar toolbar;
    private ImageGridAdapter imageAdapter;
    /**
     * Shared by the grid decoration and the layout manager so the spacing matches the column
     * count.
     */
    private int spanCount = 4;
    private String folderName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_lebo_image_detail);
        initToolbar();
        initImageList();
        getImageList();
    }

    private void getImageList() {
        folderName = getIntent().getStringExtra("extends_folder_name");
        // Replaces the default picture title set in initToolbar with the folder name.
        toolbar.setTitle(folderName);
        imageAdapter.setImages(selectedImages);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.id_lebo_image_detail_toolbar);
        toolbar.setTitle(R.string.picture);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.nav_icon_back);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    void onBackClick(View v) {
        finish();
    }

    private void initImageList() {
        imageList = (RecyclerView) findViewById(R.id.id_lebo_image_list);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // some layout passes.
        imageList.setHasFixedSize(true);
        imageList.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtil.dp2px(this, 2.0F), false));
        imageList.setLayoutManager(new GridLayoutManager(this, spanCount));
        imageAdapter = new ImageGridAdapter(this);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setOnImageClickListener(this::onImageClick);
    }

    /**
     * The tapped position indexes selectedImages, so the pager opens on the same image.
     */
    void onImageClick(ImageItem imageItem, int position) {
        openImageScan(selectedImages, position);
    }

    public void openImageScan(List<ImageItem> list, int position) {
        Intent intent = new Intent(this, ImageScaneActivity.class);
        // The whole folder list is passed, not just the tapped item, so the pager can swipe
        // through the folder; it must be an ArrayList for this cast.
        ImageScaneActivity.sharedImages = (ArrayList<ImageItem>)list;
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
