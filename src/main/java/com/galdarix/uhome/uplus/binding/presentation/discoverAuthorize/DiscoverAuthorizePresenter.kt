/*
 * Handles the choices made in the discover authorization dialog. Each click records in storage
 * that the dialog has been shown, sends a tracking event and sets BindingDiscoverPopSwitch, to "0"
 * on cancel and "1" on agree. Agree also starts the remind flow and asks for fine location,
 * closing the dialog only when that request returns, whether granted, denied or failed.
 * Construction registers the presenter with the view and records the dialog's appearance.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverAuthorize

import android.app.Activity
import android.content.Context

import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.domain.usecase.StartRemindFlow
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uppermission.Permission
import com.galdarix.uhome.uppermission.PermissionCallBack
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.uppermission.error.PermissionError

import java.util.EnumSet

/**
 * discover授权弹窗
 */
class DiscoverAuthorizePresenter(private val context: Context, private val view: DiscoverAuthorizeContract.View) : DiscoverAuthorizeContract.Presenter {

    /**
     * Runs on construction, so the view gets its presenter and the appearance event is sent once
     * per presenter instance.
     */
    init {
        view.setPresenter(this)
        Log.logger().debug("BindingDevice DiscoverAuthorizePresenter init")
        gioDiscoverAuthorizeDialogAppear()
    }

    override fun start() {

    }

    override fun onClickCancel() {
        Log.logger().debug("BindingDevice DiscoverAuthorizePresenter onClickCancel")
        markDiscoverAuthorizeDialogDisplayed()
        gioDiscoverAuthorizeDialogClickCancel()
        // Cancel still marks the dialog as displayed, but turns the switch off with "0".
        setDiscoverDialogSwitchValue(DISCOVER_AUTHORIZE_HAS_NOT_DISPLAYED)

    }

    override fun onClickAgree() {
        Log.logger().debug("BindingDevice DiscoverAuthorizePresenter onClickAgree")
        // Content is hidden first so only the system permission prompt shows while the request is
        // pending.
        view.hideDialogView()
        markDiscoverAuthorizeDialogDisplayed()
        gioDiscoverAuthorizeDialogClickAgree()
        setDiscoverDialogSwitchValue(DISCOVER_AUTHORIZE_HAS_DISPLAYED)
        val useCase = StartRemindFlow()
        useCase.executeUseCase()

        requestLocationPermission()
    }

    /**
     * discover授权弹窗显示埋点
     */
    override fun gioDiscoverAuthorizeDialogAppear() {
        BehaviorTrace.getApi()?.discoverAuthorizeDialogShow()
    }

    /**
     * 标志授权弹窗已显示过
     */
    private fun markDiscoverAuthorizeDialogDisplayed() {
        UpStorageInjection.getStorage().putStringValue(IF_DISCOVER_AUTHORIZE_DIALOG_DISPLAYED, DISCOVER_AUTHORIZE_HAS_DISPLAYED)
    }

    private fun setDiscoverDialogSwitchValue(value: String) {
        Log.logger().debug("BindingDevice DiscoverAuthorizePresenter setDiscoverDialogSwitchValue value={}", value)
        UpStorageInjection.getStorage().putStringValue("BindingDiscoverPopSwitch", value)
    }

    private fun requestLocationPermission() {
        Log.logger().debug("BindingDevice DiscoverAuthorizePresenter requestLocationPermission")
        val locationPermission = EnumSet.of(Permission.LOCATION_FINE)
        // The context must be an Activity, and the hosting DiscoverAuthorizeActivity passes itself
        // in.
        PermissionManager.getInstance().requestPermission(context as Activity, locationPermission, object : PermissionCallBack {
            // Closes regardless of isAllowed, so a denial ends the dialog the same way as a grant.
            override fun onResult(isAllowed: Boolean, allowed: List<String>, disallowed: List<String>) {
                Log.logger().debug("BindingDevice DiscoverAuthorizePresenter requestLocationPermission onResult={}", allowed)
                view.closeDiscoverAuthorizeDialog()
            }

            override fun onError(permissionError: PermissionError) {
                Log.logger().debug("BindingDevice DiscoverAuthorizePresenter requestLocationPermission onError={}", permissionError)
                view.closeDiscoverAuthorizeDialog()
            }
        })
    }

    /**
     * discover授权弹窗点击取消埋点
     */
    private fun gioDiscoverAuthorizeDialogClickCancel() {
        BehaviorTrace.getApi()?.discoverAuthorizeDialogClickCancel()
    }

    /**
     * discover授权弹窗点击同意埋点
     */
    private fun gioDiscoverAuthorizeDialogClickAgree() {
        BehaviorTrace.getApi()?.discoverAuthorizeDialogClickAgree()
    }

    companion object {
        /**
         * String values stored for the displayed flag and the switch. This class writes the flag
         * key only as "1".
         */
        const val DISCOVER_AUTHORIZE_HAS_DISPLAYED = "1"
        const val DISCOVER_AUTHORIZE_HAS_NOT_DISPLAYED = "0"
        const val IF_DISCOVER_AUTHORIZE_DIALOG_DISPLAYED = "ifDiscoverAuthorizedDialogDisplayed"
    }

}
