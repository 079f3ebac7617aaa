/*
 * Shows the current user's profile screen and acts as the view side of a presenter pair. onCreate
 * builds the widgets, creates the presenter and starts it, and onResume asks the presenter to
 * reload user data each time the screen comes back to the front. Row taps are handed to the
 * presenter. The jumpTo methods open edit screens by action name inside the app package, and the
 * show methods fill the fields. Results from those screens and from the photo pickers return
 * through onActivityResult to the presenter. A single progress dialog is shared by loading, avatar
 * upload and logout, and cancelling it cancels the pending request.
 */
package com.galdarix.uhome.uplus.user.presentation.userdetails;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.uhome.uplus.user.domain.model.Sex;
import com.galdarix.uhome.uplus.user.presentation.CirclePhotoWidget;
import com.galdarix.uhome.uplus.user.presentation.R;
import com.galdarix.uhome.uplus.user.presentation.UserImageUtils;
import com.galdarix.uhome.vdn.annotation.Page;
import com.galdarix.uhome.vdn.annotation.VirtualDomainConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Page(name = "userinfo.html", url = "userinfo.html")
@VirtualDomainConfig(namePrefix = "/uplusapp/personalCenter/", urlPrefix = "http://app.example/uplusapp/personalCenter/", refreshDnsTable = true, moduleFolder = "../user-presentation")
public class UserDetailsActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener,
        UserDetailsContract.View {

    /**
     * Request codes for the edit screens opened for a result: GET_EDIT_TEXT for the nickname,
     * GET_USER_NAME for the real name and GET_USER_INFO_COMPLETE for more details. They come back
     * with the result in onActivityResult.
     */
    public static final int GET_EDIT_TEXT = 2000;
    public static final int GET_USER_NAME = 2015;
    public static final int GET_USER_INFO_COMPLETE = 2016;

    private ImageView imgBack;
    private TextView txtLogout;
    private TextView txtNickName;
    private TextView txtUserName;
    private TextView txtMobile;
    private TextView txtBirthday;
    private TextView txtAddress;
    private TextView txtGender;
    private TextView txtBaseInfoIntegral;
    /**
     * One dialog serves all three indicator methods, so hiding any indicator dismisses whatever
     * message is showing at the time.
     */
    private MProgressDialog mProgressDialog;
    private Context mContext;
    private CirclePhotoWidget myPhoto;
    private UserDetailsContract.Presenter presenter;
    private static final int SERVER_TAB = 0;
    private static final String TITLE_KEY = "SetTitle";
    private static final String INTENT_TAB_INDEX = "intent_tab_index";
    /**
     * Month and day are printed without leading zeros. Locale.US keeps the digits ASCII. The
     * Chinese year, month and day markers come from the pattern itself, not from the locale.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年M月d日", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.owner_info_activity);
        initView();
        // The context is handed to UserInjection before any of its providers are called on the
        // following lines.
        UserInjection.injectContext(this);
        // The constructed presenter is not stored here. The presenter field is assigned only in
        // setPresenter, so the start call below needs setPresenter to have run by that point.
        new UserDetailsPresenter(this, this, UserInjection.provideLogout(),
                UserInjection.provideGetCurrentUser(),
                UserInjection.provideEditAvatarOfCurrentUser(),
                BaseInjection.provideIsNetConnected()
        );
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show after onCreate and again after every return from an edit screen.
        // This is how changes made in screens started without a result (address, gender, birthday)
        // reach this view.
        presenter.getUserInfo();
    }

    private void initView() {
        myPhoto = (CirclePhotoWidget) findViewById(R.id.photo);
        txtBaseInfoIntegral = (TextView) findViewById(R.id.more_detail_info_credit);
        txtNickName = (TextView) findViewById(R.id.nick_name);
        txtUserName = (TextView) findViewById(R.id.user_name);
        txtMobile = (TextView) findViewById(R.id.mobile_number);
        txtBirthday = (TextView) findViewById(R.id.date);
        txtAddress = (TextView) findViewById(R.id.default_address);
        txtGender = (TextView) findViewById(R.id.gender_sel);
        txtLogout = (TextView) findViewById(R.id.exit_login);
        txtLogout.setOnClickListener(this);
        View nickView = findViewById(R.id.nick_name_bar);
        nickView.setOnClickListener(this);
        View photoView = findViewById(R.id.photo_bar);
        photoView.setOnClickListener(this);
        View birthdayView = findViewById(R.id.birthday_bar);
        birthdayView.setOnClickListener(this);
        View genderView = findViewById(R.id.gender_bar);
        genderView.setOnClickListener(this);
        View userNameView = findViewById(R.id.name_bar);
        userNameView.setOnClickListener(this);
        View addressView = findViewById(R.id.address_bar);
        addressView.setOnClickListener(this);
        View moreInfoView = findViewById(R.id.more_info_bar);
        moreInfoView.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.back_iocn);
        imgBack.setOnClickListener(this);
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped row. Only the avatar and logout taps record an
        // analytics event before acting, and back simply closes the screen.
        int id = view.getId();
        if (id == R.id.photo_bar) {
            Analytics.onEvent(this, AnalyticsEvnets.PERSONAL_AVATOR_SETTING);
            showSelPhotoAlert();

        } else if (id == R.id.nick_name_bar) {
            presenter.openNickName();

        } else if (id == R.id.name_bar) {
            presenter.openRealName();

        } else if (id == R.id.address_bar) {
            presenter.openAddress();

        } else if (id == R.id.birthday_bar) {
            presenter.openBirthday();

        } else if (id == R.id.gender_bar) {
            presenter.openGender();

        } else if (id == R.id.more_info_bar) {
            presenter.openMoreInfo();

        } else if (id == R.id.exit_login) {
            Analytics.onEvent(this, AnalyticsEvnets.PERSONAL_LOGOUT);
            showAlertToLogout();

        } else if (id == R.id.back_iocn) {
            finish();

        }
    }

    /**
     * The logout request is sent only from the right button. Any other button tap just closes the
     * popup without action.
     */
    public void showAlertToLogout() {
        MPopupWindow dialog = new MPopupWindow(this, 2,
                new MPopupWindow.DialogClickListener() {
                    @Override
                    public void onClick(View buttonView) {
                        int id = buttonView.getId();
                        if (id == R.id.right_btn) {
                            presenter.logout();
                        }
                    }
                });
        dialog.show(Gravity.BOTTOM);
        // The labels are set only after the popup is shown and only if it is actually showing.
        // Otherwise the failure is logged and the popup stays untitled.
        if (dialog.isShowing()) {
            dialog.getTitle().setText(R.string.alert_title);
            dialog.getMsg().setText(R.string.exit_alert);
            dialog.getLeftButton().setText(R.string.cancel);
            dialog.getRightButton().setText(R.string.ok);
        } else {
            Log.logger().error("show dialog has unknown error");
        }
    }

    @Override
    public void showSelectPhoto() {
        MPopupWindow dialog = new MPopupWindow(mContext, 3,
                new MPopupWindow.DialogClickListener() {
                    @Override
                    public void onClick(View buttonView) {
                        int id = buttonView.getId();
                        if (id == R.id.first_btn) {
                            // When permission is not already held, nothing opens here. The picker
                            // is opened from onRequestPermissionsResult, which handles request
                            // code 1.
                            if (SystemPermissionUtil.permission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE, 1)) {
                                UserImageUtils.openLocalImage(UserDetailsActivity.this);
                            }
                        } else if (id == R.id.second_btn) {
                            // Camera capture needs two permissions, requested together under code
                            // 2, and onRequestPermissionsResult checks both entries of that code.
                            if (SystemPermissionUtil.permission(mContext, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2)) {
                                UserImageUtils.openCameraImage(UserDetailsActivity.this);
                            }
                        }
                    }
                });
        dialog.show(Gravity.BOTTOM);
        // The labels are set after show with no isShowing check. The right button is labelled
        // cancel, and because the listener ignores its id, tapping it performs no action.
        dialog.getLeftButton().setText(R.string.into_galley);
        dialog.getMiddleButton().setText(R.string.into_camera);
        dialog.getRightButton().setText(R.string.cancel);
    }

    @Override
    public void showNetworkError() {
        new MToast(this, R.string.network_none);
    }

    private void showSelPhotoAlert() {
        presenter.openSelectPhoto();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Fires when the shared progress dialog is cancelled, whichever of loading, upload or
        // logout it was showing for.
        presenter.cancelRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.logger().debug("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A cancelled picker or edit screen is dropped. Any
        // other result code is handed on for every request code, including the edit requests, not
        // only the avatar ones.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // The request code and data are passed on unchanged, so the presenter has to tell avatar
        // results from the edit-screen codes 2000, 2015 and 2016.
        presenter.backToRefreshAvatar(requestCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the single-permission storage request made in showSelectPhoto. An empty
        // result array, for example after an interrupted request, counts as a denial and shows the
        // toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UserImageUtils.openLocalImage(this);
            } else {
                new MToast(this, R.string.permission_open_sdcard);
            }

        } else if (requestCode == 2) {
            // Code 2 covers two permissions, so both must be granted. For example, results of
            // {GRANTED, DENIED} give a length of 2, fail on the second check and show the
            // camera-and-storage toast.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UserImageUtils.openCameraImage(this);
            } else {
                new MToast(this, R.string.permission_open_camera_sdcard);
            }
        }
    }

    @Override
    public void showLoadUserInfoIndicator(boolean visibility) {
        if (visibility) {
            mProgressDialog.show(R.string.geting_data, false);
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showUploadAvatarIndicator(boolean visibility) {
        if (visibility) {
            mProgressDialog.show(R.string.uploading_photo);
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showLogoutIndicator(boolean visibility) {
        if (visibility) {
            this.mProgressDialog.show(R.string.please_wait, false);
        } else {
            this.mProgressDialog.dismiss();
        }
    }

    @Override
    public void showNetworkStateError() {
        new MToast(this.mContext, R.string.network_none);
    }

    @Override
    public void showLogoutSucceedTip() {
        new MToast(this.mContext, R.string.logout_succeed);
    }

    @Override
    public void showLogoutFailError() {
        new MToast(this.mContext, R.string.operation_failure);
    }

    @Override
    public void showUploadFailError() {
        new MToast(this.mContext, R.string.operation_failure);
    }

    @Override
    public void showAvatar(String avatar) {
        // An empty or null URL shows the local default picture. A non-empty URL is loaded with
        // chat_default_photo as its placeholder image.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, myPhoto,
                    UserImageUtils.getHeadImageOptions(R.drawable.chat_default_photo));
        } else {
            myPhoto.setImageResource(R.drawable.ic_user_photo_default);
        }
    }

    @Override
    public void showNickName(String nickName, String userName) {
        // Falls back to userName when there is no nickname. If both are empty, the field is
        // cleared.
        if (!TextUtils.isEmpty(nickName)) {
            txtNickName.setText(nickName);
        } else {
            txtNickName.setText(userName);
        }
    }

    @Override
    public void showRealName(String userName) {
        // An empty name leaves the text already on screen unchanged, unlike showNickName.
        if (!TextUtils.isEmpty(userName)) {
            txtUserName.setText(userName);
        }
    }

    @Override
    public void showMobile(String mobile) {
        txtMobile.setText(mobile);
        // The row's compound drawables are removed once a number is present. Nothing here puts
        // them back if a later call passes an empty number.
        if (txtMobile.getText().length() > 0) {
            txtMobile.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void showAddress(AddressInfo address) {
        // A null address and an address with empty text both clear the field.
        if (address != null && !TextUtils.isEmpty(address.getAddress())) {
            txtAddress.setText(address.getAddress());
        } else {
            txtAddress.setText("");
        }
    }

    @Override
    public void showGender(Sex gender) {
        if (gender == null) {
            txtGender.setText("");
        } else {
            // The array is read by position, with index 0 for MALE and index 1 for FEMALE. Any
            // other Sex value leaves the previous text in place.
            String[] entryList = getResources().getStringArray(R.array.gender_text);
            if (gender == Sex.MALE) {
                txtGender.setText(entryList[0]);
            } else if (gender == Sex.FEMALE) {
                txtGender.setText(entryList[1]);
            }
        }
    }

    @Override
    public void showBirthday(Date birthday) {
        // A null birthday keeps the previous text instead of clearing it.
        if (null != birthday) {
            txtBirthday.setText(DATE_FORMAT.format(birthday));
        }
    }

    @Override
    public void showEditInfoToGetHaibei(int haibeiCount) {
        // The count fills the format placeholder of the string resource. For example, with a count
        // of 5 the resource text is shown with 5 in place of its placeholder.
        txtBaseInfoIntegral.setText(String.format(getString(R.string.user_base_info_integral), haibeiCount));
    }

    @Override
    public void setEditInfoToGetHaibeiVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden line also gives up its layout space.
        if (visible) {
            txtBaseInfoIntegral.setVisibility(View.VISIBLE);
        } else {
            txtBaseInfoIntegral.setVisibility(View.GONE);
        }
    }

    @Override
    public void jumpToNickName() {
        // The title is sent as a string resource id, not as text. The current on-screen nickname
        // is sent as the starting content for editing.
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.userinfoedit.UserInfoEditActivity");
        intent.putExtra(TITLE_KEY, R.string.edit_nickname);
        intent.putExtra("showContent", txtNickName.getText().toString());
        intent.setPackage("com.galdarix.uhome.uplus");
        // Started for a result so that the edited value comes back through onActivityResult under
        // GET_EDIT_TEXT.
        startActivityForResult(intent, GET_EDIT_TEXT);
    }

    @Override
    public void jumpToRealName() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.userinfoedit.UserInfoEditActivity");
        intent.putExtra(TITLE_KEY, R.string.user_name);
        // Like jumpToNickName, but it prefills the real-name text and returns under GET_USER_NAME.
        intent.putExtra("showContent", txtUserName.getText().toString());
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivityForResult(intent, GET_USER_NAME);
    }

    @Override
    public void jumpToAddress() {
        // 我的地址
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.useraddresslist.UserAddressListActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void jumpToGender() {
        // Uses the same TITLE_KEY extra as the text editors, here carrying the gender string id.
        // The screen is started without a result, so the new value shows up through the reload in
        // onResume.
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.usermoreinfoedit.UserMoreInfoEditActivity");
        intent.putExtra(TITLE_KEY, R.string.gender);
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void jumpToBirthday() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.userbirthday.UserBirthdayActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void jumpToMoreInfo() {
        // 更多资料
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.usermoredetails.UserMoreDetailsActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        // Only this screen, of those started without a text prefill, is opened for a result, under
        // GET_USER_INFO_COMPLETE.
        startActivityForResult(intent, GET_USER_INFO_COMPLETE);
    }

    @Override
    public void jumpToMain() {
        Intent startIntent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
        startIntent.putExtra(INTENT_TAB_INDEX, SERVER_TAB);
        // CLEAR_TOP together with the tab index opens the main screen on tab 0, and the finish
        // call below also removes this screen.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.setPackage("com.galdarix.uhome.uplus");
        startActivity(startIntent);
        finish();
    }

    @Override
    public void setPresenter(UserDetailsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Event codes passed to Analytics.onEvent from onClick for the avatar and logout taps.
     */
    static class AnalyticsEvnets {
        public static final String PERSONAL_LOGOUT = "1000999000";
        public static final String PERSONAL_AVATOR_SETTING = "1000901001";
    }

    @Override
    protected void onDestroy() {
        // The shared dialog is dismissed before super.onDestroy so that its window is not left
        // attached to a destroyed activity.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
