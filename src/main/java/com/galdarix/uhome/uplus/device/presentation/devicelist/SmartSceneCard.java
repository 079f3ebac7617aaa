/*
 * Builds a smart-scene card view by inflating its layout through the host activity's inflater and
 * hands it to callers through getView. The host activity is kept for resolving string resources.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;

import io.reactivex.annotations.NonNull;

public class SmartSceneCard {

    public static final int SELECTED_FAMILY = 2020;

    private View mRootView;
    private MProgressDialog mProgressDialog;
    private Activity mHostActivity;
    private String mFamilyId;
    private String mFamilyName;

    public SmartSceneCard(Activity hostActivity, String familyId,
                          String familyName) {
        mHostActivity = hostActivity;
        // The layout is inflated with no parent, so the caller must add the returned view to a
        // container before it is shown.
        mRootView = hostActivity.getLayoutInflater().inflate(R.layout.list_card_smart_scene, null);
        initViews();
    }

    /**
     * 成员切换了家庭
     */
    public void changeFamilyTo(Family family) {
    }

    public void destroy() {

    }

    public View getView() {
        return mRootView;
    }

    private void initViews() {

    }

    public void startSceneBindingActivity() {

    }

    /**
     * Strings are resolved through the host activity because the card itself is not a Context.
     */
    private String getString(int stringId) {
        return mHostActivity.getString(stringId);
    }

    private void loadSceneList() {

    }

    private void execOneKeyExit(@NonNull String sceneId) {

    }

    private void execAirPurification(@NonNull String sceneId) {

    }

    private void showNoDeviceInScene() {

    }

    private void showExecResult(int resId) {

    }
}
