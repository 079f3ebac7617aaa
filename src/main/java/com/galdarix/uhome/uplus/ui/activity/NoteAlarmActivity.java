/*
 * Shows note reminder alarms as a stack: each intent that arrives through onCreate or onNewIntent
 * becomes an AlarmNote appended to list, and the text view always shows the newest entry. The left
 * button or Back dismisses that note by writing status 1 through NoteManager. The right button
 * hands the note's stored intent to RemindHelper.delayRemind instead. Both paths notify the sync
 * listener and pop the note, revealing the previous one, and the activity finishes once the last
 * note is handled.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.note.NoteManager;
import com.galdarix.uhome.uplus.business.note.RemindHelper;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusNoteResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 记事闹钟提示界面
 */
public class NoteAlarmActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "NoteAlarmActivity";

    /**
     * Pending alarms with the newest at the end; display and every button action use only the last
     * element.
     */
    private List<AlarmNote> list = new ArrayList<AlarmNote>();

    private Button leftBtn;

    private Button rightBtn;

    private TextView textView;

    private NoteManager manager;

    /**
     * Read once in onCreate and may be null, so each use checks it first.
     */
    private NoteManager.OnNoteSyncListener onNoteSyncListener;

    private Context mContext;

    /**
     * id, content and deviceType are overwritten by every getAlarmNote call; the per-alarm values
     * that actions rely on live in each AlarmNote.
     */
    private int id;

    private String content;

    private String deviceType;

    /**
     * Callback for setNoteStaus that only logs, so a failed status update does not keep the alarm
     * on screen.
     */
    private ResultHandler<UplusNoteResult> handler = new ResultHandler<UplusNoteResult>() {

        @Override
        public void onSuccess(UplusNoteResult result) {

            Log.d(TAG, "set note status succceed");
        }

        @Override
        public void onFailure(HDError error, UplusNoteResult note) {

            Log.d(TAG, "set note status error " + error);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_dialog_layout);
        mContext = this;

        manager = NoteManager.getInstance(mContext);

        onNoteSyncListener = manager.getOnNoteSyncListener();

        textView = (TextView) findViewById(R.id.alarm_content);
        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        Log.d(TAG, "alarm activity onCreate ");

        logBundle(getIntent());

        Intent intent = getIntent();
        if (intent != null) {

            AlarmNote note = getAlarmNote(intent);
            list.add(note);

            refreshTextView();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        Log.d(TAG, "alarm activity onNewIntent ");
        logBundle(intent);

        AlarmNote note = getAlarmNote(intent);
        // A second alarm arriving while one is shown is stacked on top. For example, A then B
        // gives list [A, B] with B shown, and dismissing B shows A again.
        list.add(note);

        refreshTextView();

    }

    private void refreshTextView() {

        // With an empty list the text is left unchanged.
        if (!list.isEmpty()) {
            AlarmNote note = list.get(list.size() - 1);
            if (isShowDeviceType(note)) {
                textView.setText(note.deviceType + ": " + note.content);
            } else {
                textView.setText(note.content);
            }
        }
    }

    private void refreshWhenClick() {
        // When only the shown note (or nothing) remains, the list is cleared and the activity
        // closes.
        if (list.size() <= 1) {
            list.clear();
            finish();
        } else {
            // Pops the handled note, then displays the new top in the same format as
            // refreshTextView.
            list.remove(list.size() - 1);

            AlarmNote note = list.get(list.size() - 1);
            Log.d(TAG, "refreshWhenClick note=" + note);
            if (isShowDeviceType(note)) {
                textView.setText(note.deviceType + ": " + note.content);
            } else {
                textView.setText(note.content);
            }
        }
    }

    private boolean isShowDeviceType(AlarmNote note) {
        boolean isShowType = false;
        // The device type prefix is shown only when deviceCode is non-null, non-empty and not
        // "00"; a missing deviceCode extra therefore shows content alone.
        if (note != null && !TextUtils.isEmpty(note.deviceCode) && (!"00".equals(note.deviceCode))) {
            isShowType = true;
        }
        return isShowType;
    }

    private AlarmNote getAlarmNote(Intent intent) {

        // A missing "id" extra yields 0.
        id = intent.getIntExtra("id", 0);
        deviceType = intent.getStringExtra("deviceType");
        content = intent.getStringExtra("content");
        String deviceCode = intent.getStringExtra("deviceCode");

        // The whole intent is kept so the right button can pass it back to RemindHelper for a
        // later reminder.
        AlarmNote note = new AlarmNote(content, deviceType, deviceCode, id, intent);
        return note;
    }

    @Override
    public void onClick(View v) {

        if (!list.isEmpty()) {
            AlarmNote note = list.get(list.size() - 1);
            switch (v.getId()) {
            case R.id.left_btn:
                Analytics.onEvent(mContext, "1000916022");
                // Dismiss path: writes status 1 for this note's id asynchronously; the outcome
                // only reaches the logging handler.
                manager.setNoteStaus(note.id, 1, handler);

                if (onNoteSyncListener != null) {

                    onNoteSyncListener.onAlarm(note.id);
                }

                refreshWhenClick();

                break;

            case R.id.right_btn:

                Analytics.onEvent(mContext, "1000916023");

                RemindHelper helper = RemindHelper.getInstance();
                // Snooze path: the note's original intent is handed over and, unlike the left
                // button, no status is written.
                helper.delayRemind(mContext, note.intent);

                if (onNoteSyncListener != null) {

                    onNoteSyncListener.onAlarm(note.id);
                }

                refreshWhenClick();
                break;

            default:
                break;
            }
        }

    }

    /**
     * Debug helper that logs every extra key and value of the intent.
     */
    private void logBundle(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Log.d("NoteAlarmActivity Bundle Content:", "Key=" + key + ", content=" + bundle.get(key));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Set to true only when a Back press dismissed an alarm. Other keys, and Back with an
        // empty list, return false without calling super.
        boolean isdown = false;

        // Back dismisses the current alarm the same way as the left button
        if (keyCode == KeyEvent.KEYCODE_BACK && !list.isEmpty()) {
            AlarmNote note = list.get(list.size() - 1);
            Analytics.onEvent(mContext, "1000916022");
            manager.setNoteStaus(note.id, 1, handler);

            if (onNoteSyncListener != null) {

                onNoteSyncListener.onAlarm(note.id);
            }

            refreshWhenClick();
            isdown = true;
        }
        return isdown;
    }

    /**
     * Holds one alarm intent's extras plus the intent itself, so stacked alarms keep their own
     * values independent of the activity fields.
     */
    private class AlarmNote {

        public String content;
        public String deviceType;
        public String deviceCode;
        public int id;
        public Intent intent;
        public AlarmNote(String content, String deviceType, String deviceCode, int id, Intent intent) {
            this.content = content;
            this.deviceType = deviceType;
            this.deviceCode = deviceCode;
            this.id = id;
            this.intent = intent;
        }

        @Override
        public String toString() {
            return "Alarm note is (intent="+intent+" id=" + id + " content=" + content + " deviceType=" + deviceType+"";
        }
    }
}
