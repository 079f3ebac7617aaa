/*
 * Shows each action's result for a manually triggered scene in a dialog, and keeps it updated
 * while the scene runs. initData reads a SceneLog and an optional query request from the fragment
 * arguments and fills the adapter. When a request is present and the scene status is 2, a Handler
 * posts a query through the presenter after 2000 ms. The presenter's callbacks then either post
 * the next query or close the dialog. Dismissing the dialog removes any pending post and sets a
 * flag, so callbacks that arrive later return early.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.execute.view;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.growingio.android.sdk.autotrack.inject.FragmentInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneOperationLogRequest;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLog;
import com.galdarix.uhome.uplus.smartscene.h5.SceneExecuteActivity;
import com.galdarix.uhome.uplus.smartscene.presentation.execute.adapter.SceneExecuteAdapter;
import com.galdarix.uhome.uplus.smartscene.presentation.execute.presenter.SceneExecutePresenter;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 手动触发场景，执行弹窗
 */
public class SceneExecuteDialog extends DialogFragment implements View.OnClickListener
        , SceneExecuteContract.View {

    private TextView titleTV;

    private TextView okTv;
    private MaxHeightRecyclerView executeRv;
    private TextView imitateSceneTip;//仅模拟场景添加提示文案

    private SceneExecuteAdapter adapter;

    private List<SceneLog.ActionResult> ruleActions;

    private SceneLog sceneLog;

    private SceneExecuteContract.Presenter presenter;

    /**
     * Runs a single status query. Polling continues only because the refresh callbacks post it
     * again.
     */
    private Runnable queryOperateDataRunnable;  // 任务
    private Handler handler;  // 定时处理器

    //需要自己去赋值的参数
    private GetSceneOperationLogRequest request;

    private TextView executeTip;//触发执行的说明文案

    /**
     * Set in onDismiss. The presenter callbacks check it first, so a response that arrives after
     * the dialog closes does not touch the adapter or start another poll.
     */
    private boolean dismissed;

    public SceneExecuteDialog() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return inflater.inflate(R.layout.scene_fragment_dialog_execute, container, false);//注意false
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initData();
    }


    private void initView(View view) {
        titleTV = view.findViewById(R.id.scene_title);

        okTv = view.findViewById(R.id.tv_ok);
        executeRv = view.findViewById(R.id.rc_action);
        imitateSceneTip = view.findViewById(R.id.scene_imitate_tip);
        executeTip = view.findViewById(R.id.scene_action_tip);
    }

    private void initListener() {
        okTv.setOnClickListener(this);
    }

    private void initData() {
        // The adapter is built on this empty list, and its contents are then replaced through
        // setNewData.
        ruleActions = new ArrayList<>();

        adapter = new SceneExecuteAdapter(getActivity(), ruleActions);
        executeRv.setAdapter(adapter);
        executeRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The caller must pass arguments under "param_scene" (the scene log to show) and
        // "need_edit_data" (the polling request).
        sceneLog = (SceneLog) getArguments().getSerializable("param_scene");

        request = (GetSceneOperationLogRequest) getArguments().getSerializable("need_edit_data");


        if (sceneLog != null) {
            titleTV.setText(sceneLog.getName());
            adapter.setNewData(sceneLog.getActionResultList());
        } else {
            // dismiss() does not return here, so initData returns explicitly.
            dismiss();
            return;
        }
        // This instance is not kept here. The presenter field is filled only through setPresenter,
        // and until then the runnable skips the query.
        new SceneExecutePresenter(this,getActivity());
        // A request means the scene is live: the tips are hidden and polling may start. Without
        // one, the tips are shown and nothing is polled.
        if (request != null) {
            executeTip.setVisibility(View.GONE);
            imitateSceneTip.setVisibility(View.GONE);
            initTimerData();
        } else {
            executeTip.setVisibility(View.VISIBLE);
            imitateSceneTip.setVisibility(View.VISIBLE);
        }

    }


    private void initTimerData() {
        handler = new Handler();
        queryOperateDataRunnable = new Runnable() {
            @Override
            public void run() {
                if (presenter != null) presenter.queryExecuteStatus(request);
            }
        };

        // 当处于执行中，在定时轮询
        if (sceneLog.getSceneStatus() == 2) {
            // The first query runs 2000 ms after setup. Any other status leaves the dialog static.
            handler.postDelayed(queryOperateDataRunnable, 2000);
        }
    }


    @Override
    public void dismiss() {
        // Removes the pending query first, so the presenter is not asked again after the dialog
        // goes away.
        if (handler != null) handler.removeCallbacks(queryOperateDataRunnable);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called for every close of the dialog, including back presses that bypass dismiss(). The
        // flag is set before the callbacks are removed, so any response already in flight is
        // ignored.
        dismissed = true;
        if (handler != null) handler.removeCallbacks(queryOperateDataRunnable);
        super.onDismiss(dialog);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so it is sized here: full width, height set by the
        // content, and centered. The list's own height cap keeps long action lists from filling
        // the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the autotrack SDK before handling it.
        ViewClickInjector.viewOnClick(this,view);
        if (view.getId() == okTv.getId()) {
            dismiss();
            // The host is finished only when it is SceneExecuteActivity, so a dialog shown over
            // any other activity leaves that activity open.
            if (getActivity() != null && getActivity() instanceof SceneExecuteActivity)
                getActivity().finish();
        }
    }

    @Override
    public void refreshExecuteStatus(SceneLog sceneLog) {
        if (dismissed) return;
        // Clears any earlier error marker, so rows show the new results instead of the error
        // state.
        adapter.setNetError(false);
        adapter.setNewData(sceneLog.getActionResultList());
        adapter.notifyDataSetChanged();

        //处于执行中，进行定时轮询
        if (sceneLog.getSceneStatus() == 2){
            handler.postDelayed(queryOperateDataRunnable, 2000);
        }
    }

    @Override
    public void dismissExecuteDialogForNetError() {
        if (dismissed) return;
        // Shows the error toast, then closes the dialog, which also removes any pending query.
        new MToast(getActivity(),R.string.scene_action_execute_net_error);
        dismiss();
    }

    @Override
    public void refreshNetErrorData() {
        if (dismissed) return;
        // Rows switch to their error display, and polling continues every 2000 ms so the list can
        // recover when the network returns.
        adapter.setNetError(true);
        adapter.notifyDataSetChanged();
        handler.postDelayed(queryOperateDataRunnable,2000);
    }

    @Override
    public void closeActivity() {
        if (getActivity() != null && getActivity() instanceof SceneExecuteActivity)
            getActivity().finish();
    }

    @Override
    public void setPresenter(SceneExecuteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        // Each of the lifecycle overrides from here on calls the super method, then forwards the
        // event to the autotrack SDK's fragment hooks.
        super.onDestroyView();
        FragmentInjector.systemFragmentOnDestroyView(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentInjector.systemFragmentOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentInjector.systemFragmentOnResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentInjector.systemFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
