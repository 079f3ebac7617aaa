/*
 * Shows the progress screen of a device-binding flow and passes user actions and lifecycle events
 * to a presenter. The presenter is set through setPresenter and started once the host activity
 * exists. It then calls back into the view methods to fill the step list, load the device picture,
 * open dialogs or move to the success or failure screen; several of these callbacks post their
 * work with runOnUiThread. The mAlertDialog field holds both the device-not-found notice and the
 * exit notice, while passwordErrorDialog asks for a new Wi-Fi password. onResume restarts the bind
 * only when neither dialog is showing, and onDestroy closes both dialogs before tearing the bind
 * down.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autotrack.inject.DialogInjector;
import com.growingio.android.sdk.autotrack.inject.FragmentInjector;
import com.growingio.android.sdk.autotrack.inject.UtilsInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute;
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

import java.util.List;

public class StepFragment extends Fragment implements BindContract.StepView {

    private static final String APP_TYPE_KEY = "app_type";
    private static final String APP_TYPE_HOT_CODE_KEY = "app_type_hot";

    /**
     * setPresenter casts its argument, so the presenter handed in must be a BindPresenter, not
     * just any BindContract.Presenter.
     */
    private BindPresenter presenter;
    private ImageView deviceImg;
    private ImageView loading;
    private TextView mDeviceConfigTitle;
    private BindStepAdapter bindRateAdapter;
    /**
     * One field serves both alert dialogs, so opening one replaces the reference to the other, and
     * dismissDialog only reaches the one opened last.
     */
    private MAlertDialog mAlertDialog;
    private AlertDialog passwordErrorDialog;
    /**
     * Read from the launching intent's "referpageid" extra in onActivityCreated and sent with the
     * page-appear event in onStart; it stays null when there is no activity or intent.
     */
    private String referPageId;

    @Override
    public void setPresenter(BindContract.Presenter presenter) {
        this.presenter = (BindPresenter) presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind, container, false);
        deviceImg = root.findViewById(R.id.iv_device_img);
        loading = root.findViewById(R.id.iv_ball_top);
        //返回；
        View nav_icon_back = root.findViewById(R.id.nav_icon_back);
        // The back icon does not leave the screen: it records the click and then only shows a
        // notice that cannot be cancelled.
        nav_icon_back.setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            if (presenter != null) {
                presenter.analyticsClickNavbarPop();
            }
            showExitBlockDialog();
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$onCreateView$0$GIO0");
        });
        mDeviceConfigTitle = root.findViewById(R.id.title_msg);
        // Vertical scrolling is switched off, so the step list cannot be scrolled by the user
        // while steps update.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        };
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerView recyclerView = root.findViewById(R.id.config_device_progress_listview);
        recyclerView.setLayoutManager(mLayoutManager);
        bindRateAdapter = new BindStepAdapter(getActivity());
        recyclerView.setAdapter(bindRateAdapter);
        // The spinner starts as soon as the view is built and keeps turning until onDestroyView
        // clears it.
        startAnimation();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after onCreateView has created bindRateAdapter and mDeviceConfigTitle,
        // which showStepView and refreshStepView use when the presenter calls back.
        if (presenter != null) {
            presenter.start();
        }
        if (getActivity() != null && getActivity().getIntent() != null) {
            referPageId = getActivity().getIntent().getStringExtra("referpageid");
        }
    }

    @Override
    public void showStepView(List<BindStepInfo> bindSteps) {
        if (getActivity() != null) {
            // runOnUiThread lets the presenter call this from any thread, and it runs at once when
            // already on the UI thread; the list and title change together.
            getActivity().runOnUiThread(() -> {
                bindRateAdapter.initRateModelList(bindSteps);
                bindRateAdapter.notifyDataSetChanged();
                mDeviceConfigTitle.setText(getString(R.string.device_config_connecting));
            });
        }
    }

    @Override
    public void jumpSuccessPage() {
        Intent intent = new Intent(getActivity(), FinishActivity.class);
        // The success screen is told this binding page is its referring page, the same extra name
        // this fragment reads from its own intent.
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        startActivity(intent);
    }

    @Override
    public void jumpFailurePage() {
        // The failure screen is launched first, then the host activity is finished, so this
        // progress screen is not left behind it.
        DeviceBindFailureLauncher.launch();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showDeviceImage(String deviceImgUrl) {
        // Glide gets the application context, so the request is not tied to this fragment's
        // lifecycle; a null URL keeps the current image.
        if (getContext() != null && getContext().getApplicationContext() != null) {
            if (deviceImgUrl != null) {
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(getContext().getApplicationContext())
                        .load(deviceImgUrl)
                        .apply(requestOptions)
                        .into(deviceImg);
            }
        }
    }

    @Override
    public void exitPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showDeviceNoFoundDialog() {
        //未查询到指定设备，请按以下操作操作，否则无法绑定设备
        dismissDialog();
        // Nothing is shown once the activity is finishing or destroyed, because a dialog needs a
        // live window to attach to.
        if (getActivity() != null && !getActivity().isFinishing()
                && !getActivity().isDestroyed()) {
            getActivity().runOnUiThread(() -> {
                mAlertDialog = new MAlertDialog(getActivity(),
                        1, v -> {
                    if (presenter != null) {
                        presenter.stopBind();
                    }
                });
                mAlertDialog.show();
                mAlertDialog.setCancelable(false);
                mAlertDialog.getTitle().setText(getString(R.string.alert_title));
                mAlertDialog.getMsg().setText(R.string.device_not_found);
                mAlertDialog.getRightButton().setText(R.string.dev_ok);
            });
        }
    }

    /**
     * 显示阻止退出对话框；
     */
    private void showExitBlockDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            // Unlike showDeviceNoFoundDialog, this does not close an open alert first; it just
            // overwrites the mAlertDialog reference.
            mAlertDialog = new MAlertDialog(getActivity(),
                    1);
            mAlertDialog.show();
            mAlertDialog.setCancelable(false);
            mAlertDialog.getTitle().setText(getString(R.string.alert_title));
            mAlertDialog.getMsg().setText(R.string.dev_config_tip3);
            mAlertDialog.getRightButton().setText(R.string.device_scan_know2);
        }
    }

    @Override
    public void dismissDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void refreshStepView() {
        if (getActivity() != null && bindRateAdapter != null) {
            if (getActivity() != null) {
                // Only asks the adapter to redraw its rows; no new step list is passed in here.
                getActivity().runOnUiThread(() -> bindRateAdapter.notifyDataSetChanged());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a dialog is open the bind is not restarted, so it waits for the user's answer; the
        // analytics hook still runs on every path before returning.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            FragmentInjector.androidxFragmentOnResume(this);
            return;
        }
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            FragmentInjector.androidxFragmentOnResume(this);
            return;
        }
        if (presenter != null) {
            // Otherwise every resume restarts the bind, including the first one that follows
            // presenter.start in onActivityCreated.
            presenter.restartBind();
        }
        FragmentInjector.androidxFragmentOnResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed so no dialog window outlives the activity. The bind is then torn
        // down.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            passwordErrorDialog.dismiss();
        }
        if (presenter != null) {
            presenter.destroyBind();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the endless rotation from startAnimation, since the view holding it is going away.
        loading.clearAnimation();
        FragmentInjector.androidxFragmentOnDestroyView(this);
    }

    private void startAnimation() {
        loading.clearAnimation();
        Animation mRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.device_loading_anim);
        // INFINITE replaces whatever repeat count the animation resource sets, so the spinner
        // never stops on its own.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        loading.startAnimation(mRotateAnimation);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // Paired with onStop, so appear and disappear events fire on every trip to and from
            // the background, not just once.
            presenter.analyticsPageAppear(referPageId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.analyticsPageDisappear();
        }
    }

    @Override
    public void showPasswordErrorDialog(String ssid) {

        // A second password error while the dialog is still open is ignored and is not counted
        // again in analytics.
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            return;
        }
        if (presenter != null) {
            presenter.analyticsClickAlertPSW();
        }
        // Built as a plain AlertDialog with a custom layout; the window is styled after show().
        passwordErrorDialog = new AlertDialog.Builder(getContext()).create();
        View inputDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_binding_inputpassword, null);
        Window window = passwordErrorDialog.getWindow();
        passwordErrorDialog.setView(inputDialogView);
        passwordErrorDialog.setCancelable(false);
        passwordErrorDialog.show();
        DialogInjector.alertDialogShow(passwordErrorDialog);
        // Places the dialog at the bottom of the screen, full width and only as tall as its
        // content.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_open);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape);
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowLayoutParams);
        }
        EditText etPassword = inputDialogView.findViewById(R.id.et_wifi_input);
        CheckBox cbPwd = inputDialogView.findViewById(R.id.cb_pwd_show);
        cbPwd.setOnCheckedChangeListener((compoundButton, b) -> {
            ViewClickInjector.compoundButtonOnChecked(null, compoundButton, b);
            // Changing the transformation method can move the cursor, so its position is saved and
            // put back.
            int index = etPassword.getSelectionStart();
            etPassword.setTransformationMethod(b ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            etPassword.setSelection(index);
        });

        TextView tvSsid = inputDialogView.findViewById(R.id.tv_wifi_ssid);
        // A null SSID is shown as empty text, but the original value, null included, is still
        // passed to setPassword.
        tvSsid.setText(ssid == null ? "" : ssid);
        Button tryBind = inputDialogView.findViewById(R.id.btn_try_bind);
        // Hands the typed password and SSID to the presenter, restarts the bind, then clears the
        // reference so the next error builds a new dialog.
        tryBind.setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            if (presenter != null) {
                presenter.setPassword(ssid, etPassword.getText());
                presenter.restartBind();
            }
            if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
                passwordErrorDialog.dismiss();
                passwordErrorDialog = null;
            }
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$showPasswordErrorDialog$6$GIO1");
        });
        TextView wifiInputErrTv = inputDialogView.findViewById(R.id.tv_wifi_input_err);
        // Starts disabled because the empty field fails the length check below.
        tryBind.setBackgroundResource(R.drawable.connect_failed_btn_bg_diseble);
        tryBind.setEnabled(false);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String passWord = etPassword.getText().toString();
                // Only the length is logged, never the password itself.
                Log.logger().debug("BindingDevice showPasswordErrorDialog {}", passWord.length());
                // Accepts 8 to 64 characters inclusive, the WPA passphrase range: 7 characters
                // shows the error and disables the button, 8 enables it, and 65 disables it again.
                if ((passWord.length() >= 8) && (passWord.length() <= 64)) {
                    wifiInputErrTv.setVisibility(View.INVISIBLE);
                    tryBind.setBackgroundResource(R.drawable.btn_dialog_wifi_ok_selected);
                    tryBind.setEnabled(true);
                } else {
                    wifiInputErrTv.setVisibility(View.VISIBLE);
                    tryBind.setBackgroundResource(R.drawable.connect_failed_btn_bg_diseble);
                    tryBind.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to the analytics hook so page tracking follows the fragment's
        // visibility.
        FragmentInjector.androidxFragmentOnHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentInjector.androidxFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
