/*
 * Extends BindPresenter with a list of bind steps whose statuses follow the bind. startBind shows
 * the list, success marks every step done, and a unit exception fails the step in progress.
 * Callers move the current step with stepExecute and stepRetry. Each change ends with
 * refreshStepView, so the view redraws from the same list. On page disappear it reports the
 * elapsed time and a bind state derived from failed steps.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool

open class StepPresenter(context: Context, @JvmField val stepView: BindContract.StepView) : BindPresenter(context, stepView) {

    /**
     * The list starts empty; entries must be added before startBind shows it.
     */
    @JvmField
    val stepList: MutableList<BindStepInfo> = mutableListOf()

    override fun startBind() {
        super.startBind()
        stepView.showStepView(stepList)
    }

    override fun handleSuccess(deviceId: String?, typeId: String?, deviceName: String?) {
        Log.logger().debug("BindingDevice StepPresenter handleSuccess deviceId = $deviceId, typeId = $typeId, deviceName = $deviceName")
        super.handleSuccess(deviceId, typeId, deviceName)
        // Base success handling runs before every step is set to success.
        stepFinish()
    }

    override fun handleUnitException(throwable: Throwable?) {
        super.handleUnitException(throwable)
        stepFailure()
    }

    /**
     * Empty hooks for subclasses to override.
     */
    protected open fun onSendSucceed() {

    }

    protected open fun onSwitchRouter() {

    }

    protected open fun onBindSucceed() {

    }

    override fun analyticsPageDisappear() {
        val map: MutableMap<String, String> = HashMap()
        val now = System.currentTimeMillis()
        // Elapsed milliseconds since timeInterval, sent as a string.
        map["timeInterval"] = "" + (now - timeInterval)
        val traceid = TraceTool.getTraceId()
        map["traceid"] = traceid
        map["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
        map["eventCategory"] = "showBindProcess"
        val bindStatus = getBindStatus()
        map["bindstate"] = bindStatus
        AnalyticsTool.onPageEvent(context, "page_disappear", "", map)
        super.analyticsPageDisappear()
    }

    /**
     * Sets each status by comparing its stepId with the given one. For ids 1, 2, 3 and
     * stepExecute(2), step 1 becomes success, step 2 executing and step 3 unexecuted.
     */
    fun stepExecute(stepId: Int) {
        stepList.forEach {
            if (it.stepId < stepId) {
                it.status = BindStepInfo.Status.SUNCCESS
            } else if (it.stepId > stepId) {
                it.status = BindStepInfo.Status.UNEXECUTED
            } else {
                it.status = BindStepInfo.Status.EXECUTING
            }
        }
        stepView.refreshStepView()
    }

    /**
     * Only the first failed step in list order goes back to executing; the others keep their
     * status.
     */
    fun stepRetry() {
        for (info in stepList) {
            if (info.status == BindStepInfo.Status.FAILURE) {
                info.status = BindStepInfo.Status.EXECUTING
                break
            }
        }
        stepView.refreshStepView()
    }

    private fun stepFinish() {
        stepList.forEach {
            it.status = BindStepInfo.Status.SUNCCESS
        }
        stepView.refreshStepView()
    }

    private fun stepFailure() {
        // Only the first executing step fails. If none is executing, the list is unchanged, but
        // the view still refreshes.
        for (info in stepList) {
            if (info.status == BindStepInfo.Status.EXECUTING) {
                info.status = BindStepInfo.Status.FAILURE
                break
            }
        }
        stepView.refreshStepView()
    }

    private fun getBindStatus(): String {
        var status = "bindSuccess"
        // Each failed step overwrites the status, so the last failed step in list order decides
        // the result. With no failure the result is "bindSuccess".
        stepList.forEach {
            if (it.status == BindStepInfo.Status.FAILURE) {
                status = it.bindStage.bindStatus
            }
        }
        return status
    }

}
