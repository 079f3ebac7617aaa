/*
 * Runs the screen where the user types the name and password of a hotspot for device network
 * setup, and sends that input and each click to a presenter that decides what happens next.
 * onCreate builds the layout, reads the referral extras, fills the title and connects the three
 * buttons to presenter calls. The presenter answers through the View methods below: it fills the
 * fields, shows error toasts, opens system settings, or starts the bind or guide screen. Because
 * the presenter field can be null, every call on it is skipped until setPresenter has run.
 */
package com.galdarix.uhome.uplus.binding.presentation.connecthotpoint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.ApplicationUtils
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.ui.widget.MToast
import kotlinx.android.synthetic.main.activity_connect_hot_point.*

/**
 * 连接到产品热点页面
 */
class ConnectHotPointActivity : Activity(), ConnectHotPointContract.View{

    // Set only in setPresenter; while it is null, every presenter?. call in this class does
    // nothing.
    private var presenter: ConnectHotPointContract.Presenter? = null

    private var referPageId: String? = null // 上个页面ID (用于三方统计)
    private var gioReferPageId: String? = null //上个页面的URL (同上)

    companion object {
        /**
         * 附近配网 上个页面传递的discoverId
         */
        const val EXTRA_NEAR_BIND_GUIDE_DISCOVER_ID = "extra_near_bind_guide_discover_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_hot_point)

        ImmersionBar.with(this)
            .statusBarView(status_padding_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true).init()

        // If an extra is missing, the field stays null and is passed to the analytics calls as
        // null.
        referPageId = (intent?.getStringExtra("referpageid"))
        gioReferPageId = (intent?.getStringExtra("gio_refer_page_url"))

        // 标题中的产品名称
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val appTypeName = productInfo.appTypeName
        // The title resource holds a format placeholder, which String.format fills with the
        // product's app type name.
        tv_title.text = getString(R.string.connect_hot_point_title).format(appTypeName)

        // 返回按钮
        nav_icon_back?.setOnClickListener{
            // finish() closes the screen without going through onBackPressed, so this handler
            // sends the back analytics itself.
            presenter?.analyticsClickNavbarPop()

            // An empty field or a missing view gives "" instead of null.
            val hotPointName = et_name?.text?.toString() ?: ""
            presenter?.gioClickBack(gioReferPageId, hotPointName)

            finish()
        }
        // 前去设置热点
        goto_setting?.setOnClickListener{
            presenter?.analyticsClickSetup()
            presenter?.gioGotoSetting()
            presenter?.openHotPoint()
        }
        // 下一步
        next?.setOnClickListener{
            presenter?.analyticsClickConfirm()
            val hotPointName = et_name?.text?.toString() ?: ""
            val hotPointPassword = et_password?.text?.toString() ?: ""
            // The raw text is passed without any check here; this screen shows a name or password
            // error only when the presenter calls the matching toast method.
            presenter?.next(hotPointName, hotPointPassword)
        }

        // 热点密码：显示
        et_password?.transformationMethod = HideReturnsTransformationMethod.getInstance()

        // presenter 初始化
        val discoverId = intent?.getStringExtra(EXTRA_NEAR_BIND_GUIDE_DISCOVER_ID) ?: ""
        // The new presenter is not kept here. The field is set only if its constructor calls
        // setPresenter; otherwise start() below is skipped.
        ConnectHotPointPresenter(this, this, discoverId)
        presenter?.start()

    }

    override fun onStart() {
        super.onStart()
        // This call pairs with onStop, so each time the screen is shown it reports one appear
        // event and one disappear event.
        presenter?.analyticsPageAppear(referPageId)
        presenter?.gioEnterPage(gioReferPageId)
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
        presenter?.gioPageDisappear()
    }

    override fun onBackPressed() {
        val hotPointName = et_name?.text?.toString() ?: ""
        // The back analytics is sent before super, because super finishes the activity.
        presenter?.gioClickBack(gioReferPageId, hotPointName)
        super.onBackPressed()
    }

    // 显示热点名称
    override fun showHotPointName(hotPointName: String) {
        et_name?.setText(hotPointName)
    }

    // 显示热点密码
    override fun showHotPointPassword(hotPointPassword: String) {
        et_password?.setText(hotPointPassword)
    }

    // 显示热点名称错误提示信息
    override fun showNameErrorToast() {
        MToast(this, R.string.connect_hot_point_name_toast)
    }

    // 显示热点密码错误提示信息
    override fun showPasswordErrorToast() {
        MToast(this, R.string.connect_hot_point_password_toast)
    }

    // 跳转到热点设置
    override fun jumpHotPointPage() {
        // ACTION_SETTINGS opens the main system settings screen, not a hotspot page, so the user
        // has to find the hotspot option there.
        val intent = Intent(Settings.ACTION_SETTINGS)
        ApplicationUtils.startSystemActivity(this, intent)
    }

    // 跳转到绑定页面
    override fun jumpBindPage(passwordType : String) {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // The device ID of the cached product is turned into a MAC suffix, which analytics uses as
        // the device key.
        val macKey = SDKDiscoverInfo.getMacSuffix(productInfo.deviceId)
        val hotPointName = et_name?.text?.toString() ?: ""
        // The duration is fixed at zero, so the analytics always receive the string "0".
        val cost = 0L
        // ------------------------- 埋点 -- 开始---------------------------
        // 配网设置结果
        BehaviorTrace.getApi()?.networkSettingResult(
            BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url,
            passwordType,
            cost.toString(),
            macKey,
            hotPointName
        )
        // 用户成功进行设备配网
        BehaviorTrace.getApi()?.deviceSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url, macKey)
        // ------------------------- 埋点 -- 结束---------------------------

        val intent = Intent(this, BindActivity::class.java)
        // These extras tell the bind screen it came from the hotspot page. This activity is not
        // finished, so it stays on the back stack.
        intent.putExtra("referpageid", BindPageAttribute.PAGE_HOT_SPOT.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.HOT_SPOT.url)
        intent.putExtra("isHotPoint", true)
        startActivity(intent)
    }

    // 跳转到绑定引导页
    override fun jumpGuidePage(passwordType : String) {
        // Tracking works as in jumpBindPage but reports the bind guide URL, and no
        // deviceSettingResult event is sent.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val macKey = SDKDiscoverInfo.getMacSuffix(productInfo.deviceId)
        val hotPointName = et_name?.text?.toString() ?: ""
        val cost = 0L
        // ------------------------- 埋点 -- 开始---------------------------
        // 配网设置结果
        BehaviorTrace.getApi()?.networkSettingResult(
            BindPageUrl.BIND_GUIDE.url,
            passwordType,
            cost.toString(),
            macKey,
            hotPointName
        )
        // ------------------------- 埋点 -- 结束---------------------------

        val intent = Intent(this, GuideHomeActivity::class.java)
        // Besides the hotspot referral extras that BindActivity also gets, the guide screen
        // receives activity_flag set to 0.
        intent.putExtra("activity_flag", 0)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_HOT_SPOT.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.HOT_SPOT.url)
        intent.putExtra("isHotPoint", true)
        startActivity(intent)
    }

    // The presenter's reference to this View is passed in elsewhere, through the
    // ConnectHotPointPresenter constructor.
    override fun setPresenter(presenter: ConnectHotPointContract.Presenter) {
        this.presenter = presenter
    }
}
