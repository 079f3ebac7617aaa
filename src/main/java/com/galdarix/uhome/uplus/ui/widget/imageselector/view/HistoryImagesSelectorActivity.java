/*
 * Hosts two image-picking tabs in one container: a history grid (ImageHistoryFragment) fed with
 * the caller's URL list, and a local album picker (ImageSelectorFragment). Options arrive in the
 * launching intent. Both fragments are added once and then shown or hidden, and the tapped title
 * pane is highlighted. The confirm button is forwarded to whichever fragment is visible, and the
 * fragment sets the result and finishes this activity. After recreation, the existing fragments
 * are found again by tag instead of being added twice.
 */
package com.galdarix.uhome.uplus.ui.widget.imageselector.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view.ImageSelectorFragment;

import java.util.ArrayList;

/**
 * 这是一个多图选择界面的activity
 * 全局通过本activity的start() 方法跳转至此.
 */
public class HistoryImagesSelectorActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int REQUEST_HISTORY_LOCAL = 65;
    public static final int REQUEST_IMAGE = 66;
    public static final int REQUEST_CAMERA = 67;
    public static final String EXTRA_LOCAL_IMAGE_URLS = "localImageUrls";
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_ENABLE_CROP = "EnableCrop";
    /**
     * The history fragment returns its selection with this result code, not Activity.RESULT_OK, so
     * callers must compare against this value.
     */
    public static final int RESULT_SELECT_OK = 77;
    //历史图片标题bar
    private TextView historyImageTitle;
    //历史图片标题bar 引导线
    private View blueLineLeft;

    //本地相册图片标题bar
    private TextView imageNativeTitle;

    //本地相册图片标题bar 引导线
    private View blueLineRight;
    //左边历史图片层
    private View leftTitlePane;
    //右边本地相册图片层
    private View rightTitlePane;
    /**
     * The caller's history URLs; they are handed to the history fragment only.
     */
    private ArrayList<String> localImageUrls;
    /**
     * Set by lineReset and null until the first switchTo. Whichever fragment is stored here
     * receives the confirm click through a cast to View.OnClickListener, so both fragments must
     * implement that interface.
     */
    private Fragment currentFragment;
    private int maxSelectNum = 1;
    private int selectMode = 2;
    //确定按钮
    private View okView;
    //返回图标
    private View backImg;
    private boolean showCamera = true;
    private boolean enablePreview = true;
    private boolean enableCrop = false;
    private ImageHistoryFragment imageHistoryFragment;
    private ImageSelectorFragment imageSelectorFragment;


    /**
     * Launches this screen for a result with fixed options: at most one image, single-select mode
     * 2, and no camera, preview or crop. The result returns to the caller's onActivityResult with
     * request code REQUEST_IMAGE.
     */
    public static void start(Activity context, ArrayList<String> localImageUrls) {
        Intent intent = new Intent(context, HistoryImagesSelectorActivity.class);
        //最多选择几张图片
        intent.putExtra(EXTRA_MAX_SELECT_NUM, 1);
        //单选
        intent.putExtra(EXTRA_SELECT_MODE, 2);
        // 不显示照相按钮.
        intent.putExtra(EXTRA_SHOW_CAMERA, false);
        // 不允许预览.
        intent.putExtra(EXTRA_ENABLE_PREVIEW, false);

        //不支持图片裁剪
        intent.putExtra(EXTRA_ENABLE_CROP, false);
        intent.putStringArrayListExtra(EXTRA_LOCAL_IMAGE_URLS, localImageUrls);
        context.startActivityForResult(intent, REQUEST_IMAGE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_images_selector);

        localImageUrls = getIntent().getStringArrayListExtra(EXTRA_LOCAL_IMAGE_URLS);
        // The defaults here apply only when an extra is absent, and they replace the field
        // initializers. Launched through start(), max select is 1 rather than 9.
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, 2);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        enablePreview = getIntent().getBooleanExtra(EXTRA_ENABLE_PREVIEW, false);
        enableCrop = getIntent().getBooleanExtra(EXTRA_ENABLE_CROP, false);

        // The views and fragment bundles are built after the extras are read, because the bundles
        // copy these fields.
        initViews();

    }

    private void initViews() {
        blueLineLeft = findViewById(R.id.light_blue_line_left);
        blueLineRight = findViewById(R.id.light_blue_line_right);

        leftTitlePane = findViewById(R.id.left_title_pane);

        rightTitlePane = findViewById(R.id.right_title_pane);

        okView = findViewById(R.id.btn_sure_select_image);

        backImg = findViewById(R.id.back_iocn);

        historyImageTitle = (TextView) findViewById(R.id.history_image_title);
        imageNativeTitle = (TextView) findViewById(R.id.image_native_title);

        leftTitlePane.setOnClickListener(this);
        rightTitlePane.setOnClickListener(this);

        okView.setOnClickListener(this);
        backImg.setOnClickListener(this);

        Bundle historyImageFragmentBundle = new Bundle();
        // The history fragment reads this list back with getSerializable and reverses it, so the
        // newest entry appears first.
        historyImageFragmentBundle.putSerializable(EXTRA_LOCAL_IMAGE_URLS, localImageUrls);
        historyImageFragmentBundle.putInt(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        historyImageFragmentBundle.putInt(EXTRA_SELECT_MODE, selectMode);
        // The camera, preview and crop flags passed to both fragments are always false here,
        // whatever the intent carried.
        historyImageFragmentBundle.putBoolean(EXTRA_SHOW_CAMERA, false);
        historyImageFragmentBundle.putBoolean(EXTRA_ENABLE_PREVIEW, false);
        historyImageFragmentBundle.putBoolean(EXTRA_ENABLE_CROP, false);
        imageHistoryFragment = ImageHistoryFragment.newInstance(historyImageFragmentBundle);


        Bundle nativePhotoFragmentBundle = new Bundle();
        nativePhotoFragmentBundle.putInt(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        nativePhotoFragmentBundle.putInt(EXTRA_SELECT_MODE, selectMode);
        nativePhotoFragmentBundle.putBoolean(EXTRA_SHOW_CAMERA, false);
        nativePhotoFragmentBundle.putBoolean(EXTRA_ENABLE_PREVIEW, false);
        nativePhotoFragmentBundle.putBoolean(EXTRA_ENABLE_CROP, false);

        imageSelectorFragment = ImageSelectorFragment.newInstance(nativePhotoFragmentBundle);

        // After a configuration change, the fragment manager has already restored the tagged
        // fragments. The fresh instances built above are then dropped, so the container does not
        // get a second pair of fragments.
        ImageHistoryFragment restoredHistory = (ImageHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
        ImageSelectorFragment restoredSelector = (ImageSelectorFragment) getSupportFragmentManager().findFragmentByTag("selector");
        if (restoredHistory != null && restoredSelector != null) {
            imageHistoryFragment = restoredHistory;
            imageSelectorFragment = restoredSelector;
        } else {
            // Both fragments live in the same container, and visibility is switched with show and
            // hide rather than replace, so each keeps its state between tab changes.
            getSupportFragmentManager().beginTransaction().add(R.id.history_image_select_container, imageHistoryFragment, "history"
            ).add(R.id.history_image_select_container, imageSelectorFragment, "selector").commit();
        }

        // The history tab is always the one shown first, including after recreation.
        switchTo(ImageHistoryFragment.class);
    }

    /**
     * Takes a pane view id, not an index. It paints both tabs white and black, then highlights
     * only the matching one and shows its fragment. An unknown id leaves both tabs unhighlighted
     * and changes neither visibility nor currentFragment.
     */
    private void lineReset(int position) {
        blueLineLeft.setBackgroundColor(getResources().getColor(R.color.white));
        blueLineRight.setBackgroundColor(getResources().getColor(R.color.white));
        historyImageTitle.setTextColor(getResources().getColor(R.color.black));
        imageNativeTitle.setTextColor(getResources().getColor(R.color.black));
        switch (position) {
            case R.id.left_title_pane:
                blueLineLeft.setBackgroundColor(getResources().getColor(R.color.light_blue));
                historyImageTitle.setTextColor(getResources().getColor(R.color.light_blue));
                getSupportFragmentManager().beginTransaction().show(imageHistoryFragment).hide(imageSelectorFragment).commit();
                currentFragment = imageHistoryFragment;
                break;
            case R.id.right_title_pane:
                blueLineRight.setBackgroundColor(getResources().getColor(R.color.light_blue));
                imageNativeTitle.setTextColor(getResources().getColor(R.color.light_blue));
                getSupportFragmentManager().beginTransaction().hide(imageHistoryFragment).show(imageSelectorFragment).commit();
                currentFragment = imageSelectorFragment;
                break;
        }
    }

    public void switchTo(Class<? extends Fragment> clz) {
        // The match is on the simple class name, so only these two fragment classes switch tabs;
        // any other class is ignored.
        switch (clz.getSimpleName()) {
            case "ImageHistoryFragment":
                lineReset(R.id.left_title_pane);
                break;
            case "ImageSelectorFragment":
                lineReset(R.id.right_title_pane);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_title_pane:
                switchTo(ImageHistoryFragment.class);
                break;
            case R.id.right_title_pane:
                switchTo(ImageSelectorFragment.class);
                break;
            case R.id.btn_sure_select_image:
                ((View.OnClickListener) currentFragment).onClick(view);
                break;
            case R.id.back_iocn:
                this.finish();
                break;
        }
    }


}
