/*
 * Shows the scene templates of one family as a single-column list, with a drop-down under the
 * title for switching to another family. The family id and name come from the launching intent and
 * must be read before the views and presenter are built. The presenter is constructed in onCreate,
 * then started on each resume and stopped on each pause. It calls back through the view methods to
 * fill the family and scene lists, show or hide the shared progress dialog, and report action
 * results as toasts or dialogs. Choosing a family in the drop-down updates familyId and familyName
 * and reloads its scenes, and a back press returns the current family to the caller.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenelist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.phone.ui.widget.CustomPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.SceneAnalytics;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneTemplateList;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;
import com.galdarix.uhome.uplus.smartscene.presentation.list.adapter.FamilyAdapter;
import com.galdarix.uhome.vdn.annotation.Page;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Activity of display scene list.
 *
 */
@Page(name = "SceneList.html", url = "SceneList.html")
public class SceneActivity extends AppCompatActivity implements View.OnClickListener, SceneContract.View {

    /**
     * Keys read by parseIntent with getStringExtra, so a missing extra sets the matching field to
     * null and replaces its "" default.
     */
    private static final String INTENT_PARAM_FAMILYID = "familyId";
    private static final String INTENT_PARAM_FAMILYNAME = "familyName";

    /**
     * Only used inside dialog click handlers, which run after onCreate has assigned it.
     */
    private Logger logger;

    private SceneAdapter mSceneAdapter;
    private RelativeLayout mLayoutTitle;
    private TextView mTvTitle;
    /**
     * Family drop-down shown under mLayoutTitle, built once in initPop and opened or closed from
     * the title text.
     */
    private CustomPopupWindow titlePopWindow;
    private FamilyAdapter familyAdapter;
    /**
     * One dialog serves both loading indicators, so hiding one kind of loading also hides the
     * other.
     */
    private MProgressDialog mProgressDialog;

    /**
     * Stored by setPresenter; onResume, onPause, the pop-up list and the public action methods all
     * dereference it.
     */
    private SceneContract.Presenter presenter;

    /**
     * The family currently shown, which starts from the intent and changes when a pop-up row is
     * picked; onBackPressed returns it.
     */
    public String familyId = "";
    public String familyName = "";

