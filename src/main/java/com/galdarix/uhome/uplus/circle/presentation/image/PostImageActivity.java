/*
 * Shows a post's image links in a swipeable pager, starting at the tapped image. createIntent
 * packs the start URL and the link list; onCreate reads both back and constructs
 * PostImagePresenter, which binds itself through setPresenter before start is called. Tapping an
 * image goes back, and a long press opens a save menu. Saving either runs at once or waits for
 * onRequestPermissionsResult, which saves the link kept in selectedLink.
 */
package com.galdarix.uhome.uplus.circle.presentation.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页面
 */
public class PostImageActivity extends Activity
        implements PostImageContract.View, PostImagePagerAdapter.Listener {

    private PostImageContract.Presenter presenter;
    /**
     * Kept as a field because the permission result arrives later in onRequestPermissionsResult,
     * which has no other way to know which image to save.
     */
    private Link selectedLink;
    private BottomSheetDialog saveMenuDialog; //保存图片菜单

    public static Intent createIntent(Context context,String imageUrl, List<? extends Link> imageUrlList) {
        Intent intent = new Intent(context, PostImageActivity.class);
        intent.putExtra("intentKeyIndexImageUrl", imageUrl);
        // Copied into an ArrayList, which is Serializable as putExtra requires; the Link elements
        // must also be serializable for the extra to be written.
        intent.putExtra("intentKeyImageUrlList", new ArrayList<Link>(imageUrlList));
        return intent;
    }

    @Override
    public void setPresenter(PostImageContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_family_circle_img);

        // The unchecked cast matches the ArrayList that createIntent stores under the same key.
        @SuppressWarnings("unchecked")
        ArrayList<Link> imageUrlList =
                (ArrayList<Link>) getIntent().getSerializableExtra("intentKeyImageUrlList");
        String indexImageUrl = getIntent().getStringExtra("intentKeyIndexImageUrl");

        // 构造函数通过 setPresenter 回调绑定 presenter
        new PostImagePresenter(this, this, indexImageUrl, imageUrlList);
        // Relies on the constructor above having set presenter through setPresenter.
        presenter.start();
    }

    @Override
    public void showPreviousPage() {
        finish();
    }

    @Override
    public void showSaveImageSuccess(String path) {
        MToast toast = new MToast(this, "已保存：" + path);
    }

    @Override
    public void showSaveImageError() {
        MToast toast = new MToast(this, "保存失败，请稍后重试");
    }

    @Override
    public void showImages(String indexImageUrl, List<Link> imageUrlList) {
        PostImagePagerAdapter adapter = new PostImagePagerAdapter(this, this);
        adapter.setImageList(imageUrlList);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // The first link whose URL equals indexImageUrl becomes the current page. For example,
        // with URLs a, b and c and index b the pager opens at page 1; if nothing matches it stays
        // on page 0.
        for (int i = 0; i < imageUrlList.size(); i++) {
            if (imageUrlList.get(i).getLinkUrl().equals(indexImageUrl)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    public void bindPresenter(PostImageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClickImage(View view, Link link) {
        presenter.goBack();
    }

    @Override
    public boolean onLongClickImage(View view, Link link) {
        selectedLink = link;
        saveMenuDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        final String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        View menuView = LayoutInflater.from(this).inflate(R.layout.dialog_img_save, null);

        menuView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMenuDialog.dismiss();
                // Request code 1 pairs with case 1 in onRequestPermissionsResult. A true result
                // saves immediately; otherwise saving is left to that callback.
                if (SystemPermissionUtil.permission(PostImageActivity.this, permissions, 1)) {
                    presenter.saveImage(selectedLink);
                }
            }
        });

        menuView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMenuDialog.dismiss();
            }
        });
        saveMenuDialog.setContentView(menuView);

        View menuPopup = (View) menuView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(menuPopup);
        menuView.measure(0, 0);
        menuPopup.setBackgroundColor(Color.TRANSPARENT);
        behavior.setPeekHeight(menuView.getMeasuredHeight());
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) menuPopup.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        menuPopup.setLayoutParams(layoutParams);

        saveMenuDialog.show();
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first entry of grantResults is checked, and an empty array counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.saveImage(selectedLink);
                } else {
                    showStoragePermissionError();
                }
                break;
        }
    }

    @Override
    public void showStoragePermissionError() {
        MToast toast = new MToast(this, R.string.permission_sdcard);
    }
}
