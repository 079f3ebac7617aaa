/*
 * Lists the videos that MediaLoader returns in a two-column grid and opens VideoScaneActivty for
 * the one the user taps. onCreate sets up the toolbar, starts the media load and then builds the
 * grid. The load result reaches the adapter through setVideos. A tap passes the chosen MediaItem,
 * with the "localUrl" type, to the casting screen.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.lebovideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaFolder;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaItem;
import com.galdarix.uhome.uplus.updeviceinit.utils.DensityUtil;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util.GridSpacingItemDecoration;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils.MediaLoader;
import com.galdarix.uhome.uplus.community.R;

import java.util.List;

/**
 * 本地视频显示窗口
 */

public class LeboVideoActivity extends AppCompatActivity {
  private Toolbar toolbar;
  private RecyclerView videoRecycler;
  private EditContract adapter;
  private int spanCount = 2;


  @Override
  protected void onCreate(@Nullable Bundle instanceState) {
    super.onCreate(instanceState);
    // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams
            .FLAG_SECURE);
    setContentView(R.layout.activity_lebo_video_detail);
    setupToolbar();
    // setVideos uses adapter, which is only created in setupRecyclerView, so the load callback has
    // to run after onCreate has built the grid.
    loadLocalVideos();
    setupRecyclerView();
  }

  private void loadLocalVideos() {
    MediaLoader loader = new MediaLoader(this, 2);
    // The callback receives the loaded folder list and hands it to setVideos unchanged.
    loader.loadMedia(folders -> setVideos(folders));
  }

  // Shows the videos of the first loaded folder
  void setVideos(List folders) {
    // The list is raw, so the first entry is cast to MediaFolder. At least one folder must be
    // present because index 0 is read without a check.
    adapter.setVideoList(((MediaFolder) folders.get(0)).getMediaList());
  }

  private void setupToolbar() {
    toolbar = (Toolbar) findViewById(R.id.id_lebo_video_detail_toolbar);
    toolbar.setTitle(R.string.local_video);
    toolbar.setTitleTextColor(getResources().getColor(R.color.black));
    this.setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.nav_icon_back);
    // The back arrow only finishes this activity, so control returns to the previous screen.
    toolbar.setNavigationOnClickListener(e -> onBackClick(e));
  }

  void onBackClick(View e) {
    this.finish();
  }


  private void setupRecyclerView() {

    videoRecycler = (RecyclerView) findViewById(R.id.id_lebo_video_list);
    videoRecycler.setHasFixedSize(true);
    // A 1 dp gap is converted to pixels so that it has the same physical size on every screen
    // density.
    int spacing = DensityUtil.dp2px(this, 1.0F);

    // The decoration and the layout manager share spanCount, so the spacing matches the two
    // columns.
    videoRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));

    videoRecycler.setLayoutManager(new GridLayoutManager(this, spanCount));

    adapter = new EditContract(this);
    videoRecycler.setAdapter(adapter);
    // The tapped position is passed along but only the MediaItem is used.
    adapter.setOnItemClickListener((video, position) -> onItemClick(video, position));

  }


  void onItemClick(MediaItem video, int position) {
    openVideoScanner(video);
  }

  public void openVideoScanner(MediaItem lebovideoEntry) {
    Intent intent = new Intent(this, VideoScaneActivty.class);
    // The keys "videoList" and "videoType" must match what VideoScaneActivty.startPlayback reads.
    // That method reads the item back with getSerializableExtra, and "localUrl" makes it build an
    // HTTP URL from the Wi-Fi address.
    intent.putExtra("videoList", lebovideoEntry);
    intent.putExtra("videoType", "localUrl");
    startActivity(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

}
