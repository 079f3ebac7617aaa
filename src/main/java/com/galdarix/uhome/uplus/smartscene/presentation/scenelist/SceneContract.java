/*
 * Defines the presenter and view pair for the scene list screen. The view receives the presenter
 * through BaseView. The presenter takes a family id to refresh scenes, commands to run the
 * air-purification and one-key-exit scenes, and stop. The view exposes callbacks for refreshed
 * family and scene lists, loading indicators, single-item updates, and success or error messages
 * for each scene command.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenelist;

import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

import java.util.List;

public interface SceneContract {
    interface Presenter extends BasePresenter {

        void updateFamilyScene(String familyId);

        void execAirPurification(@NonNull SceneTemplate smartScene);

        void execOneKeyExit(@NonNull SceneTemplate smartScene);

        void stop();
    }

    interface View extends BaseView<Presenter> {

        void refreshFamilyList(List<Family> families);

        /**
         * Receives the full scene list to display; compare SceneAdapter.updateAll, which ignores
         * empty input.
         */
        void refreshSceneList(List<SceneTemplate> list);

        void showLoadingSceneIndicator(boolean b);

        void showFetchSceneDataError();

        void showFetchDataError();

        /**
         * 开启遮盖层
         */
        void showCommonLoadingIndicator(boolean flag);

        void updateSceneItem(SceneTemplate sceneTemplate);

        void showStartAirPurificationSuccess();

        void showStartAirPurificationError();

        void showStopAirPurificationSuccess();

        void showStopAirPurificationError();

        void showNoDeviceInCleanAirScene();

        void showNoDeviceInOneKeyExitScene();

        void showExecOneKeyExitError();

        void showNetworkUnavailable();

        void showServerRequestError(String errorMsg);

        void showExecOneKeyExitSuccess();
    }
}
