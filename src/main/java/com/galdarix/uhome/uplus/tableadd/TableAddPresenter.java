/*
 * Presenter for the add panel: it forwards each user action to the matching view method and, on
 * start, loads the greeting image URL off the main thread. It registers itself with the view in
 * its constructor, so the view must be ready to accept setPresenter at that point.
 */
package com.galdarix.uhome.uplus.tableadd;

import android.content.Context;

import com.galdarix.uhome.uplus.base.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TableAddPresenter implements TableAddContract.Presenter {

    private TableAddContract.View view;

    private Context mContext;

    public TableAddPresenter(Context mContext, TableAddContract.View view) {
        this.view = view;
        this.mContext = mContext;
        // Registers this presenter with the view; the view's presenter field is set only once this
        // line runs.
        this.view.setPresenter(this);
    }

    @Override
    public void openScan() {
        view.jumpScan();
    }

    @Override
    public void openPublishUrl() {
        view.jumpPublishUrl();
    }

    @Override
    public void openPublishPic() {
        view.jumpPublishPic();
    }

    @Override
    public void openPublishText() {
        view.jumpPublishText();
    }

    @Override
    public void goback() {
        view.exit();
    }

    @Override
    public void start() {
        // Runs the fetch on the IO scheduler and delivers the result on the main thread, where
        // view updates are allowed.
        TableAddAdsInjection.provideGetGreetingsAdv().executeUseCase().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tableAddAdsModel -> {
                    // A null model leaves the greeting image unchanged.
                    if (tableAddAdsModel != null) {
                        view.setGreetings(tableAddAdsModel.getTabAddPicUrl());
                    }

                }, throwable -> {
                    // On failure, passes an empty URL so the view falls back to its built-in tips
                    // drawable.
                    view.setGreetings("");
                    throwable.printStackTrace();
                    Log.logger().info("throwable:" + throwable.getMessage());
                });
    }
}
