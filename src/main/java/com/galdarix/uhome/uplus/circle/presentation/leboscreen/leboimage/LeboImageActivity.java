/*
 * Lists local image folders in a two-column grid and opens a folder's images in
 * LeboImageDetailActivity. Images come from LocalImageLoader and reach the adapter in showFolders.
 * A folder tap passes the folder name in the extends_folder_name extra and the image list through
 * the static LeboImageDetailActivity.selectedImages field. Leaving this screen stops any photo
 * cast and, once the SDK answers, clears the image_push flag so ImageScaneActivity will not resume
 * casting.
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

import com.galdarix.uhome.uplus.updeviceinit.utils.DensityUtil;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util.GridSpacingItemDecoration;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util.LocalImageLoader;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.utils.CommunityPrefs;
import com.hpplay.link.HpplayLinkControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹列表页面
 */
public class LeboImageActivity extends AppCompatActivity {

    private RecyclerView folderList;
    private ImageFolderAdapter folderAdapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_lebo_image_files);
        initToolbar();
        initFolderList();
        loadFolders();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.id_lebo_image_main_toolbar);
        toolbar.setTitle(R.string.picture);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.nav_icon_back);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    void onBackClick(View v) {
        finish();
    }

    private void initFolderList() {
        folderList = (RecyclerView) findViewById(R.id.id_lebo_image_folder_list);
        // The decoration uses the same span count (2) as the GridLayoutManager, with 1dp spacing
        // converted to pixels.
        folderList.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(this, 1.0F), false));
        folderList.setLayoutManager(new GridLayoutManager(this, 2));
        folderAdapter = new ImageFolderAdapter(this);
        folderList.setAdapter(folderAdapter);
        folderAdapter.setOnFolderClickListener(this::openFolder);
    }

    /**
     * listImg must be an ArrayList because it is cast before being stored; the same list object is
     * shared with the next screens instead of being put in the intent.
     */
    void openFolder(String folderName, List listImg) {
        Intent intent = new Intent();
        intent.putExtra("extends_folder_name", folderName);
        LeboImageDetailActivity.selectedImages = (ArrayList)listImg;
        intent.setClass(this, LeboImageDetailActivity.class);
        startActivity(intent);
    }

    private void loadFolders() {
        new LocalImageLoader(this, 1).loadImages(this::showFolders);
    }

    void showFolders(List list) {
        folderAdapter.setFolders(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image_push flag is cleared only in the stop callback, whatever the result.
        HpplayLinkControl.getInstance().stopPhotoPlay(this::onStopPushResult, 23);
    }

    void onStopPushResult(Object data, int channel) {
        CommunityPrefs.putBoolean(getApplicationContext(), "image_push", false);
    }
}
