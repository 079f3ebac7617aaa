/*
 * Lists the user's addresses, loading them through AppSettings on start and whenever the refresh
 * icon is tapped. Tapping a row or the add button opens AddrActivity for a result, and a RESULT_OK
 * reply carries the updated list that replaces the shown one. The adapter holds the same addrInfos
 * list, so every update clears and refills that list in place and then notifies the adapter.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.AddrAdapter;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusAddrInfoResult;
import com.galdarix.uhome.uplus.manager.AppSettings;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.widget.MProgressDialog;

import java.util.ArrayList;

/**
 * Shows the user's addresses and opens them for adding, editing or deleting.
 */
public class AddrListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {
    private Context mContext;
    private ImageView ivBack;
    private ImageView ivRefresh;
    private ListView lvAddrs;
    private Button btnAdd;

    private AddrAdapter adapter;
    private MProgressDialog mProgressdialog;

    /**
     * Shared with the adapter built in initView; reassigning this field would leave the adapter
     * showing the old list.
     */
    private ArrayList<AddrInfo> addrInfos = new ArrayList<AddrInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.addr_list_activity);
        initView();
        initData();
    }

    /**
     * find views by id
     */
    private void initView() {
        lvAddrs = (ListView) findViewById(R.id.lv_addr);
        lvAddrs.setOnItemClickListener(this);

        btnAdd = (Button) findViewById(R.id.btn_add_addr);
        btnAdd.setOnClickListener(this);

        adapter = new AddrAdapter(mContext, addrInfos);
        lvAddrs.setAdapter(adapter);


        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(this);
        ivRefresh = (ImageView) findViewById(R.id.iv_title_refresh);
        ivRefresh.setOnClickListener(this);

        mProgressdialog = new MProgressDialog(mContext);
        mProgressdialog.setOnCancelListener(this);
    }

    /**
     * Shows the progress dialog and fetches all addresses. A failure only closes the dialog and
     * keeps the previous list.
     */
    private void initData() {
        mProgressdialog.show(R.string.please_wait);
        AppSettings.getInstance().getAddress(mContext, new ResultHandler<UplusAddrInfoResult>() {

            @Override
            public void onSuccess(UplusAddrInfoResult e) {
                mProgressdialog.dismiss();
                addrInfos.clear();
                addrInfos.addAll(e.getmAddrInfos());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HDError error, UplusAddrInfoResult e) {
                mProgressdialog.dismiss();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_title_refresh:
                initData();
                break;
            case R.id.btn_add_addr:
                Intent it = new Intent(mContext, AddrActivity.class);
                // When there are no addresses yet, the editor opens with "default_add", so the
                // first address starts marked as default.
                if (addrInfos.size() < 1) {
                    it.putExtra("default_add", true);
                }
                startActivityForResult(it, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(mContext, AddrActivity.class);
        Bundle extras = new Bundle();
        // Passes the tapped address so that AddrActivity opens in edit mode.
        extras.putParcelable("AddrInfo", addrInfos.get(position));
        intent.putExtras(extras);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; both request paths use code 0 and return the same
        // extra. Other results, such as backing out, leave the list unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                ArrayList<AddrInfo> list = data
                        .getParcelableArrayListExtra("AddrInfos");
                addrInfos.clear();
                addrInfos.addAll(list);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the loading dialog cancels this activity's pending requests, and the list
        // keeps its previous contents.
        HttpRequestManager.cancelRequest(this);
    }


}
