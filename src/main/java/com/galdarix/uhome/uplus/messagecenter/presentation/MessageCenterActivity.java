/*
 * Screen listing the current user's push messages. onCreate injects contexts, builds the presenter
 * from the query, delete and current-account use cases, then wires the list; onResume calls
 * presenter.start each time the screen becomes visible. The presenter drives the view through
 * showMessageList and showNoMessageTip, while scrolling, taps and long presses are forwarded to it
 * as paging, open and delete requests.
 */
package com.galdarix.uhome.uplus.messagecenter.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdarix.uhome.uplus.messagecenter.MessageCenterInjection;
import com.galdarix.uhome.uplus.messagecenter.domain.model.PushInfo;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageCenterActivity
 *
 */

@SuppressWarnings("ALL")
public class MessageCenterActivity extends Activity implements MessageCenterContract.View,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private MessageCenterContract.Presenter mPresenter;

    private ImageView backIcon;
    private ListView lvContent;
    private LinearLayout llEmpty;
    /**
     * The adapter holds this exact list, so updates must change its contents in place; reassigning
     * the field after initViews would detach it from the adapter.
     */
    private List<PushInfo> pushInfoList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        pushInfoList = new ArrayList<>();
        // Contexts are injected before any provide call, the same order MessageCenterReceiver
        // uses.
        MessageCenterInjection.injectContext(this);
        UserInjection.injectContext(this);
        mPresenter = new MessageCenterPresenter(MessageCenterInjection.proviceQueryPushInfo(),
                MessageCenterInjection.proviceDeletePushInfo(), UserInjection.provideGetCurrentAccount(), this);
        initViews();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        lvContent = (ListView) findViewById(R.id.lv_content);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        lvContent.setOnScrollListener(this);
        lvContent.setOnItemClickListener(this);
        lvContent.setOnItemLongClickListener(this);
        lvContent.setAdapter(new MessageListAdapter(this, pushInfoList));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.start();
    }

    /**
     * Left empty because the presenter is created directly in onCreate.
     */
    @Override
    public void setPresenter(MessageCenterContract.Presenter presenter) {
    }

    @Override
    public void showNoMessageTip() {
        lvContent.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessageList(List<PushInfo> messageList) {
        lvContent.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
        // Clearing and refilling the shared list, then notifying, keeps the adapter's reference
        // valid.
        pushInfoList.clear();
        pushInfoList.addAll(messageList);
        BaseAdapter adapter = (BaseAdapter) lvContent.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iocn) {
            this.finish();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list reports 0 items, which would otherwise match 0 + 0 == 0 and request a
        // page.
        if(totalItemCount == 0){
            return;
        }
        // Fires when the last item is on screen, e.g. first 5 + visible 5 == total 10; it can
        // repeat on each scroll callback while the end stays visible, so the presenter may receive
        // several paging requests.
        if(firstVisibleItem + visibleItemCount == totalItemCount){
            mPresenter.scrollToNextPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // openMessage declares UnsupportedEncodingException, and the catch also covers any failure
        // getting the item; failures are only logged.
        try {
            PushInfo pushInfo = pushInfoList.get(position);
            if (!TextUtils.isEmpty(pushInfo.getUrl())) {
                mPresenter.openMessage(pushInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured as final so the dialog listener deletes the message that was pressed.
        final PushInfo pushInfo = pushInfoList.get(position);
        MAlertDialog deleteDialog = new MAlertDialog(this, 2,
                new MAlertDialog.DialogClickListener() {
                    @Override
                    public void onClick(View dialogView) {
                        int id = dialogView.getId();
                        // Only the right button, labelled OK below, confirms; any other button
                        // does nothing here.
                        if (id == R.id.right_btn) {
                            mPresenter.deleteMessage(pushInfo);
                        }
                    }
                });
        deleteDialog.show();
        deleteDialog.getTitle().setText(R.string.alert_title);
        deleteDialog.getMsg().setText(R.string.delete_message_alert);
        deleteDialog.getLeftButton().setText(R.string.cancel);
        deleteDialog.getRightButton().setText(R.string.ok);
        // Returning true consumes the long press so no item click follows it.
        return true;
    }
}
