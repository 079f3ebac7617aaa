/*
 * Fetches the operation log of one scene execution on an IO thread and hands the first log to the
 * view on the main thread. The constructor registers itself with the view. netErrorCount holds
 * consecutive failures across calls and is reset by any successful response. The failure count
 * decides whether the view shows error data, closes its activity or dismisses its dialog.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.execute.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneOperationLogRequest;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLog;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneOperation;
import com.galdarix.uhome.uplus.smartscene.presentation.execute.view.SceneExecuteContract;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SceneExecutePresenter implements SceneExecuteContract.Presenter {
    private Context context;
    private SceneExecuteContract.View mView;
    /**
     * Shared by all queryExecuteStatus calls, so it counts failures in a row, not per request.
     */
    private int netErrorCount = 0;

    public SceneExecutePresenter(SceneExecuteContract.View view, Context context) {
        this.mView = view;
        this.context = context;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void queryExecuteStatus(GetSceneOperationLogRequest request) {
        GetSceneOperation.RequestValues requestValues = new GetSceneOperation.RequestValues(request.getFamilyId(), request.getSceneId(), request.getSequenceId());
        SceneInjection.provideGetSceneOperation()
                .executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null response or empty log list still counts as success: it resets the
                    // counter but leaves the view unchanged.
                    if (response != null && !SceneCommonUtil.isEmpty(response.sceneLogs)) {
                        SceneLog log = response.sceneLogs.get(0);
                        mView.refreshExecuteStatus(log);
                    }
                    netErrorCount = 0;
                }, (throwable) -> {
                    // Tracing the count: failures 1–4 refresh the error data, and failure 5 both
                    // refreshes and closes the activity. Failure 6 refreshes again, and failure 7
                    // dismisses the dialog and starts the count from 0.
                    netErrorCount = netErrorCount + 1;
                    if (netErrorCount > 6) {
                        mView.dismissExecuteDialogForNetError();
                        netErrorCount = 0;
                    } else {
                        mView.refreshNetErrorData();
                    }
                    if (netErrorCount == 5) {
                        mView.closeActivity();
                    }
                });
    }

}
