/*
 * Dialog that lists cast devices found by HpplayLinkControl and connects to the one the user taps.
 * The device list is created once and shared with PushScreenDeviceAdapter, so bindDeviceList,
 * searchData and onStop change what the rows show. After changing it they post REFRESH to the
 * handler, which switches between the list and the no-device text and notifies the adapter. A tap
 * connects to that device and, if a DialogClickListener is set, reports the click and closes the
 * dialog.
 */
package com.galdarix.uhome.uplus.community.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.circle.presentation.leboscreen.LeboDeviceInfo;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.view.RecycleViewDivider;
import com.galdarix.uhome.uplus.community.view.WrapContentLinearLayoutManager;
import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.callback.ConnectStateCallback;
import com.hpplay.link.HpplayLinkControl;

import java.util.ArrayList;
import java.util.List;

public class PushScreenDialog extends Dialog implements PushScreenDeviceAdapter.Listener {

    private TextView noDeviceView;

    private ImageView refreshView;

    private ImageView closeView;

    private RecyclerView recyclerView;

    private PushScreenDeviceAdapter deviceAdapter;

    private RelativeLayout loadDeviceView;

    private Context context;

    private List<LeboDeviceInfo> castDeviceInfoList;

    /**
     * The only message code the handler acts on; any other code is ignored.
     */
    private static final int REFRESH = 1;

    private DialogClickListener dialogClickListener;

    /**
     * Created with no explicit looper, so it uses the looper of the thread that builds the dialog,
     * and the view and adapter updates run there whichever thread posts the message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                refreshCurrentView();
                deviceAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * The views are looked up here, so bindDeviceList or searchData can be called as soon as the
     * dialog is constructed.
     */
    public PushScreenDialog(@NonNull Context context) {
        super(context,R.style.community_custDeviceTypeDialog);
        this.context = context;
        setCancelable(true);
        initView();
    }

    /**
     * Appends to the shared list without clearing it. Entries whose IP equals, ignoring case, the
     * IP of the device the link control reports as current are marked connected. If none matched
     * and the list is not empty, the first entry is connected and marked. For example, three
     * devices with no match connect to the first, while a match on the second leaves the
     * connection alone. An empty input connects nothing, and the refresh shows the no-device text.
     */
    public void bindDeviceList(List<CastDeviceInfo> list){
        boolean isHasDevice = false;
        for (CastDeviceInfo castDeviceInfo : list) {
            LeboDeviceInfo leboDeviceInfo = new LeboDeviceInfo();
            leboDeviceInfo.setCastDeviceInfo(castDeviceInfo);
            if (HpplayLinkControl.getInstance().getCastDeviceInfo() != null && HpplayLinkControl.getInstance().getCastDeviceInfo().getDeviceIp().equalsIgnoreCase(castDeviceInfo.getDeviceIp())){
                leboDeviceInfo.setConnect(true);
                isHasDevice = true;
            }else {
                leboDeviceInfo.setConnect(false);
            }
            castDeviceInfoList.add(leboDeviceInfo);
        }
        if (castDeviceInfoList.size() > 0 && !isHasDevice){
            connectDevice(castDeviceInfoList.get(0));
            castDeviceInfoList.get(0).setConnect(true);
        }

        handler.sendEmptyMessage(REFRESH);
    }


    /**
     * Clears the list and hides every state view before discovery, so nothing stale shows while
     * waiting.
     */
    private void searchData(){
        castDeviceInfoList.clear();
        startLoadingDevice();
        HpplayLinkControl.getInstance().castServiceDiscovery(context, new CastDeviceServiceCallback() {
            @Override
            public void onNoneCastDeviceService() {
                //no lebo
                deviceAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(REFRESH);
            }

            @Override
            public void onCastDeviceServiceAvailable(List<CastDeviceInfo> list) {
                // Found devices replace the list and all start unconnected, unlike bindDeviceList,
                // which checks the current device.
                castDeviceInfoList.clear();
                for (CastDeviceInfo castDeviceInfo: list){
                    LeboDeviceInfo leboDeviceInfo = new LeboDeviceInfo();
                    leboDeviceInfo.setCastDeviceInfo(castDeviceInfo);
                    leboDeviceInfo.setConnect(false);
                    castDeviceInfoList.add(leboDeviceInfo);
                }
                handler.sendEmptyMessage(REFRESH);
            }
        });
    }

    public void startLoadingDevice(){
        recyclerView.setVisibility(View.INVISIBLE);
        noDeviceView.setVisibility(View.INVISIBLE);
        loadDeviceView.setVisibility(View.INVISIBLE);
    }

    public void refreshCurrentView(){
        // The loading view is hidden in both cases; only the list size chooses between the list
        // and the no-device text.
        if (castDeviceInfoList.size() == 0){
            loadDeviceView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            noDeviceView.setVisibility(View.VISIBLE);
        }else {
            loadDeviceView.setVisibility(View.INVISIBLE);
            noDeviceView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        setContentView(R.layout.com_lebo_push_device_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
        // The list must exist before the adapter is built, because the adapter keeps this same
        // reference.
        castDeviceInfoList = new ArrayList<>();
        deviceAdapter = new PushScreenDeviceAdapter(context, castDeviceInfoList, this);
        refreshView = findViewById(R.id.id_com_video_refresh);
        closeView = findViewById(R.id.id_dialog_close);
        recyclerView = findViewById(R.id.id_com_video_push_screen_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 6, getContext().getResources().getColor(android.R.color.transparent)));
        recyclerView.setAdapter(deviceAdapter);
        noDeviceView = (TextView) findViewById(R.id.id_com_push_device_no);
        loadDeviceView = (RelativeLayout) findViewById(R.id.id_com_push_loading_view);
        closeView.setOnClickListener(view-> dismiss());
        refreshView.setOnClickListener(view-> searchData());
    }

    @Override
    public void leboDeviceConnect(LeboDeviceInfo leboDeviceInfo) {
        // Connects first; without a DialogClickListener the dialog stays open after a tap.
        connectDevice(leboDeviceInfo);
        if (dialogClickListener != null){
            dialogClickListener.onClick();
            dismiss();
        }

    }

    private void connectDevice(LeboDeviceInfo leboDeviceInfo){
        // The connection state callbacks take no action, so the outcome never changes the connect
        // flags in the list.
        HpplayLinkControl.getInstance().castConnectDevice(leboDeviceInfo.getCastDeviceInfo(), new ConnectStateCallback() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onConnectError() {

            }

            @Override
            public void onConnectionBusy() {

            }

            @Override
            public void onDisConnect() {

            }
        });
    }

    @Override
    public void show() {
        // Any Throwable from showing the window is logged and swallowed, so callers never see a
        // failed show.
        try {
            super.show();
        } catch (Throwable e) {
            Log.logger().error("show dialog error the message is " +  e.getMessage());
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Emptying the shared list lets the next bindDeviceList start fresh rather than add to the
        // old entries.
        castDeviceInfoList.clear();
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener{
        void onClick();
    }
}
