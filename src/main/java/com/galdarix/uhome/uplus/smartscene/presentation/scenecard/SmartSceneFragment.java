/*
 * Shows a card with up to three recommended scenes for the current family, plus a button that
 * opens the full scene list. refresh stores the family and, when it changes, loads recommendations
 * through GetRecommendedScene on an IO thread. The results arrive on the main thread and fill the
 * three icon and label slots, each with its own click action. Trigger-type scenes run once through
 * TriggerScene, while other scenes toggle through SwitchScene with a fade animation and roll back
 * on failure. Clicks are ignored until refresh has run, because refresh supplies the Activity used
 * for navigation and network checks.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenecard;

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

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * 场景卡片
 */

public class SmartSceneFragment extends Fragment implements View.OnClickListener{

    /**
     * Request code passed to startActivityForResult whenever the scene list is opened, so the host
     * activity can recognise that result.
     */
    public final static int REQUEST_CODE_SCENE = 0x100;

    private LinearLayout mBtnAwayFromHome;
    private LinearLayout mBtnGoHome;
    private LinearLayout mBtnAwakeUp;
    private LinearLayout mBtnMore;

    /**
     * These three arrays run in parallel over indexes 0 to 2, with slot order set in initView:
     * away from home, go home, awake up.
     */
    private CircleImageView[] mIconImg = new CircleImageView[3];
    private TextView[] mTagTV = new TextView[3];
    private LinearLayout[] mLinOut = new LinearLayout[3];

    private String familyId;

    private String familyName;


    /**
     * Set only by refresh; until then onClick returns early, because activity would still be null.
     */
    private boolean inited;

    /**
     * Holds the latest recommendation load so a newer load or onDestroyView can cancel it.
     */
    private Disposable mSceneDisposable;

    private Activity activity;

    /**
     * familyId must be non-null because equals is called on it, and recommendations reload only
     * when the family actually changes.
     */
    public void refresh(Activity activity, String familyId, String familyName){
        if(!familyId.equals(this.familyId)) {
            this.familyId = familyId;
            this.familyName = familyName;
            getRecommendedScene();
        }
        this.activity = activity;
        inited = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_scene, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBtnAwayFromHome = (LinearLayout) view.findViewById(R.id.btn_away_from_home);
        mBtnGoHome = (LinearLayout) view.findViewById(R.id.btn_go_from_home);
        mBtnAwakeUp = (LinearLayout) view.findViewById(R.id.btn_awake_up);

        mBtnMore = (LinearLayout) view.findViewById(R.id.btn_more);

        mBtnAwayFromHome.setOnClickListener(this);
        mBtnGoHome.setOnClickListener(this);
        mBtnAwakeUp.setOnClickListener(this);

        mBtnMore.setOnClickListener(this);

        mIconImg[0] = (CircleImageView) view.findViewById(R.id.iv_home);
        mIconImg[1] = (CircleImageView) view.findViewById(R.id.iv_go_home);
        mIconImg[2] = (CircleImageView) view.findViewById(R.id.iv_awake_up);

        mTagTV[0] = (TextView) view.findViewById(R.id.tv_home);
        mTagTV[1] = (TextView) view.findViewById(R.id.tv_go_home);
        mTagTV[2] = (TextView) view.findViewById(R.id.tv_awake_up);

        // Keeps the clickable containers indexed like the icons so switchScene can animate the
        // matching container.
        mLinOut[0] = mBtnAwayFromHome;
        mLinOut[1] = mBtnGoHome;
        mLinOut[2] = mBtnAwakeUp;

    }


    @Override
    public void onClick(final View view) {
        if(!inited){
            Log.logger().error("SmartSceneFragment should be inited.");
            return;
        }
        // only the "more" button has an action
        if (view.getId() == R.id.btn_more) {
            // Opens the list through an action string, while toSceneList uses an explicit class
            // and adds a scene id.
            Intent intent = new Intent("com.galdarix.uhome.uplus.smartscene.presentation.list.SceneListActivity");
            intent.putExtra("familyId", familyId);
            intent.putExtra("familyName", familyName);
            activity.startActivityForResult(intent, REQUEST_CODE_SCENE);
        }

    }



