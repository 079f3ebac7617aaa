/*
 * Shows the signed-in user's profile screen and lets each row be edited. onCreate binds the views
 * and paints from the cached current user, then asks UserManager for fresh info behind a progress
 * dialog. onResume and the fetch callback both repaint from the shared user field. Each row click
 * opens an editor screen with a request code, and onActivityResult reloads the current user and
 * repaints only the matching row. The avatar goes through pick or shoot, then crop, then upload,
 * and logout sends the app back to the main screen's first tab.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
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

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.LoginManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.user.presentation.CirclePhotoWidget;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.MPopupWindow;
import com.galdarix.uhome.uplus.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.util.cache.ACache;
import com.galdarix.uhome.uplus.util.cache.ACacheConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves as the click listener for every row and as the cancel listener for its own
 * progress dialog.
 */
public class OwnerInfoActivity extends UplusBaseActivity implements View.OnClickListener,
        DialogInterface.OnCancelListener {

    private static final String TAG = OwnerInfoActivity.class.getSimpleName();
    /**
     * Set to this activity before initView runs, because initView passes it to NetManager and
     * MProgressDialog.
     */
    private Context mContext;

    private ImageView backIcon;
    private TextView mBaseInfoIntegralTextView;
    private CirclePhotoWidget myPhoto;
    private TextView mNickNameTextView;
    private TextView mUserNameTextView;
    private TextView mMobileNumTextView;
    private TextView mBirthdayTextView;
    private TextView mAddressTextView;
    private TextView mExitLoginTextView;
    private TextView mGenderTextView;
    private MProgressDialog mProgressDialog;
    /**
     * A network state of 0 is read as no network: exitUser and showSelPhotoAlert then show a toast
     * and stop.
     */
    private NetManager nm;
    
    /**
     * Reassigned in initData and onActivityResult. showDetails and setIntegralTitle use it without
     * a null check, so initData must have set it before onResume first runs.
     */
    public User user;

    /**
     * Head-image options, used only when the newly uploaded avatar is shown. showDetails fetches
     * its own options on each call.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be in place before initView looks up view ids, or every findViewById
        // returns null.
        setContentView(R.layout.owner_info_activity);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setIntegralTitle();
        showDetails();
    }

    public void initView() {
        myPhoto = (CirclePhotoWidget)this.findViewById(R.id.photo);
        mBaseInfoIntegralTextView = (TextView)this.findViewById(R.id.more_detail_info_credit);
        mNickNameTextView = (TextView)this.findViewById(R.id.nick_name);
        mUserNameTextView = (TextView)this.findViewById(R.id.user_name);
        mMobileNumTextView = (TextView)this.findViewById(R.id.mobile_number);
        mBirthdayTextView = (TextView)this.findViewById(R.id.date);
        mAddressTextView = (TextView)this.findViewById(R.id.default_address);
        mGenderTextView = (TextView)this.findViewById(R.id.gender_sel);
        mExitLoginTextView = (TextView)this.findViewById(R.id.exit_login);
        mExitLoginTextView.setOnClickListener(this);
        View nickView = this.findViewById(R.id.nick_name_bar);
        nickView.setOnClickListener(this);
        View photoView = this.findViewById(R.id.photo_bar);
        photoView.setOnClickListener(this);
        View birthdayView = this.findViewById(R.id.birthday_bar);
        birthdayView.setOnClickListener(this);
        View genderView = this.findViewById(R.id.gender_bar);
        genderView.setOnClickListener(this);
        View userNameView = this.findViewById(R.id.name_bar);
        userNameView.setOnClickListener(this);
        View addressView = this.findViewById(R.id.address_bar);
        addressView.setOnClickListener(this);
        View moreInfoView = this.findViewById(R.id.more_info_bar);
        moreInfoView.setOnClickListener(this);
        backIcon = (ImageView)this.findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        // The progress dialog gets this activity as its cancel listener, so cancelling it reaches
        // onCancel and drops pending HTTP requests.
        nm = NetManager.getInstance(mContext);
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        options = ImageUtils.getHeadImageOptions();
    }
    
    /**
     * Takes the cached current user first, so onResume can paint right away, then starts a fetch
     * whose success callback repaints the same fields.
     */
    public void initData() {
        user = UserManager.getInstance(mContext).getCurrentUser();
        // Calls getBirthday on the user right away, so a missing current user fails here.
        Log.d(TAG, "UserInfo: birthday " + user.getBirthday() 
                + " height " + user.getHeight() + " weight " + user.getWeight() + " gender " + user.getGender());
        
        mProgressDialog.show(R.string.geting_data, false);
        
        UserManager.getInstance(this).getUserInfo(this, new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult result) {
                showDetails();
                // On both success and failure the dialog is closed with cancel() rather than
                // dismiss(), which also notifies the cancel listener set in initView.
                mProgressDialog.cancel();
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                Log.d(TAG, "error code=" + error.getCode() + " info=" + error.getInfo());
                mProgressDialog.cancel();
                new MToast(OwnerInfoActivity.this, R.string.get_user_info_error);
            }
        }, false);
        
    }

    /**
     * A row whose value is empty either falls back or keeps its old text. The avatar falls back to
     * the default drawable and the nickname to the mobile number. Birthday and full name are only
     * written when non-empty, so earlier text stays.
     */
    private void showDetails() {
        if (!TextUtils.isEmpty(user.getAvatar())) {
            ImageLoader.getInstance().displayImage(user.getAvatar(), myPhoto, ImageUtils.getHeadImageOptions());
        } else {
            myPhoto.setImageResource(R.drawable.ic_user_photo_default);
        }
        if (!TextUtils.isEmpty(user.getName())) {
            mNickNameTextView.setText(user.getName());
        } else {
            Log.d(TAG, "mobile " + user.getMobile());
            mNickNameTextView.setText(user.getMobile());
        }
        if (!TextUtils.isEmpty(user.getBirthday())) {
            mBirthdayTextView.setText(UIUtil.getDateString(this, user.getBirthday()));
        }
        setTextView(R.id.gender_sel);
        if (!TextUtils.isEmpty(user.getFullName())) {
            mUserNameTextView.setText(user.getFullName());
        }
        mMobileNumTextView.setText(user.getMobile());
        // Once a mobile number is shown, any compound drawables on that row are removed.
        if (mMobileNumTextView.getText().length() > 0) {
            mMobileNumTextView
                    .setCompoundDrawables(null, null, null,
                            null);
        }
        // The address row shows only a "not set" hint. If a province exists the text is cleared,
        // not filled with the address.
        if (TextUtils.isEmpty(user.getProvince())) {
            mAddressTextView.setText(getString(R.string.not_set));
        } else {
            mAddressTextView.setText("");
        }
    }

    /**
     * The points line is visible only when both the switch and the required amount are positive.
     * For example, switch 1 and required 20 shows the line formatted with 20; switch 1 and
     * required 0 hides it; switch 0 hides it whatever the amount.
     */
    private void setIntegralTitle() {
        Log.d(TAG, "switch is " + user.getIntegralSwitch() + ",required is " + user.getIntegralRequired() + ", other is " + user.getIntegralOther());
        if (user.getIntegralSwitch() > 0) {
            if(user.getIntegralRequired() > 0){
                mBaseInfoIntegralTextView.setVisibility(View.VISIBLE);
                mBaseInfoIntegralTextView.setText(String.format(
                        getString(R.string.user_base_info_integral), user.getIntegralRequired()));
            }else{
                mBaseInfoIntegralTextView.setVisibility(View.GONE);
            }
        }else{
            mBaseInfoIntegralTextView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // The request codes started here (2000 nickname, 2015 full name, 2001 gender, 2004
        // birthday, 2016 more info) must match the cases in onActivityResult. 2016 has no case
        // there, so it only refreshes the points line and reloads the user.
        switch (v.getId()) {
            case R.id.back_iocn:
                this.finish();
                break;

            case R.id.photo_bar:
                Analytics.onEvent(this, "1000901001");
                showSelPhotoAlert();
                break;
            case R.id.nick_name_bar:
                // The nickname and full-name rows share one editor screen. They differ only by the
                // SetTitle extra and the request code.
                Intent intent3 = new Intent(mContext,EditNicknameActivity.class);
                intent3.putExtra("SetTitle", R.string.edit_nickname);
                startActivityForResult(intent3, 2000);
                break;
            case R.id.name_bar:
                Intent intent =new Intent(mContext, EditNicknameActivity.class);
                intent.putExtra("SetTitle", R.string.user_name);
                startActivityForResult(intent, 2015);
                break;
            case R.id.address_bar:
                Intent intentAddress = new Intent(mContext, AddrListActivity.class);
                startActivity(intentAddress);
                break;
            case R.id.gender_bar:
                Intent intent2=new Intent(this, ModifyUserMoreInfoActivity.class);
                // The category extra carries the same value as the request code.
                intent2.putExtra("intent_user_info_category", 2001);
                startActivityForResult(intent2, 2001);
                break;
            case R.id.birthday_bar:
                Intent intent1=new Intent(this, PickDateActivity.class);
                intent1.putExtra("SetTitle", R.string.birthday);
                // The stored birthday is split into year, month and day strings so the picker can
                // open on it. If neither pattern matches, the three extras are sent as null. With
                // no birthday at all, the picker opens without them.
                if(!TextUtils.isEmpty(user.getBirthday())) {
                    String year = null;
                    String month = null;
                    String day = null;
                    if (user.getBirthday().contains(getString(R.string.year))) {
                        // find() is used, so text around the date is allowed. Month and day may be
                        // one or two digits, for example 1990年5月3日 gives 1990, 5 and 3.
                        Pattern pattern = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日");// 正则表达式
                        Matcher m = pattern.matcher(user.getBirthday()); // 操作的字符串
                        if (m.find()) {
                            year = m.group(1);
                            month = m.group(2);
                            day = m.group(3);
                        }
                        Log.d(TAG, " 早期年月日格式: year=" + year + " month=" + month + " day=" + day);
                    } else if (user.getBirthday().contains("-")) {
                        // Dashed form, for example "1990-05-03" gives year "1990", month "05" and
                        // day "03", passed on as strings without conversion.
                        Pattern pattern = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");// 正则表达式
                        Matcher m = pattern.matcher(user.getBirthday()); // 操作的字符串
                        if (m.find()) {
                            year = m.group(1);
                            month = m.group(2);
                            day = m.group(3);
                        }
                        Log.d(TAG, " 后期-格式: year=" + year + " month=" + month + " day=" + day);
                    }

                    Log.d(TAG, "year=" + year + " month=" + month + " day=" + day);
                    intent1.putExtra("year", year);
                    intent1.putExtra("month", month);
                    intent1.putExtra("day", day);
                }
                startActivityForResult(intent1, 2004);
                break;
            case R.id.more_info_bar:
                Intent moreInfoIntent = new Intent(mContext,OwnerMoreInfoActivity.class);
                startActivityForResult(moreInfoIntent, 2016);
                break;
            case R.id.exit_login:
                Analytics.onEvent(this, "1000999000");
                showAlertToExit();
                break;
            default:
                break;
        }
    }

    /**
     * Two-button confirmation popup. Only the right button acts, by calling exitUser; any other
     * button just closes it.
     */
    public void showAlertToExit() {
        MPopupWindow dialog = new MPopupWindow(this, 2, new MPopupWindow.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.right_btn:
                        exitUser();// 退出登录
                        break;

                    default:
                        break;
                }
            }
        });
        dialog.show(Gravity.BOTTOM);
        // The labels are set only when the popup actually showed; otherwise just an error is
        // logged.
        if (dialog.isShowing()) {
            dialog.getTitle().setText(R.string.alert_title);
            dialog.getMsg().setText(R.string.exit_alert);
            dialog.getLeftButton().setText(R.string.cancel);
            dialog.getRightButton().setText(R.string.ok);
        } else {
            Log.e(TAG, "show dialog has unkonwn error");
        }
    }

    /**
     * Without a network only a toast is shown and no logout is attempted. Otherwise the progress
     * dialog stays up until the logout callback dismisses it.
     */
    private void exitUser() {
        if (nm.getNetworkState() == 0) {
            new MToast(OwnerInfoActivity.this, R.string.network_none);
        } else {
            mProgressDialog.show(R.string.please_wait, false);
            LoginManager.getInstance().logout(mContext, false, new ResultHandler<UplusResult>() {
                @Override
                public void onSuccess(UplusResult result) {
                    Log.d(TAG, "logout Succeed");
                    mProgressDialog.dismiss();
                    new MToast(OwnerInfoActivity.this, R.string.logout_succeed);
                    // Lets a registered listener redraw the home screen for the account change;
                    // nothing happens when none is set.
                    if (DeviceManager.getInstance().getUiRefreshListener() != null) {//切换/退出账号后，更新首页UI
                        DeviceManager.getInstance().getUiRefreshListener().refreshChangeAccount();
                    }
                    //将社区的缓存清空
                    ACache.get(mContext).remove(ACacheConstants.getCommunityNewCache());
                    ACache.get(mContext).remove(ACacheConstants.getCommunityHotCache());
                    
                    // Resets the main screen's current tab through its static instance before
                    // relaunching it on tab index 0.
                    UPlusMainActivity.instance.setCurrentTab(null);
                    Intent intent = new Intent(OwnerInfoActivity.this,
                                UPlusMainActivity.class);
                    intent.putExtra("intent_tab_index", 0);

                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing main activity in the task is
                    // brought forward and the activities above it are removed. This screen is also
                    // finished explicitly.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    OwnerInfoActivity.this.finish();
                }

                @Override
                public void onFailure(HDError error, UplusResult result) {
                    Log.d(TAG, "logout error code=" + error.getCode() + "info="
                            + error.getInfo());
                    mProgressDialog.dismiss();
                    new MToast(OwnerInfoActivity.this.mContext, R.string.logout_failed);
                }
            });
        }
    }

    /**
     * Three-button popup for a new avatar: the first button opens the gallery and the second opens
     * the camera. Each goes ahead only if SystemPermissionUtil.permission returns true. Request
     * codes 1 and 2 are the ones onRequestPermissionsResult checks to resume the same action once
     * the permissions are granted.
     */
    public void showSelPhotoAlert() {
        if (nm.getNetworkState() == 0) {
            new MToast(this, R.string.network_none);
        } else {
            MPopupWindow dialog = new MPopupWindow(mContext, 3, new MPopupWindow.DialogClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.first_btn:// 相册
                            if(SystemPermissionUtil.permission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE
                                    , 1)){
                                ImageUtils.openLocalImage(OwnerInfoActivity.this);
                            }
                            break;
                        case R.id.second_btn:// 拍照
                            // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE under
                            // one request code.
                            if(SystemPermissionUtil.permission(mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
									, 2)){
                                ImageUtils.openCameraImage(OwnerInfoActivity.this);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            dialog.show(Gravity.BOTTOM);
            // Labels are set through the left, middle and right button getters, while the listener
            // switches on the first_btn and second_btn ids.
            dialog.getLeftButton().setText(R.string.into_galley);
            dialog.getMiddleButton().setText(R.string.into_camera);
            dialog.getRightButton().setText(R.string.cancel);
        }
    }

    /**
     * Only the gender row is handled. The gender value and its text come from two parallel array
     * resources, passed together so the matching label can be found.
     */
    private void setTextView(int viewId) {
        String[] entryList;
        int[] entryValueList;
        switch (viewId) {
            case R.id.gender_sel:
                entryList = getResources().getStringArray(R.array.gender_text);
                entryValueList = getResources().getIntArray(
                        R.array.gender_value);
                UIUtil.setTextView(
                        mGenderTextView,
                        UIUtil.getTextByIndex(
                                user.getGender(),
                                entryValueList, entryList));
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty address becomes an empty string; any other value is returned as is.
     */
    private String getAddressString(String address) {
        return TextUtils.isEmpty(address) ? "" : address;
    }

    /**
     * Refreshes the edited item after returning from a sub page; a cancelled result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "the result code is " + resultCode
                + ", request code is " + requestCode);
        // A cancelled sub page returns before anything is read, which also keeps the cases below
        // from touching a data intent that may be null.
        if (Activity.RESULT_CANCELED == resultCode) {
            return;
        }
        // Runs for every non-cancelled result, before the switch, so each case reads the values
        // the editor saved into the current user.
        setIntegralTitle();
        user = UserManager.getInstance(mContext).getCurrentUser();
        switch (requestCode) {
            
            case 2004:
                // The picker's string is shown as returned, not passed through
                // UIUtil.getDateString as showDetails does.
                String birthday = data.getStringExtra("GetPicker");
                mBirthdayTextView.setText(birthday);
                break;
            case 2001:
                // If the editor sent no value, the current gender is kept. The result is written
                // into the user object and the row is repainted.
                int valueId = data.getIntExtra("intent_user_info_category_value", user.getGender());
                user.setGender(valueId);
                setTextView(R.id.gender_sel);
                break;
            case 2000:
                // An empty nickname leaves the row as it was and skips the home info refresh.
                if(!TextUtils.isEmpty(user.getName())){
                    mNickNameTextView.setText(user.getName());
                    UserManager.getInstance(mContext).getCurrentUser().getHomeManager().initHomeInfo();
                }
                break;
            case 2015:
                UIUtil.setTextView(mUserNameTextView, user.getFullName());
                break;
            // Codes 5001, 5002 and 5003 are the camera, gallery and crop steps, named by their log
            // tags. The camera and gallery cases both lead to a crop request, and the crop case
            // uploads the result.
            case 5001:
                Log.d(TAG, "onActivityResult GET_IMAGE_BY_CAMERA");
                // Cropping starts only if the camera actually wrote a face image to the fixed file
                // path passed to cropImage.
                if (ImageUtils.isCameraFaceExist()) {
                    ImageUtils.cropImage(this, new File("//mnt//sdcard//haier//images//uplus_face.jpeg"));
                }
                break;
            case 5002:
                Log.d(TAG, "onActivityResult GET_IMAGE_FROM_PHONE");
                if (data != null && data.getData() != null) {
                    ImageUtils.cropImage(this, data.getData());
                }
                break;
            case 5003:
                Log.d(TAG, "onActivityResult CROP_IMAGE");
                if (ImageUtils.isFaceExist()) {
                    Log.d(TAG, "userId= " + user.getId());
                    // Uploads the cropped face image. Both callbacks close the progress dialog and
                    // delete the temporary face file. On success the new avatar is shown, the head
                    // URL on this user's stored messages is updated, and home info is reloaded.
                    UserManager.getInstance(this)
                            .applyResourceSite(
                                    this,
                                    ImageUtils.getFaceUri(),
                            new ResultHandler<UplusResult>() {
                        @Override
                        public void onSuccess(UplusResult result) {
                            mProgressDialog.dismiss();
                            ImageUtils.deleteFace();
                            ImageLoader.getInstance().displayImage(user.getAvatar(), myPhoto, options);
                            //同时更新消息
                            String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
                            ContentValues values = new ContentValues();
                            values.put("userHeadUrl", user.getAvatar());
                            IMManager im = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
                            im.updateMessageByUserId(userId, values);
                            HomeManager hm = UserManager.getInstance(mContext).getCurrentUser().getHomeManager();
                            hm.initHomeInfo();
                        }

                        @Override
                        public void onFailure(HDError error, UplusResult result) {
                            Log.d(TAG, "Set Avatar error");
                            mProgressDialog.dismiss();
                            ImageUtils.deleteFace();
                            // An HTTP error whose code is "0" is reported as no network; every
                            // other failure gets the generic failure toast.
                            if (error.getErrorType() == ErrorType.HTTP_ERROR
                                    && "0".equals(error.getCode())) {
                                new MToast(OwnerInfoActivity.this, R.string.network_none);
                            } else {
                                new MToast(OwnerInfoActivity.this,
                                        R.string.operation_failure);
                            }

                        }
                    });
                    // The progress dialog is shown only after the upload call has been made, and
                    // the callbacks above dismiss it.
                    mProgressDialog.show(R.string.uploading_photo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling the progress dialog drops every HTTP request registered under this activity, so a
     * dropped fetch or upload never reaches its callbacks.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * Code 1 opens the gallery once its single permission is granted. Code 2 needs both grants, so
     * for example camera granted but storage denied does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                ImageUtils.openLocalImage(this);
            }
        }else if(requestCode == 2){
            if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                ImageUtils.openCameraImage(this);
            }

        }
    }

}
