/*
 * Bottom-anchored floating panel that shows, for one device, the family it belongs to and that
 * family's members, with shortcuts to invite and family-management pages. onCreate reads a
 * deviceId from the page parameters. showFamily then looks up the device and its family on the
 * logged-in user and picks either the single-member layout, which shows the device name, or the
 * member layout with up to three avatars. Clicks go through gotoPage, which checks connectivity,
 * opens a page URL through VirtualDomain, records a trace event carrying familyId, and closes the
 * panel. A missing device id, user, device or device family id also closes the panel.
 */
package com.galdarix.uhome.uplus.familymessage.presentation.myfamilyfloat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.familymessage.R;
import com.galdarix.uhome.uplus.familymessage.UpFamilyMessageTraceUtil;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.UplusDialog;
import com.galdarix.uhome.uplus.ui.widget.UplusDialogFactory;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class FamilyFloatActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "FamilyFloatActivity";
    private ImageView imgClose;

    private String deviceId;
    /**
     * Starts empty and is set from the device info in showFamily; both gioTrace and the dialog's
     * family-info URL read it.
     */
    private String familyId = "";


    private TextView txtMyfamilyName;
    private LinearLayout lytNoFamily;
    private TextView txtDeviceName;
    private Button btnInviteNow;

    private LinearLayout lytHaveFamily;
    private RelativeLayout rltFamily1;
    private ImageView imgFamilyPhoto1;
    private TextView txtFamilyName1;
    private RelativeLayout rltFamily2;
    private ImageView imgFamilyPhoto2;
    private TextView txtFamilyName2;
    private RelativeLayout rltFamily3;
    private ImageView imgFamilyPhoto3;
    private TextView txtFamilyName3;
    private RelativeLayout rltFamilyDots;
    private TextView txtSharing;
    private Button btnInviteFamily;
    private Button btnManageFamily;

    /**
     * Copy of the current family's member list, filled once by showFamily; its size picks the
     * layout and the visible avatar slots.
     */
    private List<FamilyMember> familyMembers = new ArrayList<>();
    private MAlertDialog dialog;
    private Family currentFamily;
    private ImageView imgInvisable;
    private String urlFamilyManage = "mpaas://familymanage?needAuthLogin=1#familylist";
    /**
     * The %s is replaced with familyId by the dialog's right button, so a family id of f1 yields
     * ...&familyId=f1#familyinfo.
     */
    private String urlFamilyManageSecond = "mpaas://familymanage?needAuthLogin=1&familyId=%s#familyinfo";
    private String urlInviteFamily = "mpaas://familymanage?needAuthLogin=1#members/invite"; //邀请家人
    private String urlMyFamilys = "mpaas://familymanage?needAuthLogin=1#members/myFamily"; //我的家庭


    /**
     * The window fills the screen with bottom gravity, and a touch outside the content finishes
     * the activity. initView has to run before showFamily, because showFamily writes into the
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_float);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        setFinishOnTouchOutside(true);

        initView();

        Bundle bundle = VdnHelper.getPageParameter(getIntent());

        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "FamilyFloatActivity onCreate bundle=" + bundle);
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("deviceId"))) {
            // Uri.decode turns percent escapes back into characters, so a parameter a%3Ab becomes
            // the device id a:b.
            deviceId = Uri.decode(bundle.getString("deviceId"));
            showFamily();
        } else {
            new MToast(FamilyFloatActivity.this, getString(R.string.float_deviceid_null));
            finish();
        }

    }

    /**
     * Reads the device's family id from the user's device list, then fills the panel from that
     * family's members. Each early exit finishes the activity, and only the user-null case shows a
     * toast.
     */
    private void showFamily() {
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        if (user == null || TextUtils.isEmpty(deviceId)) {
            new MToast(FamilyFloatActivity.this, getString(R.string.float_user_null));
            finish();
            return;
        }

        Device device = user.getDeviceById(deviceId);

        if (device == null) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "FamilyFloatActivity device = null");
            finish();
            return;
        }

        if (device.getInfo() == null || TextUtils.isEmpty(device.getInfo().familyId())) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "FamilyFloatActivity family not found");
            finish();
            return;
        }

        familyId = device.getInfo().familyId();

        currentFamily = user.getFamilyById(familyId);
        txtMyfamilyName.setText(currentFamily.getInfo().getFamilyName());

        // Copies the member list element by element, in order, into familyMembers.
        for (int i = 0; i < currentFamily.getMemberList().size(); i++) {
            familyMembers.add(currentFamily.getMemberList().get(i));
        }

        if (familyMembers != null) {
            // Exactly one member means the user is alone, so the device name is shown instead of
            // members. Every other size takes the else branch, including zero.
            if (1 == familyMembers.size()) {
                lytNoFamily.setVisibility(View.VISIBLE);
                lytHaveFamily.setVisibility(View.GONE);

                if (user.getDeviceById(deviceId) == null) {
                    new MToast(FamilyFloatActivity.this, getString(R.string.float_deviceid_null));
                    finish();
                    return;
                }

                txtDeviceName.setText(user.getDeviceById(deviceId).deviceName());
            } else {
                lytNoFamily.setVisibility(View.GONE);
                lytHaveFamily.setVisibility(View.VISIBLE);
                // The format string receives the full member count, even when more members exist
                // than avatar slots.
                txtSharing.setText(String.format(getResources().getString(R.string.float_family_sharing), familyMembers.size()));

                showFamilyMember();

            }
        }


    }

    /**
     * Slot visibility follows the member count: two members show slots 1 and 2, three add slot 3,
     * and four or more also show the dots. For example, with 5 members, three avatars and the dots
     * appear while the sharing text says 5.
     */
    private void showFamilyMember() {
        if (familyMembers.size() >= 2) {
            rltFamily1.setVisibility(View.VISIBLE);
            rltFamily2.setVisibility(View.VISIBLE);
        }
        if (familyMembers.size() >= 3) {
            rltFamily3.setVisibility(View.VISIBLE);
        }
        if (familyMembers.size() >= 4) {
            rltFamilyDots.setVisibility(View.VISIBLE);
        }

        setMemberInfo(familyMembers.size());
    }

    /**
     * Fills the avatar slots in list order, using the same size thresholds that made the slots
     * visible. Slot k therefore only reads an index that exists.
     */
    private void setMemberInfo(int size) {
        if (size >= 2) {
            setAvatar(imgFamilyPhoto1, familyMembers.get(0).getMemberInfo().getAvatar());
            txtFamilyName1.setText(familyMembers.get(0).getMemberInfo().getName());
            setAvatar(imgFamilyPhoto2, familyMembers.get(1).getMemberInfo().getAvatar());
            txtFamilyName2.setText(familyMembers.get(1).getMemberInfo().getName());
        }

        if (size >= 3) {
            setAvatar(imgFamilyPhoto3, familyMembers.get(2).getMemberInfo().getAvatar());
            txtFamilyName3.setText(familyMembers.get(2).getMemberInfo().getName());
        }
    }

    /**
     * Glide loads the URL as an ARGB_8888 bitmap and shows the same default drawable both while
     * loading and when the load fails.
     */
    private void setAvatar(ImageView imgAvatar, String url) {
        Glide.with(FamilyFloatActivity.this)
                .asBitmap()
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .error(R.drawable.family_float_user)
                .placeholder(R.drawable.family_float_user)
                .into(imgAvatar);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the views and registers this activity as the click listener on six of them: the hidden
     * image, close, invite now, sharing text, invite family and manage family.
     */
    private void initView() {
        imgInvisable = findViewById(R.id.img_invisable);
        imgInvisable.setOnClickListener(this);
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        txtMyfamilyName = findViewById(R.id.txt_myfamily_name);
        lytNoFamily = findViewById(R.id.lyt_no_family);
        txtDeviceName = findViewById(R.id.txt_device_name);
        btnInviteNow = findViewById(R.id.btn_invite_now);
        btnInviteNow.setOnClickListener(this);
        lytHaveFamily = findViewById(R.id.lyt_have_family);
        rltFamily1 = findViewById(R.id.rlt_family1);
        imgFamilyPhoto1 = findViewById(R.id.img_family_photo1);
        txtFamilyName1 = findViewById(R.id.txt_family_name1);
        rltFamily2 = findViewById(R.id.rlt_family2);
        imgFamilyPhoto2 = findViewById(R.id.img_family_photo2);
        txtFamilyName2 = findViewById(R.id.txt_family_name2);
        rltFamily3 = findViewById(R.id.rlt_family3);
        imgFamilyPhoto3 = findViewById(R.id.img_family_photo3);
        txtFamilyName3 = findViewById(R.id.txt_family_name3);
        rltFamilyDots = findViewById(R.id.rlt_family_dots);
        txtSharing = findViewById(R.id.txt_sharing);
        txtSharing.setOnClickListener(this);
        btnInviteFamily = findViewById(R.id.btn_invite_family);
        btnInviteFamily.setOnClickListener(this);
        btnManageFamily = findViewById(R.id.btn_manage_family);
        btnManageFamily.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Forwards the click to the injector first, so it sees every click before the activity's
        // own handling.
        ViewClickInjector.viewOnClick(this, v);
        int id = v.getId();
        if (R.id.img_invisable == id) {
            // Takes the first NetState emitted by the use case synchronously. The settings dialog
            // opens only when the device is connected.
            NetState netState = NetInjection.provideGetNetState().executeUseCase().blockingFirst();
            if (!netState.isConnected()) {
                new MToast(FamilyFloatActivity.this, R.string.float_net_err);
                return;
            }
            showDialog();
        } else if (R.id.img_close == id) {
            finish();


        } else if (R.id.btn_invite_now == id) {
            // Both invite buttons open the same URL and record the same event.
            gotoPage(urlInviteFamily, "MB13803", true);


        } else if (R.id.txt_sharing == id) {
            gotoPage(urlMyFamilys, "MB13804", true);


        } else if (R.id.btn_invite_family == id) {
            gotoPage(urlInviteFamily, "MB13803", true);


        } else if (R.id.btn_manage_family == id) {
            gotoPage(urlFamilyManage, "MB13805", true);
        }
    }


    /**
     * Order matters: navigate, then trace, then finish, so the trace still reads this activity's
     * familyId. When network is false the connectivity check is skipped; the dialog's path passes
     * false because onClick already checked before showing the dialog.
     */
    private void gotoPage(String path, String event, boolean network) {

        if (network) {
            NetState netState = NetInjection.provideGetNetState().executeUseCase().blockingFirst();
            if (!netState.isConnected()) {
                new MToast(FamilyFloatActivity.this, R.string.float_net_err);
                return;
            }
        }

        VirtualDomain.getInstance().goToPage(path);
        gioTrace(event);
        finish();
    }

    /**
     * The factory's dialog type 2 is cast to MAlertDialog. It is shown before its texts and
     * listeners are set.
     */
    private void showDialog() {
        dialog = (MAlertDialog) new UplusDialogFactory().getDialog(2, FamilyFloatActivity.this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.float_dialog_title));
        dialog.setContent(getString(R.string.float_dialog_message));
        dialog.setButtonText(getString(R.string.familymessage_cancel), getString(R.string.float_to_set));

        // The dialog is not cancelable, but a back key-down still dismisses it and is consumed;
        // other keys pass through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.setOnDoubleBtnClickListener(new UplusDialog.OnDoubleBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick() {
                dialog.dismiss();
                // Opens the family-info page for this device's family and records MB13806, without
                // a second network check.
                gotoPage(String.format(urlFamilyManageSecond, familyId), "MB13806", false);

            }
        });
    }

    /**
     * While the dialog is up, its own key listener receives the back key first and dismisses it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            finish();
        }
    }

    /**
     * Builds a JSON object with FamilyID set to familyId and sends it with the event id. Any
     * exception is caught and logged, so gotoPage still finishes afterwards.
     */
    private void gioTrace(String eventId) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("FamilyID", familyId);

            UpFamilyMessageTraceUtil.trace(eventId, jsonObj);
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "Gio familyfloat trace eventId:" + eventId + " jsonObj:" + jsonObj.toString());
        } catch (Exception e) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "Gio familyfloat trace eventId:" + eventId + " exception:" + e);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Lets the injector see the new intent before the platform handles it.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the injector see the selected menu item before the default handling returns.
        ActivityInjector.menuItemOnOptionsItemSelected(this,item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * The annotations target the d and e methods of android.util.Log. The debug and error calls in
     * this activity go through these helpers, so LogSysTool decides where each line goes.
     */
    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            // Print through android.util.Log only when LogSysTool asks for it, otherwise through the hook logger
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                // Returns 0 because nothing went through android.util.Log, whose d method returns
                // a byte count.
                return 0;
            }
        }

        @Proxy("e")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
            // Print through android.util.Log only when LogSysTool asks for it, otherwise through the hook logger
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.e(tag, msg);
            } else {
                // Error lines get the same bracketed tag prefix as debug lines on the hook-logger
                // path.
                LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
                return 0;
            }
        }
    }
}
