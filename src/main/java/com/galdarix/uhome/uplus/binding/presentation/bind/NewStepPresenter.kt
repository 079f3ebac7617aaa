/*
 * Drives a three-step device-binding screen from an ordered list of step records whose statuses
 * the step view draws. stepExecute sets the statuses around the current step. A unit exception
 * turns the executing step into a failure, and stepRetry sets that failure back to executing.
 * Result analytics, the page-disappear event and the cached error step all read the failed step
 * from the same list. Each status change reaches the screen only through refreshStepView.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool

open class NewStepPresenter(context: Context, @JvmField val stepView: BindContract.NewStepView) :
    BindPresenter(context, stepView) {

    /**
     * Statuses are changed in place by stepExecute, stepFailure and stepRetry, and read by the
     * analytics methods, so this list is the one shared state of the presenter.
     */
    @JvmField val stepList: MutableList<BindStepInfo> = mutableListOf()

    override fun startBind() {
        super.startBind()

        // Falls back to the default name string when the product has no appTypeName.
        val deviceName = productInfo.appTypeName ?: context.getString(R.string.route_default_name)
        stepView.showBindConfigTitle(String.format(context.getString(R.string.binding_device_title), deviceName))

        stepView.showStepView(stepList)
    }

    override fun afreshBind() {
        // Binds entered from discovery restart at the home page; every other entrance type
        // restarts at the step page.
        if (DeviceBindDataCache.getInstance().getBindingInfo().entranceType ==
            EntranceType.DISCOVERED) {
            stepView.switchToHomePage()
        } else {
            stepView.switchToStepPage()
        }
    }

    fun stepExecute(stepId: Int) {
        Log.logger()
            .debug("BindingDevice NewStepPresenter stepExecute stepId: $stepId")
        // With steps 1, 2 and 3 and stepId 2, step 1 becomes SUNCCESS, step 2 EXECUTING and step 3
        // UNEXECUTED; an id not in the list leaves no step executing.
        for (bindStepInfo in stepList) {
            if (bindStepInfo.stepId < stepId) {
                bindStepInfo.status = BindStepInfo.Status.SUNCCESS

            } else if (bindStepInfo.stepId > stepId) {
                bindStepInfo.status = BindStepInfo.Status.UNEXECUTED

            } else {
                bindStepInfo.status = BindStepInfo.Status.EXECUTING
            }
        }
        stepView.refreshStepView()
    }

    protected open fun onSendSucceed() {
        // Success hooks report a fixed code, while onBindFailed passes the real retCode through.
        gioConfigResult("00000")
    }

    protected open fun onBindSucceed() {
        gioBindResult("00000")
    }

    protected open fun onBindFailed(retCode: String?) {
        // The first failed step with id 2 or 3 decides which result is reported; a failed step 1
        // is passed over here and reported through gioConfigResultForStep1.
        for (bindStepInfo in stepList) {
            if (bindStepInfo.status == BindStepInfo.Status.FAILURE) {
                if (bindStepInfo.stepId == STEP2) {
                    gioConfigResult(retCode)
                    break
                } else if (bindStepInfo.stepId == STEP3) {
                    gioBindResult(retCode)
                    break
                }
            }
        }
    }

    protected fun gioConfigResultForStep1(retCode: String?) {
        for (bindStepInfo in stepList) {
            if (bindStepInfo.status == BindStepInfo.Status.FAILURE) {
                if (bindStepInfo.stepId == STEP1) {
                    gioConfigResult(retCode)
                    break
                }
            }
        }
    }

    override fun analyticsPageDisappear() {
        val extProperty = HashMap<String, String>()
        val now = System.currentTimeMillis()
        // Elapsed milliseconds between timeInterval and now.
        extProperty["timeInterval"] = "${(now - timeInterval)}"
        extProperty["traceid"] = TraceTool.getTraceId()
        extProperty["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
        extProperty["eventCategory"] = "showBindProcess"
        extProperty["bindstate"] = getBindStatus()
        AnalyticsTool.onPageEvent(context, "page_disappear", "", extProperty)
        super.analyticsPageDisappear()
    }

    protected open fun onSwitchRouter() {

    }

    fun stepRetry() {
        for (bindStepInfo in stepList) {
            // Only the first failed step is reset; the view is refreshed even when nothing
            // changed.
            if (bindStepInfo.status == BindStepInfo.Status.FAILURE) {
                bindStepInfo.status = BindStepInfo.Status.EXECUTING
                break
            }
        }
        stepView.refreshStepView()
    }

    protected fun handleStepAnimation(stepId: Int, stageId: Int) {
        Log.logger().debug("BindingDevice NewStepPresenter handleStepAnimation stepId{}", stepId)
        // Each branch stops the other steps' animations before starting its own, so one animation
        // runs at a time; for step 1, any stageId other than ANIMATION_STAGE_1 plays stage 2.
        when (stepId) {
            STEP1 -> {
                stepView.apply {
                    stopStep2Animation()
                    stopStep3Animation()
                    if (stageId == ANIMATION_STAGE_1) {
                        stopStep1Stage2Animation()
                        startStep1Stage1Animation()
                    } else {
                        stopStep1Stage1Animation()
                        startStep1Stage2Animation()
                    }
                }
            }
            STEP2 -> {
                stepView.apply {
                    stopStep1Stage1Animation()
                    stopStep1Stage2Animation()
                    stopStep3Animation()
                    starStep2Animation()
                }
            }
            STEP3 -> {
                stepView.apply {
                    stopStep1Stage1Animation()
                    stopStep1Stage2Animation()
                    stopStep2Animation()
                    starStep3Animation()
                }
            }
            else -> {
                Log.logger()
                    .debug("BindingDevice NewStepPresenter handleStepAnimation stepId{}", stepId)
            }
        }
    }

    override fun handleUnitException(throwable: Throwable?) {
        super.handleUnitException(throwable)
        // The executing step must be marked FAILURE first, because onBindFailed looks for a
        // FAILURE status; the cast raises ClassCastException for any other throwable type.
        stepFailure()
        onBindFailed((throwable as UnitException).retCode)
    }

    private fun stepFailure() {
        // Only the first executing step is marked failed.
        for (bindStepInfo in stepList) {
            if (bindStepInfo.status == BindStepInfo.Status.EXECUTING) {
                bindStepInfo.status = BindStepInfo.Status.FAILURE
                break
            }
        }
        stepView.refreshStepView()
    }

    override fun jumpFailurePage() {
        // Stores the failed step's bind status, or "bindSuccess", before the base class moves to
        // the failure page.
        setCacheBindErrorStep(getBindStatus())
        super.jumpFailurePage()
    }

    private fun setCacheBindErrorStep(bindErrorStep: String) {
        bindingInfo.bindErrorStep = bindErrorStep
    }

    // Status of the last failed step, or "bindSuccess" when no step failed
    private fun getBindStatus(): String {
        var bindStage = "bindSuccess"
        stepList.forEach {
            if (it.status == BindStepInfo.Status.FAILURE) {
                bindStage = it.bindStage.bindStatus
            }
        }
        return bindStage
    }

    /**
     * Step ids are compared with BindStepInfo.stepId; stage ids select the step-1 animation in
     * handleStepAnimation.
     */
    companion object {
        const val STEP1 = 1
        const val STEP2 = 2
        const val STEP3 = 3
        const val ANIMATION_STAGE_1 = 1
        const val ANIMATION_STAGE_2 = 2
    }
}