    // indicate if loaded scene successfully.
    public boolean isSenceLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.scene_activity);

        // Must run before initView, which writes familyName into the title, and before the
        // presenter is built, because familyId is passed to it.
        parseIntent();

        initView();

        logger = Log.logger();

        // the presenter registers itself through setPresenter
        new ScenePresenter(
                this, this, familyId,
                new GetSceneTemplateList(), SceneInjection.provideStartScene(),
                SceneInjection.provideStopScene(), SceneInjection.provideOneKeyExit(),
                FamilyInjection.provideGetFamilyList(), BaseInjection.provideNetStateDataSource());

    }

    private void parseIntent() {
        familyId = getIntent().getStringExtra(INTENT_PARAM_FAMILYID);
        familyName = getIntent().getStringExtra(INTENT_PARAM_FAMILYNAME);
    }

    private void initView() {

        // init pop window.
        initPop();

        // init recycleView
        initRecycleView();

        // The title bar layout that the family pop-up drops down from.
        mLayoutTitle = (RelativeLayout)findViewById(R.id.title);
        mTvTitle = (TextView)findViewById(R.id.title_msg);
        mTvTitle.setText(familyName);

        ImageView imgBack = (ImageView)findViewById(R.id.back_iocn);

        mTvTitle.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        mProgressDialog = new MProgressDialog(this, false);
    }

    private void initRecycleView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.smart_scene_recycle_view);
        // Starts empty; refreshSceneList later swaps in the loaded templates through updateAll.
        mSceneAdapter = new SceneAdapter(new ArrayList<SceneTemplate>(), this);
        // A span count of 1 lays the grid out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mSceneAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Presenter work follows visibility: start runs on every return to the foreground and stop
        // on every pause.
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stop();
    }

    /**
     * Tapping the title a second time closes a pop-up that is already open.
     */
    private void showTitlePopWindow(){
        if (titlePopWindow.isShowing()) {
            titlePopWindow.dismiss();
        } else {
            titlePopWindow.showAsDropDown(mLayoutTitle);
        }
    }

    private void startSceneBindingActivity() {
        Intent intent = new Intent();
        // The target is resolved from this action string through intent filters rather than from a
        // class reference.
        intent.setAction("com.galdarix.uhome.uplus.scan.DeviceCodeScannerActivity");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_iocn) {
            // Records an analytics event keyed by the back icon's view id before leaving.
            SceneAnalytics.onEvent(this, view.getId());
            // Goes through the overridden onBackPressed, so the back icon also hands the selected
            // family back to the caller.
            onBackPressed();
        } else if (id == R.id.title_msg) {
            showTitlePopWindow();
        }
    }

    @Override
    public void showNetworkUnavailable() {
        new MToast(this, R.string.network_none);
    }

    @Override
    public void showFetchDataError() {
        new MToast(this, R.string.third_get_data_failed);
    }

    @Override
    public void showFetchSceneDataError() {
        // Clears the flag, so a failed reload after an earlier success no longer counts as loaded.
        new MToast(this, R.string.scene_get_info_fail);
        isSenceLoaded = false;
    }

    @Override
    public void refreshFamilyList(List<Family> familyList) {
        familyAdapter.setData(familyList);
        familyAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshSceneList(List<SceneTemplate> sceneData) {
        mSceneAdapter.updateAll(sceneData);
        isSenceLoaded = true;
    }

    @Override
    public void showLoadingSceneIndicator(boolean bActive) {
        // The isShowing checks make repeated calls harmless: a second show, or a dismiss while
        // hidden, does nothing.
        if (bActive) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show(R.string.geting_device_and_scene, false);
            }
        } else {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void showCommonLoadingIndicator(boolean bActive) {
        if (bActive) {
            // Unlike showLoadingSceneIndicator, this method shows or dismisses without first
            // checking isShowing.
            mProgressDialog.show(R.string.please_wait);
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void updateSceneItem(SceneTemplate smartScene){
        mSceneAdapter.updateSceneItem(smartScene);
    }

    @Override
    public void showNoDeviceInCleanAirScene() {
        // Two-button prompt that is dismissed on any click; only the positive button opens the
        // device scanner.
        AlertDialogUtil.showDialog(this, getString(R.string.item_smart_bad_air_ac_text2),
                getString(R.string.item_smart_bad_air_ac_text3),
                getString(R.string.item_smart_bad_air_ac_text4),
                (dialog, which) -> {
                    // 取消
                    dialog.dismiss();
                    if (DialogInterface.BUTTON_NEGATIVE == which) {
                        logger.debug("取消绑定");

                        // 确认
                    } else if (DialogInterface.BUTTON_POSITIVE == which) {
                        logger.debug("去绑定设备界面");
                        startSceneBindingActivity();
                    }
                });
    }

    @Override
    public void showNoDeviceInOneKeyExitScene() {
        AlertDialogUtil.showDialog(this, getString(R.string.item_smart_one_key_exit_text2),
                getString(R.string.item_smart_one_key_exit_text3),
                getString(R.string.item_smart_one_key_exit_text4),
                (dialog, which) -> {
                    // 取消
                    dialog.dismiss();
                    if (DialogInterface.BUTTON_NEGATIVE == which) {
                        logger.debug("取消绑定");
                        // Unlike the clean-air prompt, each button here also records an analytics
                        // event keyed by that button's label resource.
                        SceneAnalytics.onEvent(this, R.string.item_smart_one_key_exit_text3);

                        // 确认
                    } else if (DialogInterface.BUTTON_POSITIVE == which) {
                        logger.debug("去绑定设备界面");
                        SceneAnalytics.onEvent(this, R.string.item_smart_one_key_exit_text4);
                        startSceneBindingActivity();
                    }
                });
    }

    @Override
    public void showStartAirPurificationSuccess() {
        // Single-button notice whose handler only closes the dialog and logs; the other result
        // notices below work the same way and differ only in their message and button texts.
        AlertDialogUtil.showDialog1(this, getString(R.string.item_smart_bad_air_ac_text5),
                getString(R.string.item_smart_bad_air_ac_text3),
                (dialog, which) -> {
                    // 知道了
                    dialog.dismiss();
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        logger.debug("知道了");

                    }
                });
    }

    @Override
    public void showStartAirPurificationError() {
        AlertDialogUtil.showDialog1(this, getString(R.string.item_smart_bad_air_ac_text6),
                getString(R.string.item_smart_bad_air_ac_text3),
                (dialog, which) -> {
                    // 知道了
                    dialog.dismiss();
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        logger.debug("知道了");

                    }
                });
    }

    @Override
    public void showStopAirPurificationSuccess() {
        AlertDialogUtil.showDialog1(this, getString(R.string.item_smart_bad_air_ac_text7),
                getString(R.string.item_smart_bad_air_ac_text3),
                (dialog, which) -> {
                    // 知道了
                    dialog.dismiss();
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        logger.debug("知道了");

                    }
                });
    }

    @Override
    public void showStopAirPurificationError() {
        AlertDialogUtil.showDialog1(this, getString(R.string.item_smart_bad_air_ac_text8),
                getString(R.string.item_smart_bad_air_ac_text3),
                (dialog, which) -> {
                    // 知道了
                    dialog.dismiss();
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        logger.debug("知道了");

                    }
                });
    }

    @Override
    public void showExecOneKeyExitSuccess() {
        AlertDialogUtil.showDialog1(this, getString(R.string.item_smart_one_key_exit_text7),
                getString(R.string.item_smart_bad_air_ac_text3),
                (dialog, which) -> {
                    // 知道了
                    dialog.dismiss();
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        logger.debug("知道了");

                    }
                });
    }

    @Override
    public void showExecOneKeyExitError() {
        // Takes its button label from the one-key-exit texts, while the success notice above
        // reuses the clean-air button label.
        AlertDialogUtil.showDialog1(this, getString(R.string.item_smart_one_key_exit_text5),
                getString(R.string.item_smart_one_key_exit_text3),
                (dialog, which) -> {
                    // 知道了
                    dialog.dismiss();
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        logger.debug("知道了");

                    }
                });
    }

    /**
     * Show some error in server side.
     *
     * @param errInfo the error info generated in server side
     */
    @Override
    public void showServerRequestError(String errInfo) {
        // The server's message text is shown as the toast text without changes.
        new MToast(this, errInfo);
    }

    @Override
    public void setPresenter(SceneContract.Presenter presenter) {

        // Keeps the presenter that lifecycle callbacks and user actions delegate to.
        this.presenter = presenter;
    }

    public void loadSceneList() {
        // Reloads using the current familyId, which may differ from the launch value after a
        // pop-up selection.
        presenter.updateFamilyScene(familyId);
    }

    public void execAirPurification(@NonNull final SceneTemplate smartScene) {

        // Passes the chosen template to the presenter unchanged; the outcome comes back through
        // the view callbacks.
        presenter.execAirPurification(smartScene);
    }

    public void execOneKeyExit(@NonNull final SceneTemplate smartScene) {

        // Same delegation for one-key exit.
        presenter.execOneKeyExit(smartScene);
    }

    private void initPop() {

        // Starts from the presenter's shared empty-list constant; refreshFamilyList later replaces
        // the data with setData and notifies the list.
        familyAdapter = new FamilyAdapter(this, ScenePresenter.EMPTY_FAMILY_LIST);

        // The null check builds the window and attaches its listeners only once.
        if (titlePopWindow == null) {
            titlePopWindow = new CustomPopupWindow(this, R.layout.view_family_list_item, 300);
            View root = titlePopWindow.getContentView();
            ListView listView = (ListView) root.findViewById(R.id.list_family);
            LinearLayout layoutPop = (LinearLayout)root.findViewById(R.id.layout_pop);
            // A tap on the pop-up's outer layout closes it without changing the family.
            layoutPop.setOnClickListener(v -> {
                titlePopWindow.dismiss();
            });
            listView.setAdapter(familyAdapter);
            listView.setOnItemClickListener((adapterView, v, position, id) -> {
                // Closes the pop-up before the reload starts. For example, picking row 2 copies
                // that family's id and name into the fields, shows the name in the title and asks
                // the presenter for that family's scenes.
                titlePopWindow.dismiss();
                familyId = familyAdapter.getItem(position).getFamilyId();
                familyName = familyAdapter.getItem(position).getFamilyName();
                mTvTitle.setText(familyName);
                presenter.updateFamilyScene(familyId);
            });

        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        // pass back the selected family to the caller
        Family family = new Family();
        // The id and name are copied into a new Family object, so the result reflects the last
        // pop-up choice.
        family.setFamilyId(familyId);
        family.setFamilyName(familyName);

        // Sent under the key "data" with RESULT_OK on every back press, whether or not scenes ever
        // loaded.
        intent.putExtra("data", family);
        setResult(RESULT_OK, intent);
        // setResult comes before finish, so the result is in place when the activity finishes.
        finish();
    }
}
