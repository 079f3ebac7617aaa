package com.galdarix.uhome.uplus.feedback.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.feedback.FeedbackInjection;
import com.galdarix.uhome.uplus.feedback.domain.model.FeedbackInfo;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 问答界面
 */

public class FeedbackActivity extends Activity implements
        View.OnClickListener, AbsListView.OnScrollListener, DialogInterface.OnCancelListener, FeedbackContract.View {

    public static final int FEEDBACK_TEXT_LENGTH = 500;
    private static final String TAG = "FeedbackActivity";

    private MProgressDialog mProgressdialog;

    private Context mContext;
    private ImageView backIcon;
    private ListView lvContent;
    private EditText inputText;
    private TextView tvSend;
    private View headerView;
    private FeedbackAdapter adapter;
    private List<FeedbackInfo> feedBackInfos = new ArrayList<>();
    private FeedbackContract.Presenter mPresenter;
    //This variable use to get firstVisibleItem
    private int mFirstVisibleItem = -1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.feedback_activity);

        mProgressdialog = new MProgressDialog(mContext);
        mProgressdialog.setOnCancelListener(this);

        backIcon = (ImageView) findViewById(R.id.back_icon);
        inputText = (EditText) findViewById(R.id.edit_msg);
        tvSend = (TextView) findViewById(R.id.deliver_msg);
        tvSend.setOnClickListener(this);
        lvContent = (ListView) findViewById(R.id.lv_feedback_content);
        headerView = LayoutInflater.from(mContext).inflate(
                R.layout.view_im_list_header, null);
        headerView.setVisibility(View.GONE);
        lvContent.addHeaderView(headerView);
        lvContent.setOnScrollListener(this);
        adapter = new FeedbackAdapter(mContext, feedBackInfos);
        lvContent.setAdapter(adapter);
        //Scroll to the bottom automatically when new messages come
        lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        //init click listener
        backIcon.setOnClickListener(this);
        inputText.addTextChangedListener(mTextWatcher);
        mProgressdialog.setOnCancelListener(this);

        mPresenter = new FeedbackPresenter(this,
                this,
                FeedbackInjection.provideGetGeneralCopywriter(),
                FeedbackInjection.provideGetFeedbackList(),
                FeedbackInjection.provideSendFeedback(mContext),
                UserInjection.provideGetCurrentAccount());
        mPresenter.start();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.deliver_msg) {
            String input = inputText.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                new MToast(this, R.string.no_input);
            } else {
                mPresenter.sendFeedback(inputText.getText().toString());
            }
        } else if (id == R.id.back_icon) {
            this.finish();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private int before;
        private int insertCur;

        // Maximum number of characters allowed in the input
        private int max = FEEDBACK_TEXT_LENGTH;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            before = inputText.getText().toString().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            temp = s;
            insertCur = start;
        }

        @Override
        public void afterTextChanged(final Editable s) {
            editStart = inputText.getSelectionStart();
            editEnd = inputText.getSelectionEnd();
            boolean isNotEmoji = filterEmoji(s.toString());
            if (!isNotEmoji) {
                s.replace(0, s.length(), s.toString().replaceAll(
                        "[^\\u0000-\\u024F\\u2000-\\u206F\\u2E80-\\u9FFF\\uF900-\\uFFFD]", ""));
                inputText.setTextKeepState(s);
                new MToast(FeedbackActivity.this, R.string.input_not_emoji_toast);
                return;
            }
            /* Emoji filtering ends*/
            if (temp.length() > max) {
                s.delete(insertCur + max - before, editEnd);
                inputText.setTextKeepState(s);
                new MToast(FeedbackActivity.this, R.string.input_max_length_warning);

            }
        }

    };


    private static boolean filterEmoji(final String str) {
        Pattern p = Pattern.compile(
                "[^\\u0000-\\u024F\\u2000-\\u206F\\u2E80-\\u9FFF\\uF900-\\uFFFD]");
        String temp = p.matcher(str).replaceAll("");
        return temp.equals(str);
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mFirstVisibleItem == 0) {
            mPresenter.scrollToNextPage();
            lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        }
    }

    @Override
    public void onScroll(final AbsListView view,
                         final int firstVisibleItem,
                         final int visibleItemCount,
                         final int totalItemCount) {
        if (visibleItemCount != 0 && totalItemCount != 0) {
            mFirstVisibleItem = firstVisibleItem;
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        mPresenter.cancelRequest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // request code used by FeedbackAdapter for the CALL_PHONE permission
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + adapter.phone));
                    startActivity(intent);
                } else {
                    new MToast(mContext, R.string.permission_call);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(final FeedbackContract.Presenter presenter) {

    }

    @Override
    public void showLoadingIndicator(final Boolean isActive) {
        if (isActive) {
            mProgressdialog.show(R.string.please_wait);
        } else {
            mProgressdialog.dismiss();
        }
    }

    @Override
    public void showSendFeedbackError() {
        new MToast(this, R.string.feedback_send_fail);
    }

    @Override
    public void showNetworkError() {
        new MToast(this, R.string.network_none);
    }

    @Override
    public void showSendFeedbackSuccessTip() {
        new MToast(mContext, R.string.feedback_success);
    }

    @Override
    public void showMyInfoPage() {
        FeedbackActivity.this.finish();
    }

    @Override
    public void showFeedbackList(final List<FeedbackInfo> feedbackInfoList) {
        feedBackInfos.clear();
        feedBackInfos.addAll(feedbackInfoList);
        adapter.sortData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListHeaderView(final Boolean isAllShow) {
        if (isAllShow) {
            TextView tvText = (TextView) headerView.findViewById(
                    R.id.tv_header);
            TextView tvTime = (TextView) headerView.findViewById(
                    R.id.tv_time);
            View tvProgressBar = headerView.findViewById(
                    R.id.pb_header);
            tvText.setText(R.string.show_chat_record_all);
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");//设置日期格式
            tvTime.setText(df.format(new Date()));// new Date()为获取当前系统时间
            tvProgressBar.setVisibility(View.GONE);
        } else {
            TextView tvText = (TextView) headerView.findViewById(
                    R.id.tv_header);
            TextView tvTime = (TextView) headerView.findViewById(
                    R.id.tv_time);
            View tvProgressBar = headerView.findViewById(
                    R.id.pb_header);

            tvText.setText(R.string.show_chat_record);
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");//设置日期格式
            tvTime.setText(df.format(new Date()));// new Date()为获取当前系统时间
            tvProgressBar.setVisibility(View.VISIBLE);
        }
        headerView.setVisibility(View.VISIBLE);
    }
}
