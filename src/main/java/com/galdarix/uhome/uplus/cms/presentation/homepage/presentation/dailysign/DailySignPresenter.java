/*
 * Handles the tip dialog's actions by updating the user's cached sign record. start loads the
 * record, and each action marks the dialog closed for today, saves the record and dismisses the
 * view. start must run before any action, because it creates both the date format and the record
 * that the actions use.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.dailysign;

import com.galdarix.uhome.uplus.cms.domain.model.DailySignSpData;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetDailySignSpData;
import com.galdarix.uhome.uplus.cms.domain.usecase.SaveDailySignSpData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailySignPresenter implements DailySignContract.Presenter {
    private DailySignContract.View view;
    private GetDailySignSpData getDailySignSpData;
    private DailySignSpData dailySignSpData;
    private SaveDailySignSpData saveDailySignSpData;
    private SimpleDateFormat dateFormat;
    private String curUserId;

    public DailySignPresenter(DailySignContract.View view, String userId, GetDailySignSpData getDailySignSpData, SaveDailySignSpData saveDailySignSpData) {
        this.view = view;
        this.curUserId = userId;
        this.getDailySignSpData = getDailySignSpData;
        this.saveDailySignSpData = saveDailySignSpData;
        // Registers itself with the view, so constructing the presenter is enough to wire the
        // view.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Reloaded on every start, so actions work on the latest saved record; this blocks the
        // calling thread.
        dailySignSpData = getDailySignSpData.executeUseCase(curUserId).blockingSingle();

    }

    @Override
    public void jumpToSignPage() {
        // Saving the close date first keeps the helper from opening the dialog again today, unless
        // the record's web-entry flag is set.
        saveClosedData();
        view.jumpToSignPage();
    }

    @Override
    public void saveClosedData() {
        String todayDateStr = dateFormat.format(new Date());
        dailySignSpData.setDialogClosed(true);
        dailySignSpData.setDialogCloseDateStr(todayDateStr);
        saveDailySignSpData.executeUseCase(new SaveDailySignSpData.RequestValues(curUserId, dailySignSpData));

        // Dismisses the view only after the save request has been issued.
        view.destroy();
    }

    @Override
    public void saveNoTipData() {

        // Only set here; the write happens inside saveClosedData, so one save stores both
        // never-show and the close date.
        dailySignSpData.setNeverShow(true);

        //存储数据后更新关闭时间
        saveClosedData();

    }

}
