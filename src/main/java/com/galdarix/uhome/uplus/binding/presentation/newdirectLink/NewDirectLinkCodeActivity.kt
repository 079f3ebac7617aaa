/*
 * Shows a router-binding screen with the router SSID, a title and tip built from one type name,
 * and a device image, and sends the user on to binding. It is the View side of
 * NewDirectLinkCodeContract: the presenter pushes data in through the show* methods, and the
 * activity reports lifecycle changes, clicks and many analytics events back to it. The password
 * dialog takes the router password, checks that it has 8 to 63 characters, hands it to the
 * presenter and starts BindActivity. The view fields are lateinit, so initView must run before any
 * show* method touches them.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLink

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.ui.widget.MToast

class NewDirectLinkCodeActivity : Activity(), NewDirectLinkCodeContract.View {

    private lateinit var tvSsid: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvTip: TextView
    private lateinit var devImg: ImageView
    private lateinit var btnBind: Button
    private lateinit var ivBack: ImageView
    /**
     * Null until setPresenter is called; every use goes through ?., so clicks and lifecycle hooks
     * before then reach no presenter.
     */
    private var presenter: NewDirectLinkCodeContract.Presenter? = null
    /**
     * Kept by showTitle so the password dialog can reuse the same name. A null value falls back to
     * route_default_name there.
     */
    private var appTypeName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_directlink_code_bind)
        // The instance is not stored here; the field is only set through setPresenter.
        NewDirectLinkCodePresenter(this, this)
    }

    override fun initView() {
        tvSsid  = findViewById(R.id.tv_route_ssid)
        tvTitle = findViewById(R.id.title_msg)
        tvTip   = findViewById(R.id.bind_new_directLink_tip)
        devImg  = findViewById(R.id.bind_new_directLink_img)
        btnBind = findViewById(R.id.binding_new_directLink)
        ivBack  = findViewById(R.id.nav_icon_back)

        // The analytics call runs before finish, so the back click is recorded before the activity
        // closes.
        ivBack.setOnClickListener { _ ->
            presenter?.analyticsClickNavbarPop()
            finish()
        }

        btnBind.setOnClickListener {
            presenter?.bind()
            presenter?.analyticsClickAddNow()
        }
    }

    override fun showRouteSsid(ssid: String?) {
        Log.logger().debug("BindingDevice NewDirectLinkCode showRouteSsid: ssid = $ssid")
        tvSsid.text = ssid ?: ""
    }

    override fun setPresenter(presenter: NewDirectLinkCodeContract.Presenter) {
        this.presenter = presenter
    }

    override fun onStart() {
        super.onStart()
        presenter?.start()
        val intent = getIntent()
        // The referrer comes from the launching intent's "referpageid" extra and is null when
        // absent; jumpBindPage sets the same key for BindActivity.
        presenter?.analyticsPageAppear(intent?.getStringExtra("referpageid"))
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
        presenter?.analyticsPageDisappear()
    }

    override fun showTitle(title: String?) {
        appTypeName = title
        // Title and tip share one fallback, so a null title puts route_default_name into both
        // format strings instead of the text "null".
        tvTitle.text = String.format(getString(R.string.bind_router_add), title ?: getString(R.string.route_default_name))
        tvTip.text = String.format(getString(R.string.designated_router), title ?: getString(R.string.route_default_name))
    }

    override fun showImage(url: String?) {
        // A null url loads nothing and leaves whatever devImg already shows.
        url?.let {
            Glide.with(this).load(url).apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(devImg)
        }
    }

    override fun showPasswordDialog() {
        presenter?.analyticsAlertInputPsw()
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // The dialog is built without a view, and the inflated layout is attached below with
        // setView before show.
        val dialog: AlertDialog = builder.create()
        val inflater: LayoutInflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.binding_dialog_route_psw, null)
        val window = dialog.getWindow()
        val attrs: WindowManager.LayoutParams

        dialog.setView(view)
        // Touching outside does not close the dialog; cancel or confirm are the intended exits.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        DialogInjector.alertDialogShow(dialog)

        // The window comes from the dialog before show() and is the same object styled here after
        // show(). It docks at the bottom, full width and as tall as its content.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_open)  //添加动画
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
            attrs = window.getAttributes()
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(attrs)
        }

        val tip: TextView = view.findViewById(R.id.route_psw_tip)
        val cancel: TextView = view.findViewById(R.id.route_dialog_cancel)
        val confirm: TextView = view.findViewById(R.id.route_dialog_confirm)
        val title: TextView = view.findViewById(R.id.route_dialog_title)
        val inputPsw: EditText = view.findViewById(R.id.route_input_psw)
        val hdPsw: CheckBox = view.findViewById(R.id.route_psw_hd)
        tip.text = String.format(getString(R.string.route_psw_tip), appTypeName ?: getString(R.string.route_default_name))
        cancel.setOnClickListener {
            presenter?.analyticsClickCancel()
            dialog.dismiss()
        }
        title.text = String.format(getString(R.string.route_psw_title), appTypeName ?: getString(R.string.route_default_name))
        confirm.setOnClickListener {
            // Null text becomes empty and fails the length check. For example, 7 characters show
            // the error toast, 8 or 63 are saved and move on, and 64 show the toast again.
            val psw: String = inputPsw.text?.toString() ?: ""
            // WPA passphrase length: 8 to 63 characters
            if (psw.length >= 8 && psw.length <= 63) {
                presenter?.savePassword(psw)
                // The field is cleared after saving so the password does not stay in the input.
                // The dialog itself is not dismissed in this branch.
                inputPsw.text.clear()
                jumpBindPage()
            } else {
                showPasswordVerifyErrorToast()
            }
            // The confirm event is sent for both valid and invalid input, after the outcome has
            // been handled.
            presenter?.analyticsClickConfirm()
        }
        hdPsw.setOnCheckedChangeListener { _, isChecked ->
            inputPsw.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation change.
            inputPsw.setSelection(inputPsw.text.length)
        }
    }

    private fun jumpBindPage() {
        val intent = Intent(this, BindActivity::class.java)
        // BindActivity gets this page as its referrer under the same key that this activity reads
        // in onStart.
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.ADD_ROUTER.url)
        startActivity(intent)
    }

    private fun showPasswordVerifyErrorToast() {
        MToast(this, R.string.route_psw_length_error)
    }

}
