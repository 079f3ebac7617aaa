/*
 * Configures push handling. On Android O and later it creates a default notification group and a
 * high-importance channel. It gives the push library's stored custom-message mode MainActivity as
 * the launcher class and WelcomeActivity as the filter class. It also registers a handler whose
 * dialog-button callback sends a trace event and, for the washing-clean message only, an analytics
 * event. initialize stores the Application before registering the handler, because the handler
 * reads that field.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplus.cms.presentation.welcome.presentation.WelcomeActivity;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.main.MainActivity;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.model.ExtDataPage;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.uppush.model.View;
import com.galdarix.uhome.uppush.trace.PushMessageHandleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * PUSH初始化
 * android O增加渠道配置
 */
public class MessageModuleInit extends Task implements IUpInit {

    public static final String TASK_NAME = "MessageModuleInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public MessageModuleInit() {
        super(TASK_NAME);
    }

    public MessageModuleInit(Context context) {
        super(TASK_NAME);
        this.taskContext = context;
    }

    /**
     * As a task of the init graph this runs the initialize step; the graph's "Pre" tasks do the
     * early part.
     */
    @Override
    protected void run(String id) {
        // taskContext must be an Application, which only the context-taking constructor supplies.
        initialize((Application) taskContext);
    }

    /**
     * Analytics event id for button clicks on the washing-clean message.
     */
    public static final String EVENT_USER_CLICK = "t_user_click";
    public static final String ACTION_CODE_KEY = "actioncode";
    public static final String WASHING_CLEAN_MSG_NAME = "DEV_WASHING_MACHINE_CLEAN";
    /**
     * Set by initialize and read by analysisWashingClean; it stays null until initialize runs.
     */
    private Context context;

    @Override
    public void initialize(Application context) {
        // Assigned before initPushMsgListener so that callbacks never see a null context.
        this.context = context;
        initChannel(context);
        initStoreCustomMsgConfig();
        initPushMsgListener();
    }

    @Override
    public void preInit(Application context) {

    }

    private void initChannel(Application context) {
        // Notification channels and groups exist only from API 26, so below that nothing is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing service skips channel setup silently.
            if (notificationManager == null) {
                return;
            }
            String groupId = "uplus_default_group";

            // Creating a group or channel with an id that already exists does not duplicate it, so
            // running this again keeps a single entry.
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId, "默认组");
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);

            NotificationChannel channel = new NotificationChannel("uplus_default_channel", "默认", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void initStoreCustomMsgConfig() {
        //设置推送消息点击进入的页面
        List<Class> launcherClzs = new ArrayList<>();
        launcherClzs.add(MainActivity.class);
        List<Class> filterClzs = new ArrayList<>();
        filterClzs.add(WelcomeActivity.class);

        Settings.getInstance().enableStoreCustomMsgMode(launcherClzs, filterClzs);
    }

    private void initPushMsgListener() {
        Settings.getInstance().setPushMessageHandler(new PushMessageHandleInterface() {
            @Override
            public void onReportPushHasReadSuccessful() {

            }

            @Override
            public void onDialogButtonClick(UpPushMessage message, int actionCode) {
                gioTrace(message, actionCode);
                analysisWashingClean(message, actionCode);
            }

            @Override
            public void onReceiveMessage() {

            }
        });
    }

    /**
     * For the washing-clean message only, sends EVENT_USER_CLICK with the action code as a string
     * under "actioncode". For example, 2 gives {"actioncode": "2"}.
     */
    private void analysisWashingClean(UpPushMessage message, int actionCode) {
        if (TextUtils.equals(message.getMsgName(), WASHING_CLEAN_MSG_NAME)) {
            String actionCodeStr = String.valueOf(actionCode);
            if (TextUtils.isEmpty(actionCodeStr)) {
                Log.logger().error("onEvent eventId=" + actionCodeStr);
                return;
            }
            com.galdarix.uhome.uplus.log.Log.logger().info("onEvent actionCode = " + actionCodeStr);
            HashMap<String, String> map = new HashMap<>();
            map.put(ACTION_CODE_KEY, actionCodeStr);
            if (map.size() < 1) {
                return;
            }
            Log.logger().info("onEvent eventId = {}", EVENT_USER_CLICK);
            MobEvent.onEvent(context, EVENT_USER_CLICK, map);
        }
    }

    /**
     * Builds the MB10232 event from the message id, the button text and URL matched by callId, and
     * the view's title and content. Any exception, such as one from a missing body or view, is
     * logged and the event is dropped.
     */
    private void gioTrace(UpPushMessage message, int callId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("msgID", message.getMsgId());
            obj.put("button_name", getBtnNameOfCallId(message, callId));
            obj.put("hyperlink", getJumpUrlOfCallId(message, callId));
            obj.put("content_title", message.getBody().getView().getTitle());
            obj.put("content_subtitle", message.getBody().getView().getContent());
            UpMainTraceUtil.trace("MB10232", obj);
            com.galdarix.uhome.uplus.log.Log.logger().info("Gio dialog trace:" + obj.toString());
        } catch (Exception e) {
            com.galdarix.uhome.uplus.log.Log.logger().error("Gio dialog trace exception:" + e);
        }
    }

    /**
     * -9999 maps to a fixed label without reading the buttons. Otherwise the first button with an
     * equal callId supplies its text, and no buttons or no match gives "".
     */
    private String getBtnNameOfCallId(UpPushMessage message, int callId) {
        if (callId == -9999) {
            return "我知道了";
        }
        List<View.Btn> btnList = message.getBody().getView().getBtns();
        if (btnList == null || btnList.isEmpty()) {
            return "";
        }
        for (View.Btn btn : btnList) {
            if (btn.getCallId() == callId) {
                return btn.getText();
            }
        }
        return "";
    }

    /**
     * Returns the URL of the first page whose callId matches. Missing ext data, missing pages, no
     * match or an empty URL all yield the literal string "null", not a null reference.
     */
    private String getJumpUrlOfCallId(UpPushMessage message, int callId) {
        if (message.getBody().getExtData() == null || message.getBody().getExtData().getPages() == null) {
            return "null";
        }
        List<ExtDataPage> pages = message.getBody().getExtData().getPages();
        if (pages == null) {
            return "null";
        }
        for (int i = 0; i < pages.size(); i++) {
            ExtDataPage page = pages.get(i);
            if (page.getCallId() == callId) {
                if (TextUtils.isEmpty(page.getUrl())) {
                    return "null";
                }
                return page.getUrl();
            }
        }
        return "null";
    }
}
