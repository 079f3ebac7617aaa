package com.galdarix.uhome.uplus.ui.activity;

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

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.AppSettings;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.FeedBackInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.adapter.FeedbackAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
        DialogInterface.OnCancelListener {

    private final static String TAG = "FeedbackActivity";
    private Context mContext;
    private ImageView backIcon;
    private EditText inputText;
    private TextView tvSend;
    private ListView lvContent;
    private View headerView;
    private FeedbackAdapter adapter;
    private List<FeedBackInfo> feedBackInfos = new ArrayList<FeedBackInfo>();

    private AppSettings appSettings;
    private NetManager netManager;
    private MProgressDialog mProgressdialog;
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.feedback_activity);
        mProgressdialog = new MProgressDialog(mContext);
        mProgressdialog.setOnCancelListener(this);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        inputText = (EditText) findViewById(R.id.edit_msg);
        tvSend = (TextView) findViewById(R.id.deliver_msg);
        tvSend.setOnClickListener(this);
        lvContent = (ListView) findViewById(R.id.lv_feedback_content);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.view_im_list_header, null);
        headerView.setVisibility(View.GONE);
        lvContent.addHeaderView(headerView);
        lvContent.setOnScrollListener(this);
        adapter = new FeedbackAdapter(mContext, feedBackInfos);
        lvContent.setAdapter(adapter);
        backIcon.setOnClickListener(this);
        inputText.addTextChangedListener(mTextWatcher);
        appSettings = AppSettings.getInstance();
        netManager = NetManager.getInstance(this);
        mProgressdialog.show(R.string.please_wait);
        mProgressdialog.setOnCancelListener(this);

        appSettings.getFeedback(mContext, pageNum, new ResultHandler<UplusFeedbackInfoResult>() {

            @Override
            public void onSuccess(UplusFeedbackInfoResult result) {
                mProgressdialog.dismiss();
                int count = result.getmFeedBackInfos().size();
                if (count > 0) {
                    feedBackInfos.addAll(result.getmFeedBackInfos());
                    adapter.sortData();
                    adapter.notifyDataSetChanged();
                    lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
                if (count >= 20) {
                    pageNum++;
                    TextView tvText = (TextView) headerView.findViewById(R.id.tv_header);
                    TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
                    View tvProgressBar = headerView.findViewById(R.id.pb_header);
                    tvText.setText(R.string.show_chat_record);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                    tvTime.setText(df.format(new Date()));
                    tvProgressBar.setVisibility(View.VISIBLE);
                } else {
                    pageNum = 0;
                    TextView tvText = (TextView) headerView.findViewById(R.id.tv_header);
                    TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
                    View tvProgressBar = headerView.findViewById(R.id.pb_header);
                    tvText.setText(R.string.show_chat_record_all);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                    tvTime.setText(df.format(new Date()));
                    tvProgressBar.setVisibility(View.GONE);
                }
                headerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HDError error, UplusFeedbackInfoResult result) {
                mProgressdialog.dismiss();
                headerView.setVisibility(View.GONE);
            }
        });

    }

    //过滤表情
    private static boolean filterEmoji(String source) {
        Pattern emoji = Pattern.compile("[^\\u0000-\\u024F\\u2000-\\u206F\\u2E80-\\u9FFF\\uF900-\\uFFFD]");
        Matcher emojiMatcher = emoji.matcher(source);

        String filtered = emojiMatcher.replaceAll("");
        if (filtered.equals(source)) {
            return true;
        } else {
            return false;
        }
    }


    private TextWatcher mTextWatcher = new TextWatcher() {

        private int max = 500;
        CharSequence temp;  //监听前的文本
        private int editStart;
        private int editEnd;
        private int before;
        private int insertCur;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            before = inputText.getText().toString().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
            insertCur = start;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = inputText.getSelectionStart();
            editEnd = inputText.getSelectionEnd();
            if (!filterEmoji(s.toString())) {
                s.replace(0, s.length(), s.toString().replaceAll(
                        "[^\\u0000-\\u024F\\u2000-\\u206F\\u2E80-\\u9FFF\\uF900-\\uFFFD]", ""));
                inputText.setTextKeepState(s);
                new MToast(FeedbackActivity.this, R.string.input_not_emoji_toast);
            } else {
                if (temp.length() > max) {
                    s.delete(insertCur + max - before, editEnd);
                    inputText.setTextKeepState(s);
                    new MToast(FeedbackActivity.this, R.string.input_max_length_warning);
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.deliver_msg:
                String str = inputText.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    new MToast(this, R.string.no_input);
                } else {
                    if (netManager.getNetworkState() == 0) {
                        new MToast(this, R.string.network_none);
                    } else {
                        mProgressdialog.show(R.string.please_wait);
                        appSettings.feedback(FeedbackActivity.this, inputText.getText().toString(), new ResultHandler<UplusResult>() {

                            @Override
                            public void onSuccess(UplusResult result) {
                                Log.d(TAG, "feedback onSuccess");
                                Log.d(TAG, result.toString());
                                mProgressdialog.dismiss();
                                new MToast(mContext, R.string.feedback_success);
                                finish();
                            }

                            @Override
                            public void onFailure(HDError error, UplusResult result) {
                                Log.d(TAG, "feedback onFailure");
                                Log.e(TAG, error.toString());
                                mProgressdialog.dismiss();
                                if (error.getErrorType() == ErrorType.HTTP_ERROR
                                        && error.getCode().equals("0")) {
                                    new MToast(FeedbackActivity.this, R.string.network_none);
                                } else {
                                    new MToast(FeedbackActivity.this, R.string.feedback_send_fail);
                                }
                            }
                        });
                    }
                }
                break;
        }
    }


    private int mFirstVisibleItem = -1;
    private boolean mLoading = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (mFirstVisibleItem == 0 && !mLoading) {
                mLoading = true;
                appSettings.getFeedback(mContext, pageNum, new ResultHandler<UplusFeedbackInfoResult>() {
                    @Override
                    public void onSuccess(UplusFeedbackInfoResult result) {
                        mLoading = false;
                        mFirstVisibleItem = -1;
                        int count = result.getmFeedBackInfos().size();
                        if (count > 0) {
                            feedBackInfos.addAll(result.getmFeedBackInfos());
                            adapter.sortData();
                            adapter.notifyDataSetChanged();
                            lvContent.setSelection(count);
                            lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        }
                        if (count >= 20) {
                            pageNum++;
                            TextView tvText = (TextView) headerView.findViewById(R.id.tv_header);
                            TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
                            View tvProgressBar = headerView.findViewById(R.id.pb_header);
                            tvText.setText(R.string.show_chat_record);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                            tvTime.setText(df.format(new Date()));
                            tvProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            pageNum = 0;
                            TextView tvText = (TextView) headerView.findViewById(R.id.tv_header);
                            TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
                            View tvProgressBar = headerView.findViewById(R.id.pb_header);
                            tvText.setText(R.string.show_chat_record_all);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                            tvTime.setText(df.format(new Date()));
                            tvProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(HDError error, UplusFeedbackInfoResult result) {
                        mLoading = false;
                        TextView tvText = (TextView) headerView.findViewById(R.id.tv_header);
                        TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
                        View tvProgressBar = headerView.findViewById(R.id.pb_header);
                        tvText.setText(R.string.show_chat_record_all);
                        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                        tvTime.setText(df.format(new Date()));
                        tvProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0 || totalItemCount == 0) {
            return;
        }
        mFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
        mLoading = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + adapter.phone));
                mContext.startActivity(intent);
            } else {
                new MToast(mContext, R.string.permission_call);
            }
        }
    }
}
