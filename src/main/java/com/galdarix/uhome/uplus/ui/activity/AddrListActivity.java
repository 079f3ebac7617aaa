/*
 * Shows the user's saved addresses and lets them add or edit one in AddrActivity. Loading starts
 * only once the storage-write permission check passes, either directly or through the permission
 * callback. It then shows a wait dialog and downloads the province/city file, reporting back
 * through myHandler. A success message fetches the address list and loads region data, which is
 * what enables the Add button. The addrInfos list is shared with the adapter, is rebuilt in place
 * with default addresses first, and is replaced by whatever list AddrActivity returns.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.AppSettings;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusAddrInfoResult;
import com.galdarix.uhome.uplus.ui.adapter.AddrAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AddressHelper;
import com.galdarix.uhome.uplus.util.DownloadCitysFile;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.SystemPermissionUtil;

import java.util.ArrayList;

public class AddrListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DialogInterface.OnCancelListener {

    private static final String TAG = "AddrListActivity";
    private Context mContext;

    private ListView lvAddrs;
    private Button btnAdd;
    private ImageView ivBack;
    private ImageView ivRefresh;

    private MProgressDialog mProgressdialog;

    private AddrAdapter adapter;
    private ArrayList<AddrInfo> addrInfos = new ArrayList<AddrInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.addr_list_activity);

        initView();
        initData();
    }

    private void initView() {
        // 地址列表
        lvAddrs = (ListView) this.findViewById(R.id.lv_addr);
        lvAddrs.setOnItemClickListener(this);

        // 添加地址
        btnAdd = (Button) this.findViewById(R.id.btn_add_addr);
        btnAdd.setOnClickListener(this);
        // Adding stays disabled until the handler's success case has loaded non-empty province
        // names, because a new address needs that region data.
        btnAdd.setEnabled(false);
        // The adapter holds this same addrInfos instance, so every later refill mutates it in
        // place rather than reassigning it; otherwise notifyDataSetChanged would redraw a stale
        // list.
        adapter = new AddrAdapter(mContext, addrInfos);
        lvAddrs.setAdapter(adapter);

        // 返回
        ivBack = (ImageView) this.findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(this);

        // 刷新
        ivRefresh = (ImageView) this.findViewById(R.id.iv_title_refresh);
        ivRefresh.setOnClickListener(this);

        // 等待窗
        mProgressdialog = new MProgressDialog(mContext);
        mProgressdialog.setOnCancelListener(this);
        // The back key cannot dismiss the wait dialog, so it stays up until a handler branch or an
        // address callback dismisses it.
        mProgressdialog.setCancelable(false);

    }

    private void initData() {
        // When this check returns false, nothing starts here; loading resumes in
        // onRequestPermissionsResult, which looks for the same request code 5.
        if (SystemPermissionUtil.permission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE", 5)) {
            // 显示等待窗，并请求网络，同时下载省市区地址文件
            mProgressdialog.show(R.string.please_wait);
            DownloadCitysFile.downLoad(mContext, myHandler);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denial shows no dialog and leaves the Add
        // button disabled.
        if (requestCode == 5 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 显示等待窗，并请求网络，同时下载省市区地址文件
            mProgressdialog.show(R.string.please_wait);
            DownloadCitysFile.downLoad(mContext, myHandler);
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread, which here is the main
     * thread, so handleMessage may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success, two things happen: the address fetch runs asynchronously and
                // dismisses the dialog in its callbacks, while region data is set up synchronously
                // below.
                case 1000:

                    // 网络请求成功的回调处理
                    AppSettings.getInstance().getAddress(mContext, new ResultHandler<UplusAddrInfoResult>() {

                        @Override
                        public void onSuccess(UplusAddrInfoResult result) {

                            // 隐藏等待窗，清空列表数据
                            mProgressdialog.dismiss();
                            // Clearing first keeps repeated refreshes from duplicating entries.
                            addrInfos.clear();

                            // 获取到数据后，遍历list将默认地址置顶
                            for (AddrInfo info : result.getmAddrInfos()) {
                                // Each default is inserted at index 0, so [A, B(default), C]
                                // becomes [B, A, C]; if several are default, the last one met ends
                                // up first.
                                if (info.getIsDefault() == 1) {
                                    addrInfos.add(0, info);
                                } else {
                                    addrInfos.add(info);
                                }
                            }

                            // 刷新list
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(HDError error, UplusAddrInfoResult result) {

                            // 隐藏等待窗，弹出错误提示
                            mProgressdialog.dismiss();
                            new MToast(mContext, R.string.operation_failure);
                        }
                    });

                    // 判断是否重新插入数据库
                    boolean isInsertAll = PreferencesUtils.getBoolean(mContext, "addr_all_insert",
                            false);

                    // The version is filled only when the message carries addr_manager_version,
                    // and it is used only when the addr_all_insert preference is still false.
                    String version = "";
                    if (msg.getData().containsKey("addr_manager_version")) {

                        // 获取当前版本号
                        version = msg.getData().getString("addr_manager_version");
                    }

                    // 如果数据库还没有插入省市区数据
                    if (!isInsertAll)
                        // 将省市区数据插入数据库
                        AddressHelper.getInstance().insertCitys(mContext, version);

                    // 读取省市区数据，以供下一步使用
                    AddressHelper.getInstance().readFile(mContext);
                    // The button is enabled only for a non-null, non-empty province array;
                    // otherwise it keeps its previous state.
                    if (AddressHelper.getInstance().getPrvNames() != null && AddressHelper.getInstance()
                            .getPrvNames().length > 0) {
                        btnAdd.setEnabled(true);
                    }
                    break;
                case 1001:

                    // 隐藏等待窗，并弹出toast
                    mProgressdialog.dismiss();
                    new MToast(mContext, R.string.operation_failure);
                    break;
                // Any message code other than 1000 or 1001 is reported as having no network.
                default:

                    // 隐藏等待窗，并弹出toast
                    mProgressdialog.dismiss();
                    new MToast(mContext, R.string.network_none);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
        case R.id.iv_title_back:
            this.finish();
            break;

        // 刷新
        case R.id.iv_title_refresh:
            // Refresh repeats the full permission check and download, reloading both the addresses
            // and the region data.
            initData();
            break;

        // 添加地址
        case R.id.btn_add_addr:
            Intent it = new Intent(mContext, AddrActivity.class);
            // An empty list means the first address added must become the default.
            it.putExtra("must_default", addrInfos.isEmpty());
            startActivityForResult(it, 0);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转的点击item的具体信息页面，其中携带对应的地址信息
        AddrInfo info = addrInfos.get(position);
        Intent intent = new Intent(mContext, AddrActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("AddrInfo", info);
        // Editing the current default forces the edit screen to keep it as default.
        bundle.putBoolean("must_default", info.getIsDefault() == 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled edit leaves the list unchanged; requestCode is
        // ignored since both launches use 0.
        switch (resultCode) {
        case RESULT_OK:
            // The returned list replaces the current one wholesale and is reordered with defaults
            // first, using the same rule as the network load.
            ArrayList<AddrInfo> list = data.getParcelableArrayListExtra("AddrInfos");
            addrInfos.clear();
            for (AddrInfo info : list) {
                if (info.getIsDefault() == 1) {
                    addrInfos.add(0, info);
                } else {
                    addrInfos.add(info);
                }
            }
            adapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels the HTTP requests registered under this activity when the wait dialog is
        // cancelled.
        HttpRequestManager.cancelRequest(this);
    }
}
