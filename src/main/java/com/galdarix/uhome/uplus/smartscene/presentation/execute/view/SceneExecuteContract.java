/*
 * Pairs a presenter that queries a scene's operation log with the dialog that shows it. The view
 * gets one of four callbacks: a refreshed SceneLog, a network-error state, a close on network
 * error, or a request to close its host activity.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.execute.view;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneOperationLogRequest;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLog;

public class SceneExecuteContract {
    public interface Presenter extends BasePresenter {
        /**
         * 定时查询执行记录
         * @param getSceneOperationLogRequest
         */
        void queryExecuteStatus(GetSceneOperationLogRequest getSceneOperationLogRequest);

    }

    public interface View extends BaseView<Presenter> {

        /**
         * 刷新数据
         * @param sceneLog
         */
        void refreshExecuteStatus(SceneLog sceneLog);

        /**
         * 刷新网络错误状态
         */
        void refreshNetErrorData();

        /**
         * 网络错误时，关闭弹窗
         */
        void dismissExecuteDialogForNetError();

        /**
         * 关闭自己
         */
        void closeActivity();
    }
}