    private void getRecommendedScene(){
        GetRecommendedScene.RequestValues requestValues = new GetRecommendedScene.RequestValues(familyId);
        GetRecommendedScene useCase = SceneInjection.provideGetRecommendedScene();
        // Cancelling the previous load stops an older, slower response from overwriting newer
        // slots.
        if (mSceneDisposable != null) mSceneDisposable.dispose();
        mSceneDisposable = useCase.executeUseCase(requestValues).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<RecommendedScene>>() {
                    @Override
                    public void accept(final List<RecommendedScene> s) throws Exception {
                        // Fills at most three slots in list order: with five scenes only the first
                        // three show, and with two the third slot keeps whatever it showed before.
                        for(int j=0;j<s.size() && j<mIconImg.length;j++) {
                            // Final copy of the index so the click lambdas can capture it.
                            final int i = j;
                            ImageLoader.getInstance().displayImage(s.get(j).getImageUrl(), mIconImg[j],
                                    ImageUtils.getImageOptions(true, true, R.drawable.scene_default_icon));
                            mTagTV[i].setText(getName(s.get(j).getName()));
                            mTagTV[i].setVisibility(View.VISIBLE);
                            // An opened trigger scene runs on click, while a closed one sends the
                            // user to the list focused on that scene.
                            if(s.get(j).getEntryType() == RecommendedScene.EntryType.TRIGGER){
                                setViewStatus(mIconImg[j], s.get(i).isOpened());
                                if(s.get(i).isOpened()) mIconImg[j].setOnClickListener(view -> triggerScene(s.get(i)));
                                else mIconImg[j].setOnClickListener(view -> toSceneList(s.get(i).getSceneId()));
                            }else {
                                setViewStatus(mIconImg[j], s.get(i).isOpened());
                                // State is read at click time, so after a switch the next click
                                // sends the opposite request: opened gives switchType 0 with
                                // eventType true, and closed gives 1 with false.
                                mIconImg[j].setOnClickListener(view -> {
                                    if (s.get(i).isOpened())
                                        switchScene(familyId,0,true,s.get(i), i);
                                    else
                                        switchScene(familyId,1,false,s.get(i), i);
                                });
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Load errors are only printed, and the slots keep their previous content.
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Opens the list with the family and the scene to focus, returning through REQUEST_CODE_SCENE.
     */
    private void toSceneList(String sceneID) {
        Intent intent = new Intent(getActivity(), SceneListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("familyId", familyId);
        bundle.putString("familyName", familyName);
        bundle.putString("sceneID", sceneID);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE_SCENE);
    }

    private void triggerScene(RecommendedScene scene) {
        // When offline nothing happens and no toast is shown.
        if(SceneCommonUtil.isNetworkConnected(activity)){
            TriggerScene.RequestValues requestValues = new TriggerScene.RequestValues(familyId, scene.getSceneId());
            TriggerScene useCase = SceneInjection.provideTriggerScence();
            useCase.executeUseCase(requestValues).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), throwable -> showToast(R.string.scene_exec_failed));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume once a family is known, for example after returning from the
        // scene list.
        if(!TextUtils.isEmpty(familyId)){
            getRecommendedScene();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending load so its callback cannot touch views that are being destroyed.
        if (mSceneDisposable != null) mSceneDisposable.dispose();
        super.onDestroyView();
    }

    /**
     * eventType true means the scene is currently opened and is being closed, and the new state is
     * written before the request is sent.
     */
    private void switchScene(String familyId, final int switchType, final boolean eventType, RecommendedScene scene, int i) {
        scene.setOpened(!eventType);
        if(SceneCommonUtil.isNetworkConnected(activity)){
            // Fades the icon from 1 to 0.1 while the request is pending.
            AnimationUtils.startAlphaAnimation(mIconImg[i], mLinOut[i], 1f, 0.1f);
            SwitchScene.RequestValues requestValues = new SwitchScene.RequestValues(familyId, scene.getSceneId(), switchType);
            SwitchScene switchScene = SceneInjection.provideSwitchScene();
            switchScene.executeUseCase(requestValues).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), throwable -> {
                        // failure
                        AnimationUtils.stopAlphaAnimation(mIconImg[i]);
                        // On failure the stored state and the icon's alpha are restored to their
                        // previous values.
                        scene.setOpened(eventType);
                        setViewStatus(mIconImg[i], eventType);
                        showToast(eventType ?  R.string.scene_close_failed: R.string.scene_open_failed);
                        // If opening fails, the user is taken to the scene list for that scene.
                        if(!eventType) toSceneList(scene.getSceneId());

                    }, () -> {
                        // On success the animation stops and the alpha reflects the new state, for
                        // example 1 after opening.
                        AnimationUtils.stopAlphaAnimation(mIconImg[i]);
                        setViewStatus(mIconImg[i], !eventType);
                    });
        }else scene.setOpened(eventType);
    }

    /**
     * Shortens labels to four characters, so "ABCDEFG" becomes "ABCD", while null and short names
     * are returned unchanged.
     */
    private String getName(String name){
        if(name !=null && name.length()>4)
            return name.substring(0,4);
        else return name;
    }

    private void showToast(int id) {
        Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
    }

    private void setViewStatus(View v, boolean active) {
        // Opened scenes are drawn fully opaque and closed ones at half alpha.
        v.setAlpha(active ? 1f: 0.5f);
    }
}
