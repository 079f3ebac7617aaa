package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.galdarix.uhome.uplus.adapter.FeedbackAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.FeedBackInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.AppSettings;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FeedbackActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener, DialogInterface.OnCancelListener {

	private static final String TAG = "FeedbackActivity";
	private UplusApplication app;
	private NetManager netManager;
	private ImageView backIcon;
	private TextView tvSend;
	private EditText inputText;
	private MProgressDialog mProgressdialog;
	private Context mContext;

	private ListView lvContent;
	private View headerView;
	private FeedbackAdapter adapter;
	private List<FeedBackInfo> feedBackInfos = new ArrayList<FeedBackInfo>();

	private AppSettings appSettings;
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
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
		lvContent.addHeaderView(headerView);
		headerView.setVisibility(View.GONE);
		lvContent.setOnScrollListener(this);
		adapter = new FeedbackAdapter(mContext, feedBackInfos);
		lvContent.setAdapter(adapter);
		backIcon.setOnClickListener(this);
		inputText.addTextChangedListener(mTextWatcher);
		appSettings = AppSettings.getInstance();
		netManager = NetManager.getInstance(this);
		mProgressdialog.show(R.string.please_wait);
		mProgressdialog.setOnCancelListener(this);
		appSettings.getFeedback(mContext, pageNum,
				new ResultHandler<UplusFeedbackInfoResult>() {

					@Override
					public void onSuccess(UplusFeedbackInfoResult e) {
						mProgressdialog.dismiss();
						int count = e.getmFeedBackInfos().size();
						if (count > 0) {
							feedBackInfos.addAll(e.getmFeedBackInfos());
							adapter.sortData();
							adapter.notifyDataSetChanged();
							lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						}
						if (count >= 20) {
							pageNum++;
							headerView.setVisibility(View.VISIBLE);
						} else {
							pageNum = 0;
							headerView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HDError error,
							UplusFeedbackInfoResult e) {
						mProgressdialog.dismiss();
						headerView.setVisibility(View.GONE);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			editStart = inputText.getSelectionStart();
			editEnd = inputText.getSelectionEnd();
			if (!filterEmoji(s.toString())) {
				s.replace(0, s.length(), s.toString().replaceAll(
						"[^\\u0000-\\u024F\\u2000-\\u206F\\u2E80-\\u9FFF\\uF900-\\uFFFD]", ""));
				inputText.setTextKeepState(s);
				new MToast(FeedbackActivity.this,
						R.string.input_not_emoji_toast);
			} else if (temp.length() > 100) {
				s.delete(editStart -1, editEnd);
				inputText.setTextKeepState(s);
				new MToast(FeedbackActivity.this,
						R.string.input_max_length_warning);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};

	private static boolean filterEmoji(String txt) {
		Pattern p = Pattern
				.compile("[^\\u0000-\\u024F\\u2000-\\u206F\\u2E80-\\u9FFF\\uF900-\\uFFFD]");
		String temp = p.matcher(txt).replaceAll("");
		if (temp.equals(txt)) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.deliver_msg:
			String input = inputText.getText().toString();
			if (TextUtils.isEmpty(input)) {
				new MToast(this, R.string.no_input);
				return;
			} else if (netManager.getNetworkState() == 0) {
				new MToast(this, R.string.network_none);
				return;
			}
			mProgressdialog.show(R.string.please_wait);
			appSettings.feedback(this, inputText.getText().toString(),
					new ResultHandler<UplusResult>() {

						@Override
						public void onSuccess(UplusResult e) {
							Log.d(TAG, "feedback onSuccess");
							Log.d(TAG, e.toString());
							mProgressdialog.dismiss();
							new MToast(mContext, R.string.feedback_success);
							finish();
						}

						@Override
						public void onFailure(HDError error, UplusResult e) {
							Log.d(TAG, "feedback onFailure");
							Log.e(TAG, error.toString());
							mProgressdialog.dismiss();
							if (error.getErrorType() == ErrorType.HTTP_ERROR
									&& error.getCode().equals("0")) {
								new MToast(FeedbackActivity.this,
										R.string.net_time_out);
							} else {
								new MToast(FeedbackActivity.this,
										R.string.feedback_send_fail);
							}
						}
					});
			break;
		default:
			break;
		}
	}

	private int mFirstVisibleItem = -1;
	private boolean mLoading = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& mFirstVisibleItem == 0 && !mLoading) {
			mLoading = true;
			appSettings.getFeedback(mContext, pageNum,
					new ResultHandler<UplusFeedbackInfoResult>() {

						@Override
						public void onSuccess(UplusFeedbackInfoResult e) {
							mLoading = false;
							mFirstVisibleItem = -1;
							int count = e.getmFeedBackInfos().size();
							if (count > 0) {
								feedBackInfos.addAll(e.getmFeedBackInfos());
								adapter.sortData();
								adapter.notifyDataSetChanged();
								lvContent.setSelection(count);
								lvContent
										.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
							}
							if (count >= 20) {
								pageNum++;
							} else {
								pageNum = 0;
								headerView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure(HDError error,
								UplusFeedbackInfoResult e) {
							mLoading = false;
							headerView.setVisibility(View.GONE);
						}
					});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (visibleItemCount != 0 && totalItemCount != 0) {
			mFirstVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		HttpRequestManager.cancelRequest(this);
		mLoading = false;
	}
}
