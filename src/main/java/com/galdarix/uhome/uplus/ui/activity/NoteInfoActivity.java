/*
 * Adds a new note or edits one passed in the "note_info" extra, showing its text with a length
 * counter, a reminder date and time, a top checkbox and a grid of device types. onCreate copies
 * the incoming values into the mOld* fields, and listeners then update the working fields as the
 * user edits. Date and time are chosen in separate picker activities whose results return through
 * onActivityResult. Saving fills mNoteInfo and calls NoteManager.addNote or setNote, and delete
 * calls delNote; each finishes with RESULT_OK on success. Back and the back arrow compare current
 * values with the snapshot and ask before discarding changes.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.note.NoteManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.NoteDeviceInfo;
import com.galdarix.uhome.uplus.data.NoteInfo;
import com.galdarix.uhome.uplus.data.UplusNoteResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.NoteDevieTypeListAdapter2;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat") 
public class NoteInfoActivity extends UplusBaseActivity implements View.OnClickListener,
            DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private final static String TAG = NoteInfoActivity.class.getSimpleName();
    
    // maximum length of the notepad content
    private final static int NOTEPAD_INFO_MAX_COUNT = 512;

    /**
     * Working top flag; the checkbox listener keeps it in step with chkTop and it is written to
     * the note only on save.
     */
    private boolean mIsTop; // if this note is top set by user
    /**
     * Stays false when adding, so in add mode checking the box alone counts as an unsaved change.
     */
    private boolean mOldIsTop; // top status of the note before editing
    private Context mContext;
    private NoteInfo mNoteInfo;
    private NoteManager mNoteManager;

    private EditText etNotepadInfo;
    private TextView tvNotepadInfoCount;
    private CheckBox chkTop;
    private TextView tvDate;
    private TextView tvTime;
    private RelativeLayout mDeviceTypeListLayout;
    
    private LinearLayout  editButtonsLayout;
    private RelativeLayout addButtonsLayout;
    private Button btnEditDelete;
    private Button btnEditSave;
    private Button btnAddSave;
    /**
     * Type code that will be saved; it changes on grid clicks and the layout listener highlights
     * the grid cell that matches it.
     */
    private String mDeviceTypeCode;
    private GridView gridView;
    
    // true when an existing note is edited, false when a new one is added
    private boolean mIsModifyNoteInfo;
    /**
     * Snapshot used by the back and save checks; when adding, only mOldTime is set and the other
     * mOld* fields stay null.
     */
    private String mOldTime;
    private String mOldContent;
    private String mOldTypeCode;
    /**
     * Delay time of the edited note, restored on save when the reminder time is unchanged.
     */
    private String mOldDelayTime;

    private MProgressDialog mProgressDialog;
    /**
     * Held in a field so the dialog's own click listener can dismiss it.
     */
    private MAlertDialog mAlertDialog = null;

    // reminder date and time selected by user
    private String mReminderDate;
    /**
     * Normally "HH:mm" from the note or picker; only its first five characters are used when
     * building the saved value.
     */
    private String mReminderTime;

    // notepad types list
    private List<NoteDeviceInfo> mNoteDeviceInfos = new ArrayList<NoteDeviceInfo>();
    
    // device type layout hidden or not
    private boolean mDeviceTypeListHidden;

	/**
	 * Shared by add and modify saves; only success closes the screen, and failure leaves the
	 * user's edits on screen to retry.
	 */
	private ResultHandler<UplusNoteResult> mResultHandler = new ResultHandler<UplusNoteResult>() {
		@Override
		public void onSuccess(UplusNoteResult e) {
			Log.d(TAG, "save notepad info success");
			mProgressDialog.dismiss();
			new MToast(mContext, R.string.save_success);
			finishAndResult();
		}

		@Override
		public void onFailure(HDError error, UplusNoteResult e) {
			Log.d(TAG, "save notepad info is failed, the error is " + error.toString());
			mProgressDialog.dismiss();
			new MToast(mContext, R.string.save_failed);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.notepad_info_activity);

		mNoteManager = NoteManager.getInstance(mContext);
		mDeviceTypeCode = getIntent().getStringExtra("note_device_type");
		mNoteInfo = (NoteInfo) getIntent().getSerializableExtra("note_info");
		// A device type passed in by the caller hides the type list and stays the selected code,
		// defaulting to "00" when absent, unless taken from the edited note.
		mDeviceTypeListHidden = mDeviceTypeCode != null;

		// initView reads mDeviceTypeListHidden and mNoteInfo, so both are set before it runs; the
		// adapter therefore gets null when adding.
		mIsModifyNoteInfo = (mNoteInfo != null);

		initView();

		if (null == mDeviceTypeCode) {
			mDeviceTypeCode = "00";
		}
		// initialization
		if (null == mNoteInfo) { // it's for adding notepad info
			addButtonsLayout.setVisibility(View.VISIBLE);
			mNoteInfo = new NoteInfo();
			// Seeds a new note with the current minute in the same "yyyy-MM-dd HH:mm" form that
			// getReminderDateTime produces, so the back check sees no change until the user picks
			// another time.
			SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// oldTime is now time
			String nowDateTime = mDateTimeFormat.format(new Date(System.currentTimeMillis()));
			mOldTime = nowDateTime;

			setDateAndTime(nowDateTime);
		} else {
			editButtonsLayout.setVisibility(View.VISIBLE);
			// it's for modifying notepad info
			Log.d(TAG, "we will modify a noteinfo");
			mIsModifyNoteInfo = true;

			if (!TextUtils.isEmpty(mNoteInfo.getContent())) {
				etNotepadInfo.setText(mNoteInfo.getContent());
				etNotepadInfo.setSelection(etNotepadInfo.getText().length());
			}
			// a missing device type is treated as "00"
			mDeviceTypeCode = mNoteInfo.getDeviceTypeCode();
			if (null == mDeviceTypeCode) {
				mDeviceTypeCode = "00";
			}
			tvNotepadInfoCount.setText(String.valueOf(mNoteInfo.getContent().length()));

			// Needs exactly one space in the stored reminder time; otherwise the date and time
			// fields keep their earlier values.
			setDateAndTime(mNoteInfo.getReminderTime());

			// set top status
			mIsTop = mNoteInfo.isTop();
			chkTop.setChecked(mIsTop);

			// These copies are compared later with the working fields to find unsaved edits.
			mOldTime = mNoteInfo.getReminderTime();
			mOldContent = mNoteInfo.getContent();
			mOldTypeCode = mDeviceTypeCode;
			mOldIsTop = mNoteInfo.isTop();
			mOldDelayTime = mNoteInfo.getDelayTime();
		}
		
		// Grid cells are created and rebound during layout, so the highlight is reapplied after
		// each layout pass instead of once.
		gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				for(int i = 0 ; i<gridView.getChildCount() ; i++){
					try {
						View child = gridView.getChildAt(i);
						// Each child's tag is read as its NoteDeviceInfo, and a cell is
						// highlighted only when its code matches mDeviceTypeCode ignoring case;
						// untagged cells keep their current look.
						if(mDeviceTypeCode == null){
							continue;
						}
						if(child == null){
							continue;
						}
						
						NoteDeviceInfo deviceInfo = (NoteDeviceInfo) child.getTag();
						if(deviceInfo == null){
							continue;
						}
						if(mDeviceTypeCode.equalsIgnoreCase(deviceInfo.getDevCode())){
							setBackground(child,true);
						}else{
							setBackground(child,false);
							continue;
						}
					} catch (Exception e) {
						// An error on one cell is logged and the loop goes on with the next cell.
						Log.i(TAG, "init devicetype error:"+e);
					}
				}
			}});
	}
	
	/**
	 * Expects every grid cell to contain a TextView with id text; selected cells get white text on
	 * the select background, others black on the normal one.
	 */
	private void setBackground(View view,boolean isSelected){
		TextView textView = (TextView) view.findViewById(R.id.text);
		if(isSelected){
			textView.setBackgroundResource(R.drawable.note_type_item_bg_select);
			textView.setTextColor(Color.WHITE);
		}else{
			textView.setBackgroundResource(R.drawable.note_type_item_bg_normal);
			textView.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			isNeedGiveupEditNotepadDialog();
			break;
		case R.id.btn_edit_delete:
			deleteAlertInfo();
			break;
		case R.id.btn_edit_save:
		case R.id.btn_add_save:
			// Event ids separate edits from new notes; both paths then share saveNoteInfo.
			if (mIsModifyNoteInfo) {
				Analytics.onEvent(mContext, "1000916019");
			} else {
				Analytics.onEvent(mContext, "1000916018");
			}
			saveNoteInfo();
			break;
		case R.id.tv_reminder_date:
			setReminderDate();
			break;
		case R.id.tv_reminder_time:
			setReminderTime();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mIsTop = isChecked;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Analytics.onEvent(mContext, "1000916021");
		// Only the clicked cell stays highlighted; every other visible cell is reset.
		for(int i = 0 ; i<gridView.getChildCount() ; i++){
			View child = gridView.getChildAt(i);
			if(view.equals(child)){
				setBackground(child,true);
			}else{
				setBackground(child,false);
				continue;
			}
		}
		NoteDeviceInfo deviceInfo = (NoteDeviceInfo) view.getTag();
		// A cell without a tag changes the highlight but leaves mDeviceTypeCode unchanged.
		if(deviceInfo != null){
			mDeviceTypeCode = deviceInfo.getDevCode();
		}
	}
	
	private void initView() {
		editButtonsLayout = (LinearLayout) findViewById(R.id.edit_buttons);
		addButtonsLayout = (RelativeLayout) findViewById(R.id.add_buttons);
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.notepad));

		chkTop = (CheckBox) findViewById(R.id.chk_notepad_top);
		chkTop.setOnCheckedChangeListener(this);

		tvDate = (TextView) findViewById(R.id.tv_reminder_date);
		tvDate.setOnClickListener(this);

		tvTime = (TextView) findViewById(R.id.tv_reminder_time);
		tvTime.setOnClickListener(this);

		btnEditDelete = (Button) findViewById(R.id.btn_edit_delete);
		btnEditDelete.setOnClickListener(this);

		btnEditSave = (Button) findViewById(R.id.btn_edit_save);
		btnEditSave.setOnClickListener(this);
		
		btnAddSave = (Button) findViewById(R.id.btn_add_save);
		btnAddSave.setOnClickListener(this);

		mDeviceTypeListLayout = (RelativeLayout) findViewById(R.id.rl_device_type_layout);
		// A caller that supplies a device type fixes the type, so the picker grid is removed.
		if (mDeviceTypeListHidden) {
			mDeviceTypeListLayout.setVisibility(View.GONE);
		}

		etNotepadInfo = (EditText) findViewById(R.id.et_notepad_info);
		// set max input length 512
		etNotepadInfo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(NOTEPAD_INFO_MAX_COUNT) });
		etNotepadInfo.addTextChangedListener(mTextWatcher);
		
		tvNotepadInfoCount = (TextView) findViewById(R.id.tv_notepad_info_count);

		// devices type list
		mNoteDeviceInfos.addAll(mNoteManager.getDeviceTypeList());
		
		gridView  = (GridView) findViewById(R.id.grid_view);
		NoteDevieTypeListAdapter2 adapter = new NoteDevieTypeListAdapter2(mContext, mNoteDeviceInfos, mNoteInfo);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		mProgressDialog = new MProgressDialog(mContext);
		// Cancelling the progress dialog is routed to onCancel.
		mProgressDialog.setOnCancelListener(this);
	}
	
	/**
	 * Splits "date time" into the reminder date and time and shows them.
	 */
	private void setDateAndTime(String datetime) {
		// Logs the previous values before they are replaced.
		Log.d(TAG, "date=" + mReminderDate + ",time=" + mReminderTime + ",datetime=" + datetime);
		String[] dateTime = datetime.split(" ");
		if (null != dateTime && dateTime.length == 2) {
			mReminderDate = dateTime[0];
			mReminderTime = dateTime[1];
			tvDate.setText(mReminderDate);
			tvTime.setText(mReminderTime);
		}
	}

	/**
	 * @return reminder date and time as "yyyy-MM-dd HH:mm"
	 */
	private String getReminderDateTime() {
		// Reads fixed positions: year at 0-3, month at 5-6, day at 8-9, and the first five time
		// characters, so it needs a "yyyy-MM-dd" date with two-digit parts and a time of at least
		// five characters, e.g. time "08:30:00" gives "08:30".
		return mReminderDate.substring(0, 4) + "-" + mReminderDate.substring(5, 7) + "-" + mReminderDate.substring(8, 10)
				+ " " + mReminderTime.substring(0, 5);
	}

	private void setReminderDate() {
		Log.d(TAG, "setReminderDate" + mReminderDate);
		Intent intentDate = new Intent(mContext, NoteInfoDateActivity.class);
		intentDate.putExtra("SetTitle", R.string.notepad_set_reminder_date);

		String year = null;
		String month = null;
		String day = null;
		// The character after the four-digit year tells which date format is held: the localized
		// year marker or "-".
		String splider = mReminderDate.substring(4, 5);
		if (splider.equals(getString(R.string.year))) {
			Pattern pattern = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日");
			Matcher m = pattern.matcher(mReminderDate);
			if (m.find()) {
				year = m.group(1);
				month = m.group(2);
				day = m.group(3);
			}
		} else if ("-".equals(splider)) {
			Pattern pattern = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
			Matcher m = pattern.matcher(mReminderDate);
			if (m.find()) {
				year = m.group(1);
				month = m.group(2);
				day = m.group(3);
			}
		}
		// When neither pattern matches, all three extras are null.
		Log.d(TAG, "year=" + year + " month=" + month + " day=" + day);
		intentDate.putExtra("year", year);
		intentDate.putExtra("month", month);
		intentDate.putExtra("day", day);

		// The picked date comes back under this request code in onActivityResult.
		startActivityForResult(intentDate, 2008);
	}

	private void setReminderTime() {
		Intent intentTime = new Intent(this, PickWakeUpActivity.class);
		intentTime.putExtra("title", R.string.notepad_set_reminder_time);

		// Hour and minute extras are sent only when a time is held; a failed match sends them as
		// null.
		if (!TextUtils.isEmpty(mReminderTime)) {
			String hour = null;
			String minute = null;
			Pattern pattern = Pattern.compile("(\\d{1,2}):(\\d{1,2})");
			Matcher m = pattern.matcher(mReminderTime);
			if (m.find()) {
				hour = m.group(1);
				minute = m.group(2);
			}
			intentTime.putExtra("hour", hour);
			intentTime.putExtra("minute", minute);
			Log.d(TAG, "hour=" + hour + ", minute=" + minute);
		}

		startActivityForResult(intentTime, 2009);
	}

	/**
	 * This method will be invoked when user click save button
	 */
	private void saveNoteInfo() {
		String content = etNotepadInfo.getText().toString();
		if (TextUtils.isEmpty(content)) {
			new MToast(mContext, R.string.notepad_input_content);
		} else {
			// Text of only whitespace passes the empty check and is replaced by the default note
			// text.
			if ("".equals(content.trim())) {
				content = getString(R.string.new_add_uplus_note);
			}
			mNoteInfo.setContent(content.trim());
			mNoteInfo.setReminderTime(getReminderDateTime());
			// Delay time starts equal to the new reminder time; the modify branch may put back the
			// old one.
			mNoteInfo.setDelayTime(getReminderDateTime());
			mNoteInfo.setDeviceTypeCode(mDeviceTypeCode);
			mNoteInfo.setIsTop(mIsTop);
			mNoteInfo.setWatched(false);
			
			// Shown before branching; the unchanged-edit path closes the activity without a
			// request.
			mProgressDialog.show(R.string.saving);
			if (!mIsModifyNoteInfo) {
				// Only new notes get home and user ids from the current user; edited notes keep
				// theirs.
				mNoteInfo.setHomeId(UserManager.getInstance(mContext).getCurrentUser().getHomeId());
				mNoteInfo.setUserId(UserManager.getInstance(mContext).getCurrentUser().getId());
				// it's for adding notepad info
				mNoteManager.addNote(mNoteInfo, mResultHandler);
			} else {
				// it's for modifying notepad info
				// if oldtime is not equal to newtime,we will reset the status to 0
				// we need to refresh noteinfo with the new delaytime
				// but we do not need to reset the status when user only edit type,top status
				if(!mNoteInfo.getReminderTime().equals(mOldTime)){
					mNoteInfo.setStatus(0);
				}else if(!TextUtils.isEmpty(mOldDelayTime)){
					mNoteInfo.setDelayTime(mOldDelayTime);
				}
				// Compares the trimmed content, so an edit that only adds surrounding spaces
				// counts as unchanged and closes without a request.
				if (mOldTime.equals(mNoteInfo.getReminderTime())
						&& mOldContent.equals(mNoteInfo.getContent())
						&& mOldIsTop == mNoteInfo.isTop()
						&& mOldTypeCode.equals(mNoteInfo.getDeviceTypeCode())) {
					Log.d(TAG, "saveNote without any edit!");
					finishAndResult();
				} else {
					mNoteManager.setNote(mNoteInfo, mResultHandler);
				}
			}
		}
	}

	private void delete() {
		// Runs only after confirmation in deleteAlertInfo.
		mProgressDialog.show(R.string.deleteing);
		mNoteManager.delNote(mNoteInfo, new ResultHandler<UplusStringResult>() {
			@Override
			public void onSuccess(UplusStringResult e) {
				Log.d(TAG, "delete note info success");
				Analytics.onEvent(mContext, "1000916020");
				mProgressDialog.dismiss();
				new MToast(mContext, R.string.delete_success);
				finishAndResult();
			}

			@Override
			public void onFailure(HDError error, UplusStringResult e) {
				Log.e(TAG, "delete note info is failed, the error is " + error.toString());
				mProgressDialog.dismiss();
				new MToast(mContext, R.string.delete_failed);
			}
		});
	}

	public void deleteAlertInfo() {
		// Only the right button deletes; any other button just reaches the default branch.
		MAlertDialog dialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.right_btn:
					delete();
					break;
				default:
					break;
				}
			}
		});
		dialog.show();
		// Texts are set after show, through the dialog's getters.
		dialog.getTitle().setText(R.string.alert_title);
		dialog.getMsg().setText(R.string.delete_alert);
		dialog.getLeftButton().setText(R.string.cancel);
		dialog.getRightButton().setText(R.string.ok);
	}

	private void finishAndResult() {
		// Result is OK after add, edit, delete or an unchanged save; leaving by the discard dialog
		// or with no changes finishes without it, so the caller sees RESULT_CANCELED.
		setResult(RESULT_OK);
		finish();
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence notepadInfo;
		private int inputLen;
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Keeps the count of characters just inserted and the text, for use after the change.
			inputLen = arg3;
			notepadInfo = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Deleting from editStart - inputLen to editEnd removes the text just typed, e.g.
			// three characters typed with the cursor at 10 removes positions 7 to 10; the delete
			// raises the watcher again.
			editStart = etNotepadInfo.getSelectionStart();
			editEnd = etNotepadInfo.getSelectionEnd();
			if (notepadInfo.length() > NOTEPAD_INFO_MAX_COUNT) {
				s.delete(editStart - inputLen, editEnd);
			}
			// Text that fails UIUtil.filterEditNameString has the last input removed and a toast
			// shown; otherwise the counter shows the new length.
			if (filterInput(notepadInfo)) {
				tvNotepadInfoCount.setText(String.valueOf(notepadInfo.length()));
			} else {
				s.delete(editStart - inputLen, editEnd);
				new MToast(mContext, R.string.content_name);
			}
		}
	};
	
	private boolean filterInput(CharSequence notepadInfo) {
		return UIUtil.filterEditNameString(String.valueOf(notepadInfo));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(this);
	}

	@Override
	public void onBackPressed() {
		isNeedGiveupEditNotepadDialog();
	}

	/**
	 * Edit mode asks only when top, content, type or reminder time differ from the snapshot.
	 */
	private void isNeedGiveupEditNotepadDialog() {
		if (mIsModifyNoteInfo) {
			if (mOldIsTop != mIsTop
					|| !mOldContent.equals(etNotepadInfo.getText().toString())
					|| !mOldTypeCode.equals(mDeviceTypeCode)
					|| !mOldTime.equals(getReminderDateTime())) {
				giveupEditNotepadDialog();
			} else {
				finish();
			}
		} else {
			// onCreate always gives mDeviceTypeCode a value, so in add mode this asks whenever the
			// type grid is visible, even with no edits.
			if (!TextUtils.isEmpty(etNotepadInfo.getText().toString())
					|| (!TextUtils.isEmpty(mDeviceTypeCode) && !mDeviceTypeListHidden)
					|| mOldIsTop != mIsTop
					|| (!TextUtils.isEmpty(mOldTime) && !mOldTime.equals(getReminderDateTime()))) {
				giveupEditNotepadDialog();
			} else {
				finish();
			}
		}
	}

	private void giveupEditNotepadDialog() {
		// Left button only closes the dialog; right button closes it and finishes without setting
		// a result.
		mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.left_btn:
					mAlertDialog.dismiss();
					break;
				case R.id.right_btn:
					mAlertDialog.dismiss();
					finish();
					break;
				default:
					break;
				}
			}
		});
		mAlertDialog.show();
		mAlertDialog.getTitle().setText(R.string.alert_title);
		mAlertDialog.getMsg().setText(R.string.dlg_msg_give_up_edit_notepad);
		mAlertDialog.getLeftButton().setText(R.string.cancel);
		mAlertDialog.getRightButton().setText(R.string.ok);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves the current date or time as it was.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 2008: {

				// The picker returns its date in the year, month and day marker format; the screen
				// shows that text, while mReminderDate is reformatted to "yyyy-MM-dd" for
				// getReminderDateTime.
				String reminderdate = data.getStringExtra("GetPicker");
				try {
					SimpleDateFormat mDateTimeCNFormat = new SimpleDateFormat("yyyy年MM月dd日");
					Date date = mDateTimeCNFormat.parse(reminderdate);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					mReminderDate = dateFormat.format(date);
					tvDate.setText(reminderdate);
					Log.d(TAG, "set new reminder date " + mReminderDate);
				} catch (ParseException e) {
					// On a parse failure both the stored date and the label keep their previous
					// values.
					e.printStackTrace();
				}
			}
				break;
			case 2009:
				// Stored as returned, with no parsing; getReminderDateTime later takes its first
				// five characters.
				mReminderTime = data.getStringExtra("GetPicker");
				tvTime.setText(mReminderTime);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
