/*
 * Screen that edits one profile field of the current user (nickname, real name or secondary
 * contact), chosen by the title string resource id passed in the intent. onCreate wires the views,
 * picks the field type, fills the box with the passed value and builds a presenter around three
 * edit use cases. A TextWatcher checks every change as it happens and removes the character before
 * the cursor when the text breaks that field's rules. The Done button hands the text to the
 * presenter, which reports back through the View methods to show toasts, toggle the progress
 * dialog and close the page.
 */
package com.galdarix.uhome.uplus.user.presentation.userinfoedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
初始化界面显示的值：昵称、真实姓名、常用联系方式
加载对话框事件
网络连接异常、操作失败提示
昵称格式非法、真实姓名格式非法、常用联系邮箱（手机）格式非法提示
信息修改成功、信息修改失败提示
退出当前页面（页面在信息修改成功后才退出）
edit_nickname_activity.xml布局文件
 */
public class UserInfoEditActivity extends Activity implements View.OnClickListener,
        DialogInterface.OnCancelListener, UserInfoEditContract.View {
    /**
     * Nickname length limit: a change that makes the text longer than 16 characters loses the
     * character before the cursor.
     */
    public static final int NICK_NAME_MAX_LENGTH = 16;
    /**
     * Limits for real name (32) and contact (40), enforced the same way in the watcher; contact
     * text over 40 is cut without any toast.
     */
    private static final int MAX_USER_NAME_LENGTH = 32;
    private static final int MAX_PHONE_MAIL_LENGTH = 40;//手机号码或邮箱最大长度
    private UserInfoEditContract.Presenter presenter;
    /**
     * Set once in initInfoType and read by both the watcher and toClickDone, so it has to be set
     * before any text reaches editContent.
     */
    private UserInfoEditContract.InfoType infoType;       //信息类型
    private TextErrEditText editContent;                            //文本输入框
    private TextView txtTitle;                                      //标题
    private ImageView imgBack;                                      //返回键
    private ImageView imgClean;                                     //清除键
    private TextView txtDone;                                       //完成键
    private MProgressDialog mProgressDialog;                        //加载对话框
    private Context mContext;
    /**
     * Intent extra key for the string resource id that both titles the page and selects infoType.
     */
    public final static String TITLE_KEY = "SetTitle";
    /**
     * Time of the last special-character toast; it starts at 0, so the first such toast always
     * shows.
     */
    private long timeOld;
    private long timeCurrent;

    //输入框文字变化监听
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Deletion range recomputed on each change, from one before the selection start to the
        // selection end.
        private int editStart, editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Example: with "abc" and the cursor at 3, typing "!" in nickname mode leaves the
            // selection at 4, so the range becomes 3..4 and delete removes the "!". Math.max keeps
            // the start at 0 when the cursor is at the very beginning. Changing the Editable here
            // runs this callback again on the shortened text, which is then checked anew.
            editStart = editContent.getSelectionStart();
            //当前光标的起始位置
            editStart = Math.max(0, editStart - 1);
            //当前光标的结束位置
            editEnd = editContent.getSelectionEnd();
            switch (infoType) {
                case NICK_NAME:
                    if (!stringFilter(text.toString())) {
                        text.delete(editStart, editEnd);
                        // Two rejected keys 300 ms apart give one toast; another key 500 ms later
                        // gives a second one.
                        timeCurrent = System.currentTimeMillis();
                        if (timeCurrent - timeOld > 400) {//防止弹出吐司过频繁
                            new MToast(mContext, R.string.special_char_toast);
                            timeOld = timeCurrent;
                        }
                    } else {
                        // Only text that passes the character filter reaches the length check, and
                        // this toast is not throttled.
                        if (text.length() > NICK_NAME_MAX_LENGTH) {
                            text.delete(editStart, editEnd);
                            new MToast(mContext, R.string.nickname_too_long);
                        }
                    }
                    break;
                case REAL_NAME:
                    if (text.length() > MAX_USER_NAME_LENGTH) {
                        text.delete(editStart, editEnd);
                        new MToast(mContext, R.string.real_name_too_long);
                    }
                    break;
                case SECOND_CONTACT:
                    if (text.length() > MAX_PHONE_MAIL_LENGTH) {
                        text.delete(editStart, editEnd);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.edit_nickname_activity);
        // Order matters: initView attaches the watcher and finds the views that initInfoType uses,
        // and initInfoType sets infoType before showContent's setText runs the watcher, so the
        // initial value is checked under the same rules as typed text.
        initView();
        initInfoType();

        //初始化输入框界面值
        String content = getIntent().getStringExtra("showContent");
        // The same extra is handed to the presenter as the starting text that checkInputChanged
        // compares against.
        showContent(content);

        // Runs before the provide calls below, so the context is set before the use cases are
        // obtained.
        UserInjection.injectContext(this);
        //初始化presenter
        presenter = new UserInfoEditPresenter(this, content,
                UserInjection.provideEditNameOfCurrentUser(),
                UserInjection.provideEditRealNameOfCurrentUser(),
                UserInjection.provideEditSecondContractOfCurrentUser());
        // The presenter's constructor has already passed itself to setPresenter, so that call and
        // this assignment refer to the same object.
        presenter.start();
    }

    //隐藏软键盘
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard tied to the edit box's window whenever the page pauses, which also
        // happens on finish.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
    }

    //初始化信息类型
    private void initInfoType() {
        //获取传递过来的参数,判断修改的是什么模块
        //昵称、真实姓名、常用联系方式
        int resId = getIntent().getIntExtra(TITLE_KEY, 0);
        txtTitle.setText(resId);                //设置标题
        if (resId == R.string.edit_nickname) {
            infoType = UserInfoEditContract.InfoType.NICK_NAME;
            editContent.setHint(R.string.nickname_hint);
        } else if (resId == R.string.user_name) {
            infoType = UserInfoEditContract.InfoType.REAL_NAME;
            editContent.setHint(R.string.user_name_need);
        } else if (resId == R.string.user_more_info_contact) {
            infoType = UserInfoEditContract.InfoType.SECOND_CONTACT;
            editContent.setHint(R.string.input_user_seconed_contact);
        }

        //禁用长按复制粘贴功能
        editContent.setLongClickable(false);
        // Returning false from onCreateActionMode stops the selection toolbar from appearing;
        // together with long-click being off, no copy or paste menu is offered.
        editContent.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    //初始化视图
    private void initView() {
        // When this dialog is canceled, onCancel forwards the cancel to the presenter.
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        txtDone = (TextView) findViewById(R.id.done);
        txtDone.setOnClickListener(this);

        txtTitle = (TextView) findViewById(R.id.title_msg);

        imgClean = (ImageView) findViewById(R.id.clean_img);
        imgClean.setOnClickListener(this);

        editContent = (TextErrEditText) findViewById(R.id.edit_msg);
        editContent.addTextChangedListener(mTextWatcher);

        imgBack = (ImageView) findViewById(R.id.back_iocn);
        imgBack.setOnClickListener(this);
        //启动默认的错误提示
        editContent.enableDefaultInputErrorHint();
    }

    /**
     * Fills the box and puts the cursor at the end, so later typing and the watcher's delete range
     * start after the existing text.
     */
    public void showContent(String value) {
        editContent.setText(value);
        editContent.setSelection(editContent.length());
    }

    //输入框特殊字符过滤
    private boolean stringFilter(String str) {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]");
        String content = pattern.matcher(str).replaceAll("");//过滤非法字符
        return content.equals(str);
    }

    //检测是否为邮箱格式
    private boolean isEmail(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(string);
        return m.matches();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: clearing sets empty text, which the watcher accepts, and back
        // closes the page without saving.
        int id = v.getId();
        if (id == R.id.done) {
            toClickDone();
        } else if (id == R.id.clean_img) {
            editContent.setText("");
        } else if (id == R.id.back_iocn) {
            finish();
        }
    }

    //点击完成按钮
    private void toClickDone() {
        // Sends the current text to the presenter call for infoType; the outcome arrives later
        // through the show methods and finishPage.
        switch (infoType) {
            case NICK_NAME:
                presenter.modifyNickName(editContent.getText().toString());
                break;
            case REAL_NAME:
                presenter.modifyRealName(editContent.getText().toString());
                break;
            case SECOND_CONTACT:
                presenter.modifySecondContact(editContent.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the progress dialog is canceled.
        presenter.cancelRequest();
    }

    //一些页面错误，视图显示接口
    @Override
    public void showLoadingIndicator(boolean isActive) {
        if (isActive) {
            // Shown while a use case runs; the presenter hides it in both the success and the
            // failure callbacks.
            mProgressDialog.show(R.string.please_wait);
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showNetworkStateError() {
        new MToast(mContext, R.string.network_none);
    }

    @Override
    public void showOperationFailError() {
        new MToast(mContext, R.string.operation_failure);
    }

    @Override
    public void showModifyFailError() {
        new MToast(mContext, R.string.modify_failed);
    }

    @Override
    public void showEmptyNickNameError() {
        new MToast(mContext, R.string.no_nickname_input);
    }

    @Override
    public void showInvalidNickNameError() {
        new MToast(mContext, R.string.content_name);
    }

    @Override
    public void showEmptyRealNameError() {
        new MToast(mContext, R.string.user_name_not_allow_empty);
    }

    @Override
    public void showInvalidRealNameError() {
        // Real names reuse the nickname invalid-content message.
        this.showInvalidNickNameError();
    }

    @Override
    public void showEmptySecondContactError() {
        new MToast(mContext, R.string.user_second_contact_not_empty);
    }

    @Override
    public void showInvalidSecondContractError() {
        new MToast(mContext, R.string.special_char_phone_mail_toast);
    }

    @Override
    public void showModifySucceedTip() {
        new MToast(mContext, R.string.modify_success);
    }

    @Override
    public void showHaibeiTip(String tip) {
        // Shows a caller-supplied string instead of a resource id.
        new MToast(mContext, tip);
    }

    @Override
    public void finishPage() {
        // The presenter calls this only after a successful edit, so after a failed edit the page
        // stays open for another try.
        finish();
    }


    @Override
    public void setPresenter(UserInfoEditContract.Presenter presenter) {
        // Called from the presenter's constructor.
        this.presenter = presenter;
    }

}
