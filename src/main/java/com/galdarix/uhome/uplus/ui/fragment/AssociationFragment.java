/*
 * Lists the user's IM conversations and reacts to incoming group notifications while the screen is
 * in the foreground. Creating the view builds the list, may launch a one-time group guide,
 * downloads the URL domain whitelist, and creates a local "group_command" conversation if a
 * notification is already stored. onResume registers this fragment as the notification listener
 * and reloads the adapter from ConversationManager. onPause removes the GETUI message receiver and
 * the listener, so notifications reach this fragment only between those two calls. Taps are routed
 * by contact id to the customer chat, the group notification screen, or a login check.
 */
package com.galdarix.uhome.uplus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.ConversationManager;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.listener.OnNotificationListener;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.im.NotifyBuilder;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusGetDomainWhiteList;
import com.galdarix.uhome.uplus.ui.activity.ChatKfActivity;
import com.galdarix.uhome.uplus.ui.activity.GroupNotificationActivity;
import com.galdarix.uhome.uplus.ui.activity.GroupsGuideActivity;
import com.galdarix.uhome.uplus.ui.adapter.ConversationAdapter;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.cache.ACache;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AssociationFragment extends Fragment implements AdapterView.OnItemClickListener, OnNotificationListener {
    private View mRootView;
    /**
     * Filled with the current conversations on every resume.
     */
    public ConversationAdapter mAdapter;
    private ListView lvConversation;
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured here and used by every later step, so the view and listeners
        // depend on onCreate having run first.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_conversation, container, false);
        initView();
        initUrlWhiteList();
        initNotificationConversation();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManager.getInstance().setOnNotificationListener(this);
        // Reloading on each resume picks up conversations that changed while the fragment was
        // paused.
        mAdapter.refreshConversations(ConversationManager.getInstance().getConversationList());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so no notification arrives while the fragment
        // is paused.
        IMManager im = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
        im.removeMessageReceiver();
        NotificationManager.getInstance().removeOnNotificationListener();
    }


    private void initView() {
        lvConversation = (ListView) mRootView.findViewById(R.id.lv_conversation_content);
        mAdapter = new ConversationAdapter(mContext);
        lvConversation.setAdapter(mAdapter);
        lvConversation.setOnItemClickListener(this);
        showTipsView();
    }

    private void showTipsView() {
        // The flag is stored as true before the guide is launched, so the guide appears only the
        // first time this view is created.
        boolean knowMode = PreferencesUtils.getBoolean(mContext, "key_group_info", false);
        if (knowMode == false) {
            PreferencesUtils.putBoolean(mContext, "key_group_info", true);
            Intent intent = new Intent(mContext, GroupsGuideActivity.class);
            intent.putExtra("tips_type", 0);
            startActivity(intent);
        }
    }

    private void initKnownConversationList() {
        // Refreshes the conversation list only when the "imHuanxinLogin" preference is true.
        if (PreferencesUtils.getBoolean(mContext, "imHuanxinLogin")) {
            ConversationManager.getInstance().refreshConversationList(null);
        }
    }

    private void initNotificationConversation() {

        NotificationManager manager = NotificationManager.getInstance();
        // The manager receives the context and user id before the last notification is read from
        // it.
        manager.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
        Notification notification = manager.getLastNotification();
        // A stored notification means the group notification conversation must appear in the list
        // even before any message arrives.
        if (notification != null) {
            // 先从本地创建一个通知会话
            ConversationManager.getInstance()
                    .createExternalConversation("group_command", ContactType.PERSON);
        }
    }


    /**
     * 下载配置的白名单
     */
    private void initUrlWhiteList() {
        ImServiceManager.getInstance(mContext).getDomainWhiteList(mContext, new ResultHandler<UplusGetDomainWhiteList>() {
            @Override
            public void onSuccess(UplusGetDomainWhiteList upDomainList) {
                List<String> urlList = upDomainList.getHdGetDomainWhiteList().getDomains();
                ImServiceManager.getInstance(mContext).domainWhiteList.clear();
                for (String strUrl : urlList) {
                    try {
                        URL url = new URL(strUrl);
                        ImServiceManager.getInstance(mContext).domainWhiteList.add(url.getHost());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                // The resulting host set is cached under "im_white_list" after each successful
                // download.
                ACache.get(mContext).put("im_white_list", ImServiceManager.getInstance(mContext).domainWhiteList);
            }

            @Override
            public void onFailure(HDError error, UplusGetDomainWhiteList uplusGetDomainWhiteList) {
                // On failure the existing whitelist is left as it was.
                Log.i("conversation", "domain onFailure");
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's conversation list, the same list shown in the ListView.
        String contactId = mAdapter.getConversations().get(position).getContactId();
        // The "haier_123" contact opens the customer service chat only when logged in, then clears
        // the pending notification; otherwise a bind error toast is shown.
        if ("haier_123".equals(contactId)) {
            Analytics.onEvent(mContext, "1002003003");
            boolean isLogin = PreferencesUtils.getBoolean(mContext, "imHuanxinLogin");
            if (isLogin) {
                Intent intent = new Intent(mContext, ChatKfActivity.class);
                intent.putExtra("contactId", contactId);
                intent.putExtra("contactType", 1);
                startActivity(intent);
                NotifyBuilder.removeNotifaction();
            } else {
                new MToast(mContext, R.string.bind_error);
            }
        } else if ("group_command".equals(contactId)) {
            // The "group_command" conversation created in initNotificationConversation opens the
            // group notification screen.
            Analytics.onEvent(mContext, "1002100010");
            startActivity(new Intent(mContext, GroupNotificationActivity.class));
        } else {
            // Any other contact opens nothing here; a bind error toast appears only if the contact
            // is not pending verification and the user is not logged in.
            if (!mAdapter.isNoPassOnVerify(contactId)) {
                boolean isLogin = PreferencesUtils.getBoolean(mContext, "imHuanxinLogin");
                if (isLogin == false) {
                    new MToast(mContext, R.string.bind_error);
                }
            }
        }

    }

    @Override
    public void onNotify(final Notification notification) {
        // The work is posted to the UI thread, so the group refresh runs there whatever thread
        // delivered the notification.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 群通知到来 请求群信息
                IMGroupManager imGroupManager = IMGroupManager.getInstance(mContext);
                // The group id comes from the notification's "groupId" attribute, with null when
                // it is absent.
                imGroupManager.refreshGroup(notification.getAttrs().getStringAttribute("groupId", null), null);
            }
        });

    }


}
