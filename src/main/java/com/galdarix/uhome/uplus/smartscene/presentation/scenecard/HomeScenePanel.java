/*
 * Wraps the home scene card: the constructor inflates the card layout, finds the scene fragment by
 * id in the host activity's fragment manager and hands it the starting family. changeFamilyTo
 * forwards a new family to the fragment, and destroy removes that fragment again.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenecard;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.smartscene.R;

public class HomeScenePanel {
    private Activity hostActivity;
    private View rootView;
    private String familyId;
    private String familyName;
    private HomeSceneFragment homeSceneFragment;

    public HomeScenePanel(Activity activity, String familyId, String familyName) {
        hostActivity = activity;
        this.familyId = familyId;
        this.familyName = familyName;

        rootView = activity.getLayoutInflater().inflate(R.layout.card_home_panel, null, false);
        initViews();
    }

    public void changeFamilyTo(Family family) {
        familyId = family.getFamilyId();
        familyName = family.getFamilyName();

        homeSceneFragment.refresh(hostActivity, familyId, familyName);
    }

    public View getView() {
        return rootView;
    }

    /**
     * The fragment must already be registered under fg_home_panel, or the cast yields null and the
     * refresh call throws.
     */
    private void initViews() {
        homeSceneFragment = (HomeSceneFragment) hostActivity.getFragmentManager().
                findFragmentById(R.id.fg_home_panel);
        homeSceneFragment.refresh(hostActivity, familyId, familyName);
    }

    public void destroy() {
        hostActivity.getFragmentManager().beginTransaction().remove(homeSceneFragment).commit();
    }
}
