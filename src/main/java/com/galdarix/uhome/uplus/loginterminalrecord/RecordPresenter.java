/*
 * Loads the current user's login terminal list and pushes it into the view. start shows the
 * loading dialog and runs the last-user-logs use case with the stored access token. On the main
 * thread it then either parses the JSON response into terminals for the view, or reports failure
 * and shows the empty tip.
 */
package com.galdarix.uhome.uplus.loginterminalrecord;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.data.net.UserTerminalResponse;
import com.galdarix.user.center.openapi.UserCenterApi;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class RecordPresenter implements RecordContract.Presenter {
    private RecordContract.View view;

    private int count = 20;
    private int index = 0;

    private List<UserTerminalResponse.Terminal> listData = new ArrayList<>();
    public RecordPresenter(RecordContract.View view) {
        this.view = view;

        // Registers itself with the view, so the view can call back without building the presenter
        // itself.
        this.view.setPresenter(this);
    }

    @Override
    public void goBack() {
        view.jumpSettingPage();
    }

    @Override
    public void start() {
        view.showLoadingIndicator(true);
        UserInjection.provideLastUserLogs().executeUseCase(UserCenterApi.getLoginToken().getAccess_token())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseValues -> {
                    if(responseValues.isSuccess){
                        view.showLoadingIndicator(false);
                        listData.clear();
                        // The payload's toString is parsed as JSON. getTerminalList must not
                        // return null, or addAll throws.
                        UserTerminalResponse userTerminalResponse = new Gson().fromJson(responseValues.o.toString(), UserTerminalResponse.class);
                        listData.addAll(userTerminalResponse.getTerminalList());
                        // The list is passed even when empty. setLoginRecord shows the list first
                        // and showNoneRecordTips then hides it, so this order decides what stays
                        // visible.
                        view.setLoginRecord(listData);
                        if(listData.isEmpty()){
                            view.showNoneRecordTips();
                        }
                    }else{
                        view.showLoadingIndicator(false);
                        view.showRetryInfo();
                        view.showNoneRecordTips();
                    }
                });
    }
}
