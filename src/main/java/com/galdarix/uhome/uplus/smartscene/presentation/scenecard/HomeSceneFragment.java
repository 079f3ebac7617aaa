/*
 * Shows up to three recommended scenes for the current family as icon-and-label slots, plus a
 * button that opens the full scene list. A host calls refresh with a family, which loads the
 * recommendations off the main thread and binds each slot on the main thread; onResume reloads
 * them whenever a family id is set. Tapping an icon either runs a trigger scene once or toggles a
 * switch scene on or off, updating the model and the icon's alpha. All subscriptions share one
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.domain.model.RecommendedScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetRecommendedScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.SwitchScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.TriggerScene;
import com.galdarix.uhome.uplus.smartscene.presentation.list.SceneListActivity;
import com.galdarix.uhome.uplus.smartscene.presentation.view.CircleImageView;
import com.galdarix.uhome.uplus.smartscene.util.AnimationUtils;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeSceneFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    private String familyId;
    private String familyName;
    private LinearLayout sceneBtn1;
    private LinearLayout sceneBtn2;
    private LinearLayout sceneBtn3;
    private LinearLayout moreBtn;

    /**
     * These three arrays are index-aligned: slot i uses mIconImg[i], mTagTV[i] and mLinOut[i], so
     * index 0 is always the first scene button.
     */
    private CircleImageView[] mIconImg = new CircleImageView[3];
    private TextView[] mTagTV = new TextView[3];
    private LinearLayout[] mLinOut = new LinearLayout[3];

    /**
     * Set by refresh; onClick refuses to act before it, because activity and familyId would still
     * be unset.
     */
    private boolean inited;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public static final int REQUEST_CODE_SCENE = 256;

    /**
     * Reloads scenes only when the family id changes, so repeated calls for the same family cost
     * nothing; familyId must be non-null since equals is called on it.
     */
    public void refresh(Activity activity, String familyId, String familyName) {
        if (!familyId.equals(this.familyId)) {
            this.familyId = familyId;
            this.familyName = familyName;
            getRecommendedScene();
        }
        this.activity = activity;
        this.inited = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_panel, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sceneBtn1 = (LinearLayout) view.findViewById(R.id.btn_scene1);
        sceneBtn2 = (LinearLayout) view.findViewById(R.id.btn_scene2);
        sceneBtn3 = (LinearLayout) view.findViewById(R.id.btn_scene3);
        moreBtn = (LinearLayout) view.findViewById(R.id.btn_more);

        sceneBtn1.setOnClickListener(this);
        sceneBtn2.setOnClickListener(this);
        sceneBtn3.setOnClickListener(this);
        moreBtn.setOnClickListener(this);

        mIconImg[0] = view.findViewById(R.id.iv_scene1);
        mIconImg[1] = view.findViewById(R.id.iv_scene2);
        mIconImg[2] = view.findViewById(R.id.iv_scene3);

        mTagTV[0] = view.findViewById(R.id.tv_scene1);
        mTagTV[1] = view.findViewById(R.id.tv_scene2);
        mTagTV[2] = view.findViewById(R.id.tv_scene3);

        mLinOut[0] = sceneBtn1;
        mLinOut[1] = sceneBtn2;
        mLinOut[2] = sceneBtn3;
    }


    @Override
    public void onClick(View view) {
        if (!isLogin()) {
            return;
        }

        if (!inited) {
            Log.logger().error("HomeSceneFragment should be inited.");
            return;
        }

        // Only the more button is handled here; per-scene taps go through the icon listeners bound
        // in getRecommendedScene.
        if (view.getId() == R.id.btn_more) {
            Intent intent = new Intent(SceneListActivity.class.getName());
            intent.putExtra("familyId", familyId);
            intent.putExtra("familyName", familyName);
            activity.startActivityForResult(intent, REQUEST_CODE_SCENE);
        }
    }

    @SuppressLint("CheckResult")
    private void getRecommendedScene() {
        final GetRecommendedScene.RequestValues requestValues =
                new GetRecommendedScene.RequestValues(familyId);
        disposables.add(SceneInjection.provideGetRecommendedScene().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scenes -> {
                    // only three scene slots are available
                    int count = scenes.size() < 4 ? scenes.size() : 3;
                    for (int i = 0; i < count; i++) {
                        // Each listener captures this copy of i and the scenes list, so it reads
                        // the scene's current opened flag at tap time rather than at bind time.
                        final int sel = i;
                        ImageLoader.getInstance().displayImage(scenes.get(i).getImageUrl(),
                                mIconImg[i],
                                ImageUtils.getImageOptions(true, true,
                                        R.drawable.scene_default_icon));
                        mTagTV[sel].setText(getName(scenes.get(i).getName()));
                        mTagTV[sel].setVisibility(View.VISIBLE);

                        RecommendedScene.EntryType entryType = scenes.get(i).getEntryType();
                        // For trigger scenes the listener is picked once here: an opened scene
                        // runs on tap, a closed one opens the scene list at that scene until the
                        // next reload rebinds it.
                        if (entryType == RecommendedScene.EntryType.TRIGGER) {
                            setViewStatus(mIconImg[i], scenes.get(sel).isOpened());
                            if (scenes.get(sel).isOpened()) {
                                mIconImg[i].setOnClickListener(v -> {
                                    if (!isLogin()) {
                                        return;
                                    }
                                    triggerScene(scenes.get(sel));
                                });
                            } else {
                                mIconImg[i].setOnClickListener(v -> {
                                    if (!isLogin()) {
                                        return;
                                    }
                                    toSceneList(scenes.get(sel).getSceneId());
                                });
                            }
                        } else {
                            setViewStatus(mIconImg[i], scenes.get(sel).isOpened());
                            mIconImg[i].setOnClickListener(v -> {
                                if (!isLogin()) {
                                    return;
                                }

                                // The flag is read per tap because switchScene flips it, so a
                                // second tap on a scene that just turned on sends the close
                                // request.
                                if (scenes.get(sel).isOpened()) {
                                    // Closing an open scene sends status 0; opening a closed one
                                    // sends status 1.
                                    switchScene(familyId,
                                            0,
                                            true,
                                            scenes.get(sel),
                                            sel);
                                } else {
                                    switchScene(familyId,
                                            1,
                                            false,
                                            scenes.get(sel),
                                            sel);
                                }
                            });
                        }
                    }
                    // Passes the full size, not count; with three or more scenes the blanking loop
                    // does nothing, with 1 scene slots 1 and 2 are cleared.
                    refreshBlankScene(scenes.size());
                }, exception -> exception.printStackTrace()));
    }

    /**
     * Resets slots from count to 2 to a dimmed default icon with no label and no click listener,
     * so stale scenes from a previous family do not stay tappable.
     */
    private void refreshBlankScene(int count) {
        for (int i = count; i < 3; i++) {
            mIconImg[i].setAlpha(0.5f);
            mIconImg[i].setImageResource(R.drawable.scene_default_icon);
            mTagTV[i].setText("");
            mIconImg[i].setOnClickListener(null);
        }
    }

    private void toSceneList(String sceneID) {
        // The scene id lets the list screen point to this scene; the result comes back to the host
        // activity under REQUEST_CODE_SCENE.
        Intent intent = new Intent(getActivity(), SceneListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("familyId", familyId);
        bundle.putString("familyName", familyName);
        bundle.putString("sceneID", sceneID);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE_SCENE);
    }


    @SuppressLint("CheckResult")
    private void triggerScene(RecommendedScene scene) {
        // With no network the tap is silently ignored; success is also silent, and only a failure
        // shows a toast.
        if (!SceneCommonUtil.isNetworkConnected(activity)) {
            return;
        }

        final TriggerScene.RequestValues requestValues =
                new TriggerScene.RequestValues(familyId, scene.getSceneId());
        disposables.add(SceneInjection.provideTriggerScence().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), exception -> {
                    showToast(R.string.scene_exec_failed);
                }));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload until refresh has supplied a family, since the request needs a family
        // id.
        if (!TextUtils.isEmpty(familyId)) {
            getRecommendedScene();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops pending requests so their callbacks cannot touch views that no longer exist.
        disposables.clear();
        super.onDestroyView();
    }

    @SuppressLint("CheckResult")
    private void switchScene(String familyId, int status, boolean isOpen, RecommendedScene scene, int sel) {
        // Flips the model first so a repeat tap sees the new state; every failure path below
        // restores isOpen.
        scene.setOpened(!isOpen);

        if (!SceneCommonUtil.isNetworkConnected(activity)) {
            scene.setOpened(isOpen);
            return;
        }

        // The icon pulses while the request runs; both the error and the completion paths stop it.
        AnimationUtils.startAlphaAnimation(mIconImg[sel], mLinOut[sel],
                1.0f, 0.1f);

        SwitchScene.RequestValues requestValues =
                new SwitchScene.RequestValues(familyId, scene.getSceneId(), status);
        disposables.add(SceneInjection.provideSwitchScene().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), exception -> {
                    // Failure example: turning a closed scene on fails, so the flag goes back to
                    // false, the icon stays at 0.5 alpha, the open-failed toast shows, and the
                    // scene list opens at this scene.
                    AnimationUtils.stopAlphaAnimation(mIconImg[sel]);
                    scene.setOpened(isOpen);
                    setViewStatus(mIconImg[sel], isOpen);
                    showToast(isOpen ? R.string.scene_close_failed : R.string.scene_open_failed);
                    if (!isOpen) {
                        toSceneList(scene.getSceneId());
                    }
                }, () -> {
                    // On success the icon takes the new state's alpha, e.g. 1.0 after opening.
                    AnimationUtils.stopAlphaAnimation(mIconImg[sel]);
                    setViewStatus(mIconImg[sel], !isOpen);
                }));
    }

    private String getName(String name) {
        // Keeps labels to four characters, e.g. "Morning" shows as "Morn"; null or short names
        // pass through unchanged.
        return (name != null && name.length() > 4) ? name.substring(0, 4) : name;
    }

    private void showToast(int strId) {
        Toast.makeText(getActivity(), strId, Toast.LENGTH_SHORT).show();
    }

    private void setViewStatus(View v, boolean isOpen) {
        // Full opacity marks an opened scene and half opacity a closed one, the same dimming used
        // for blank slots.
        v.setAlpha(isOpen ? 1.0f : 0.5f);
    }

    private boolean isLogin() {
        // The intent names the scene list action and is passed to the login check with the host
        // activity; a false result makes every click handler stop early.
        Intent intent = new Intent(SceneListActivity.class.getName());
        return AuthHelper.getInstance().checkLogin(activity, intent);
    }
}
