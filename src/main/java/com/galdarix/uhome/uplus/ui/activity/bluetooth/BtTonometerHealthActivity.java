/*
 * Lists the health services available to the current user from the provider that matches the
 * device_identifier intent extra, and opens a detail screen for the tapped service. onCreate shows
 * a progress dialog and requests page 1 of up to 20 entries from ThirdPartyManager, with this
 * activity as the ResultHandler. onSuccess copies the entries into dataDtoList and binds them to a
 * new adapter. The item click handler reads the same dataDtoList by position, so rows and entries
 * line up. Cancelling the dialog cancels the request through HttpRequestManager.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.ThirdPartyManager;
import com.galdarix.uhome.uplus.business.device.ThirdPartyUtil;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDDataServiceDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusServiceDataDtoListResult;
import com.galdarix.uhome.uplus.ui.adapter.BtTonometerHealthServiceListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;

public class BtTonometerHealthActivity extends Activity implements View.OnClickListener, ResultHandler<UplusServiceDataDtoListResult>, DialogInterface.OnCancelListener {
    private static final String TAG = "BtTonometerHealthActivity";
    private Context mContext;
    private MProgressDialog mProgressDialog = null;
    private TextView tvTitle;
    private TextView tvNodata;
    private ImageView ivBack;
    private ListView mListview = null;
    private BtTonometerHealthServiceListAdapter madapter = null;
    /**
     * Entry picked by the last item click; it is only used inside that handler.
     */
    private HDDataServiceDto mdataDtoList;
    /**
     * Rows currently shown; replaced by a copy of each successful result, and set to null when the
     * result has no list.
     */
    private ArrayList<HDDataServiceDto> dataDtoList = new ArrayList<HDDataServiceDto>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.tonometer_health_activity);

        // Identifier of the device that opened this screen; it is only used to pick the provider
        // id for the query.
        String mIdentifer = (String) getIntent().getStringExtra("device_identifier");

        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);

        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitle = (TextView) findViewById(R.id.tv_title_content);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.healthlife));
        
        tvNodata = (TextView) findViewById(R.id.tv_nodata);

        mProgressDialog.show(R.string.geting_data, true);
        // The provider id is looked up from the identifier, and the query always asks the current
        // user's first page of 20 entries.
        ThirdPartyManager.getInstance(mContext).getTonometerServiceDataByUserId(mContext,
                UserManager.getInstance(mContext).getCurrentUser().getId(), ThirdPartyUtil.getProviderIdByIdentifier(mIdentifer), 20, 1, this);

        mListview = (ListView) findViewById(R.id.healthadvise_listview);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mdataDtoList = dataDtoList.get(position);
                Intent intent = new Intent();
                // Dispatch is by the service's name: the alarm entry opens the alarm list, while
                // the health and sports entries share one screen and pass their name as the type
                // extra. Any other name does nothing.
                if (mdataDtoList.getName().equals("LanXinKang_XueYaJi_Alarm")) {
                    intent.setClass(getApplicationContext(), BtTonometerHealthAlarmActivity.class);
                    startActivity(intent);
                } else if (mdataDtoList.getName().equals("LanXinKang_XueYaJi_Health")) {
                    intent.setClass(getApplicationContext(), BtTonometerHealthSportsOrTipsActivity.class);
                    intent.putExtra("type", "LanXinKang_XueYaJi_Health");
                    startActivity(intent);
                } else if (mdataDtoList.getName().equals("LanXinKang_XueYaJi_Sports")) {
                    intent.setClass(getApplicationContext(), BtTonometerHealthSportsOrTipsActivity.class);
                    intent.putExtra("type", "LanXinKang_XueYaJi_Sports");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onSuccess(UplusServiceDataDtoListResult e) {
        Log.d(TAG, "czf onSuccess begin");
        mProgressDialog.dismiss();
        // The result list is copied into a new ArrayList; a null list leaves dataDtoList null,
        // which the check below treats the same as empty.
        dataDtoList = e.getDataServiceDtoList() == null ? null : new ArrayList<>(e.getDataServiceDtoList());
        if (dataDtoList == null || dataDtoList.isEmpty()) {
            // With no entries, the user gets a toast and the no-data text, and any adapter set
            // earlier stays in place.
            new MToast(this, R.string.nodata_back);
            tvNodata.setVisibility(View.VISIBLE);
        } else {
            tvNodata.setVisibility(View.GONE);
            // A fresh adapter is built on the copied list for each success and bound to the list
            // view.
            madapter = new BtTonometerHealthServiceListAdapter(this, dataDtoList);
            mListview.setAdapter(madapter);
            madapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(HDError error, UplusServiceDataDtoListResult e) {
        Log.d(TAG, "czf onFailure begin");
        mProgressDialog.dismiss();
        new MToast(this, R.string.get_data_fail);
    }

    @Override
    // 取消对话框时的处理
    public void onCancel(DialogInterface dialog) {
        // 取消Http数据查询请求
        HttpRequestManager.cancelRequest(this);
    }
}
