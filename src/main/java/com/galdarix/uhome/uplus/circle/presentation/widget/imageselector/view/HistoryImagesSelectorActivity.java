/*
 * Hosts two image-picking fragments in one container and switches between them from a two-tab
 * title bar. onCreate reads the picking options from the launching intent. initViews then builds
 * one argument bundle per fragment, adds both fragments once and opens on the history tab. Each
 * tab change goes through selectTabForFragment to highlightTab, which recolours the tabs, shows
 * one fragment, hides the other and records it in currentFragment. The confirm button is not
 * handled here: its click is handed to whichever fragment is current.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;

import java.util.ArrayList;

/**
 * 统一管理历史图片选择和本地图片选择两个Fragment;
 *
 * 负责顶部标题栏的Fragment切换，与Fragment事件逻辑隔离;
 */
public class HistoryImagesSelectorActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView              historyTitleView;
    private TextView              nativeTitleView;
    private View                  lightBlueLineLeft;
    private View                  lightBlueLineRight;
    private View                  leftTitlePane;
    private View                  rightTitlePane;
    /**
     * Fragment whose tab is highlighted. highlightTab sets it, and it receives confirm-button
     * clicks, so both fragments must implement View.OnClickListener.
     */
    private Fragment              currentFragment;
    private ImageHistoryFragment  historyFragment;
    private ImageSelectorFragment selectorFragment;
    private View                  sureSelectButton;
    private View                  backButton;

    /**
     * Image paths handed in by the caller. They are forwarded only to the history fragment, and
     * the field is null when the intent carries no such extra.
     */
    private ArrayList<String>     localImageUrls;
    /**
     * These field defaults are overwritten in onCreate by the intent's values, whose own defaults
     * differ: 9 for the maximum and false for the three flags.
     */
    private int                   maxSelectNum  = 1;
    private int                   selectMode    = 2;
    private boolean               showCamera    = true;
    private boolean               enablePreview = true;
    private boolean               enableCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_images_selector);

        // 获取已选图片地址
        Intent intent = getIntent();
        localImageUrls = intent.getStringArrayListExtra("localImageUrls");
        maxSelectNum = intent.getIntExtra("MaxSelectNum", 9);
        selectMode = intent.getIntExtra("SelectMode", 2);
        showCamera = intent.getBooleanExtra("ShowCamera", false);
        enablePreview = intent.getBooleanExtra("EnablePreview", false);
        enableCrop = intent.getBooleanExtra("EnableCrop", false);

        // Views and fragments are set up only after the intent values are read, because the
        // bundles built there copy those values.
        initViews();
    }

    private void initViews() {
        lightBlueLineLeft = findViewById(R.id.light_blue_line_left);
        lightBlueLineRight = findViewById(R.id.light_blue_line_right);
        leftTitlePane = findViewById(R.id.left_title_pane);
        rightTitlePane = findViewById(R.id.right_title_pane);
        sureSelectButton = findViewById(R.id.btn_sure_select_image);
        backButton = findViewById(R.id.back_iocn);
        historyTitleView = (TextView) findViewById(R.id.history_image_title);
        nativeTitleView = (TextView) findViewById(R.id.image_native_title);

        leftTitlePane.setOnClickListener(this);
        rightTitlePane.setOnClickListener(this);
        sureSelectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Only the history fragment receives the preselected paths. Camera, preview and crop go to
        // both fragments as false, whatever the intent asked.
        Bundle historyBundle = new Bundle();
        historyBundle.putSerializable("localImageUrls", localImageUrls);
        historyBundle.putInt("MaxSelectNum", maxSelectNum);
        historyBundle.putInt("SelectMode", selectMode);
        historyBundle.putBoolean("ShowCamera", false);
        historyBundle.putBoolean("EnablePreview", false);
        historyBundle.putBoolean("EnableCrop", false);
        historyFragment = ImageHistoryFragment.newInstance(historyBundle);

        Bundle nativeBundle = new Bundle();
        nativeBundle.putInt("MaxSelectNum", maxSelectNum);
        nativeBundle.putInt("SelectMode", selectMode);
        nativeBundle.putBoolean("ShowCamera", false);
        nativeBundle.putBoolean("EnablePreview", false);
        nativeBundle.putBoolean("EnableCrop", false);
        selectorFragment = ImageSelectorFragment.newInstance(nativeBundle);
        // After a recreate, the fragment manager already holds the fragments added under these
        // tags. Reusing both keeps a second pair from being added to the container, and the new
        // instances built above are then dropped.
        ImageHistoryFragment restoredHistory = (ImageHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
        ImageSelectorFragment restoredSelector = (ImageSelectorFragment) getSupportFragmentManager().findFragmentByTag("selector");
        if (restoredHistory != null && restoredSelector != null) {
            historyFragment = restoredHistory;
            selectorFragment = restoredSelector;
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.history_image_select_container, historyFragment, "history")
                    .add(R.id.history_image_select_container, selectorFragment, "selector")
                    .commit();
        }
        // Startup always opens on the history tab, which also sets currentFragment before any
        // click can reach onClick.
        selectTabForFragment(ImageHistoryFragment.class);
    }

    /**
     * Resets both underlines to white and both titles to black, then highlights only the pane
     * passed in. An id matching neither pane leaves every tab unhighlighted and leaves the
     * fragments and currentFragment unchanged.
     */
    private void highlightTab(int titlePaneID) {
        lightBlueLineLeft.setBackgroundColor(getResources().getColor(R.color.white));
        lightBlueLineRight.setBackgroundColor(getResources().getColor(R.color.white));
        historyTitleView.setTextColor(getResources().getColor(R.color.black));
        nativeTitleView.setTextColor(getResources().getColor(R.color.black));

        if (titlePaneID == R.id.left_title_pane) {
            lightBlueLineLeft.setBackgroundColor(getResources().getColor(R.color.light_blue));
            historyTitleView.setTextColor(getResources().getColor(R.color.light_blue));
            // Show and hide run in one transaction, so switching tabs keeps both fragments added
            // and does not replace either of them.
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(historyFragment)
                    .hide(selectorFragment)
                    .commit();
            currentFragment = historyFragment;
        } else if (titlePaneID == R.id.right_title_pane) {
            lightBlueLineRight.setBackgroundColor(getResources().getColor(R.color.light_blue));
            nativeTitleView.setTextColor(getResources().getColor(R.color.light_blue));
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(historyFragment)
                    .show(selectorFragment)
                    .commit();
            currentFragment = selectorFragment;
        }
    }

    /**
     * Matches on the simple class name, so renaming either fragment class without updating these
     * strings makes the tab stop switching. Any other class does nothing.
     */
    public void selectTabForFragment(Class<? extends Fragment> fragmentClass) {
        switch (fragmentClass.getSimpleName()) {
            case "ImageHistoryFragment":
                highlightTab(R.id.left_title_pane);
                break;
            case "ImageSelectorFragment":
                highlightTab(R.id.right_title_pane);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tab panes switch fragments and back closes the activity. The confirm button is
        // forwarded, with the same view, to the current fragment.
        int id = v.getId();
        if(id == R.id.left_title_pane){
            selectTabForFragment(ImageHistoryFragment.class);
        } else if(id == R.id.right_title_pane){
            selectTabForFragment(ImageSelectorFragment.class);
        } else if(id == R.id.btn_sure_select_image){
            ((View.OnClickListener)currentFragment).onClick(v);
        }else if(id == R.id.back_iocn){
            finish();
        }
    }


}
