/*
 * Screen where a user enters an inviter's code and a picture verification code to redeem an
 * invitation. convertInfo checks the input locally before the presenter is called. The presenter
 * is built in onCreate and requests a verification image on start. It calls back through the View
 * methods to show progress, the image, errors and the success tip, or to close the page. Tapping
 * the image asks the presenter for a new one.
 */
package com.galdarix.uhome.uplus.invitationcode.presentation.invitationcodeconvert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.invitationcode.InvitationCodeInjection;
import com.galdarix.uhome.uplus.invitationcode.RequestException;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.regex.Pattern;

public class InvitationCodeConvertActivity extends Activity implements View.OnClickListener,
        InvitationCodeConvertContract.View {

    /**
     * Intent extra read in initViews as the integral value shown on the page; a missing or empty
     * value switches to the layout without it.
     */
    public final static String TITLE_KEY = "SetTitle";

    /**
     * One or more ASCII letters or digits and nothing else: "AB12" matches, while "AB-12" and ""
     * do not.
     */
    public final static String LETTER_NUMBER_REGEXP = "^[A-Za-z0-9]+$";

    private ImageView imgBack;

    private Button btnConvert;

    private TextView txtTitle;

    private EditText editFromCode;

    private EditText editVerCode;

    private ImageView imgFromCodeClean;

    private ImageView imgVerifyCodeClean;

    private ImageView imgVerifyCode;

    private TextView txtIntegralValue;

    private MProgressDialog mProgressDialog;

    private Context mContext;

    //定义业务逻辑的接口
    private InvitationCodeConvertContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is the context for every toast on this screen.
        mContext = this;
        setContentView(R.layout.activity_convert_code);
        initViews();
        //此处初始化 presenter
        presenter = new InvitationCodeConvertPresenter(this, this,
                InvitationCodeInjection.provideGetVerificationCodeImage(),InvitationCodeInjection.provideConvertInvitationCode(),
                UserInjection.provideGetCurrentAccount());
        // The presenter constructor already calls setPresenter with itself, so both assignments
        // hold the same object; start() then requests the first verification image.
        presenter.start();
    }

    /**
     * Must run before the presenter is created, because its callbacks use these views and the
     * progress dialog.
     */
    private void initViews(){
        imgBack = (ImageView)findViewById(R.id.title_left);
        txtTitle = (TextView)findViewById(R.id.title_center);
        editFromCode = (EditText)findViewById(R.id.edit_msg);
        editVerCode = (EditText)findViewById(R.id.edit_compute);
        imgFromCodeClean = (ImageView)findViewById(R.id.clean_img);
        imgVerifyCodeClean = (ImageView)findViewById(R.id.clean_compute);
        imgVerifyCode = (ImageView)findViewById(R.id.iv_code);
        btnConvert = (Button)findViewById(R.id.btn_convert);
        txtIntegralValue = (TextView)findViewById(R.id.integral_value) ;

        txtTitle.setText(R.string.invitation_friend);
        mProgressDialog = new MProgressDialog(this);

        imgBack.setOnClickListener(this);
        imgFromCodeClean.setOnClickListener(this);
        imgVerifyCodeClean.setOnClickListener(this);
        imgVerifyCode.setOnClickListener(this);
        btnConvert.setOnClickListener(this);


        String integralValue = getIntent().getStringExtra(TITLE_KEY);
        // Empty integral value: the header is hidden and the button gets the no-integral label;
        // otherwise the value is formatted into the header text.
        if (TextUtils.isEmpty(integralValue)){
            findViewById(R.id.convert_titile).setVisibility(View.INVISIBLE);
            btnConvert.setText(R.string.exchange_no_integral);
        }else {
            txtIntegralValue.setText(String.format(getString(R.string.integral_value),integralValue));
            btnConvert.setText(R.string.exchange_with_integral);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left){
            finish();
        }else if (i == R.id.clean_img){
            editFromCode.setText("");
        }else if (i == R.id.clean_compute){
            editVerCode.setText("");
        }else if (i == R.id.btn_convert){
            // The event is logged before validation, so it counts taps whose input is then
            // rejected.
            Analytics.onEvent(this, AnalyticsEvents.REQUEST_CODE_PAGE_EXCHANGE);
            String fromCode = editFromCode.getText().toString();
            String verifyCode = editVerCode.getText().toString();
            convertInfo(fromCode,verifyCode);
        }else if (i == R.id.iv_code){
            presenter.refreshVerificationCode();
        }

    }

    /**
     * Checks run in order and stop at the first failure, which gives one toast: an empty inviter
     * code, then an empty verification code, then the inviter-code format. For example, ("AB-12",
     * "x7k") passes the two empty checks and stops at the format toast.
     */
    private void convertInfo(String fromCode,String verifyCode){
    //邀请码
        if (TextUtils.isEmpty(fromCode)){
            //判断“邀请码为空”
            new MToast(mContext, R.string.notice_length_limit);
        }else {
            //验证码
            if (TextUtils.isEmpty(verifyCode)){
                new MToast(mContext, R.string.notice_length_empty);
            }else {
              // Only the inviter code is matched against the pattern; the verification code just
              // has to be non-empty.
              if (Pattern.matches(LETTER_NUMBER_REGEXP,fromCode)){
                  presenter.convertInvitationCode(fromCode,verifyCode);
              }else {
                  //弹出邀请码格式错误
                  new MToast(mContext, R.string.notice_format_error);
              }
            }
        }
    }

    @Override
    public void showLoadingIndicator(boolean active) {
        if (active){
            mProgressDialog.show(R.string.please_wait);
        }else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showNetworkStateError() {
        new MToast(mContext, R.string.network_none);
    }

    @Override
    public void showGetVerificationCodeImageFailError() {
        //提示获取验证码失败
        new MToast(mContext, R.string.notice_fail_code);
    }

    @Override
    public void showVerificationCodeError(Throwable Error){
        String errorMsg = getString(R.string.verification_code_error);
        // Uses the server's info text when the failure is a RequestException that carries a
        // non-empty one, and the generic verification-error string otherwise.
        if (Error instanceof RequestException){
            String info = ((RequestException) Error).getInfo();
            if (!TextUtils.isEmpty(info)){
                errorMsg = info;
            }
        }
        new MToast(mContext,errorMsg);
    }

    @Override
    public void showOperationSucceedTip(String msg){
        new MToast(mContext,msg);
    }

    @Override
    public void showVerificationCode(Bitmap bitmap){
        // The scale makes the image roughly match the input field's height, plus 0.5: a 40 px
        // image next to a 100 px field gives 100 / 40 + 0.5 = 3.0.
        float height = Float.valueOf((float)bitmap.getHeight());
        float mHeight = Float.valueOf((float)editVerCode.getHeight());
        float scale = mHeight / height + 0.5f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Copies the full source bitmap through the scale matrix with filtering; the scaled copy
        // is what gets displayed.
        Bitmap reSizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        imgVerifyCode.setImageBitmap(reSizeBitmap);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void setPresenter(InvitationCodeConvertContract.Presenter presenter) {
        // Called from the presenter's constructor.
        this.presenter = presenter;
    }

    private static class AnalyticsEvents {
        // 分享码页面兑换
        public static final String REQUEST_CODE_PAGE_EXCHANGE = "1000915015";
    }

}
