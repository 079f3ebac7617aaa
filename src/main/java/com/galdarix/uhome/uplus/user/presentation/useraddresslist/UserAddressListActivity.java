/*
 * Shows the user's saved addresses and lets them add, edit or reload entries. It creates its
 * presenter in onCreate, which registers itself through setPresenter, and asks it to load on every
 * onResume, so the list also reloads when returning from the add or edit screen. The presenter
 * pushes results back through showAddressList, which rebuilds the list shared with the adapter,
 * and through the loading and add-button calls. Taps are forwarded to the presenter, which calls
 * back the jump methods to open the add or edit screen.
 */
package com.galdarix.uhome.uplus.user.presentation.useraddresslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表界面
 */
public class UserAddressListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, UserAddressListContract.View{
    private AddressAdapter adapter;
    private Context mContext;
    private ImageView imgBack;
    private ImageView imgRefresh;
    private Button btnAdd;
    private ListView listAddress;
    private MProgressDialog mProgressdialog;

    private UserAddressListContract.Presenter presenter;

    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place so the
     * adapter sees the new contents.
     */
    private ArrayList<AddressInfo> addrInfos = new ArrayList<>();//地址列表


    //是否必须为默认地址
    private static final String INTENT_ADDR_MUST_DEFAULT = "must_default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.addr_list_activity);
        // Views and the adapter are set up first; the presenter is created afterwards and fills
        // the presenter field through setPresenter, which onResume relies on.
        initView();
        //presenter与view关联
        new UserAddressListPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    private void initView() {
        listAddress = (ListView) findViewById(R.id.lv_addr);
        listAddress.setOnItemClickListener(this);
        adapter = new AddressAdapter(mContext, addrInfos);
        listAddress.setAdapter(adapter);

        btnAdd = (Button) findViewById(R.id.btn_add_addr);
        btnAdd.setOnClickListener(this);
        // Disabled until a list has loaded, so the must-default flag, which depends on whether the
        // list is empty, is computed from loaded data.
        btnAdd.setEnabled(false);

        imgBack = (ImageView) findViewById(R.id.iv_title_back);
        imgBack.setOnClickListener(this);

        imgRefresh = (ImageView) findViewById(R.id.iv_title_refresh);
        imgRefresh.setOnClickListener(this);

        mProgressdialog = new MProgressDialog(mContext);
        // Not cancelable, so the dialog stays until showLoadingIndicator(false) dismisses it.
        mProgressdialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_addr) {
            presenter.addAddress();
        } else if (id == R.id.iv_title_refresh) {
            //更新界面
            presenter.refreshAddressList();
        } else if (id == R.id.iv_title_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes addrInfos, the reordered list the adapter draws, so the tapped row
        // maps to the record shown in it.
        AddressInfo info = addrInfos.get(position);
        presenter.editAddress(info);
    }


    @Override
    public void showLoadingIndicator(boolean activate) {
        if (activate) {
            mProgressdialog.show(R.string.please_wait);
        } else {
            mProgressdialog.dismiss();
        }
    }

    @Override
    public void showNetworkStateError() {
        new MToast(mContext, R.string.network_none);
    }

    /**
     * 请求到最新地址列表后 通知adapter刷新listView
     */
    @Override
    public void showAddressList(List<AddressInfo> addrInfoList) {
        // Rebuilds in place with each default address moved to the front, e.g. input [X, D1, Y,
        // D2] where D1 and D2 are default gives [D1, X], then [D1, X, Y], then [D2, D1, X, Y];
        // non-defaults keep their order and later defaults precede earlier ones.
        addrInfos.clear();
        for (AddressInfo addrInfo : addrInfoList) {
            if (addrInfo.getIsDefault()) {
                //让默认地址在第一项显示
                addrInfos.add(0, addrInfo);
            } else {
                addrInfos.add(addrInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAddButtonEnabled(boolean enabled) {
        btnAdd.setEnabled(enabled);
    }

    /**
     * 跳转到新增地址界面 没有地址时新地址必须为默认地址
     */
    @Override
    public void jumpToAddAddress() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.addnewaddress.AddNewAddressActivity");
        // The flag is true only when no address is loaded; onResume reloads the list after that
        // screen closes.
        intent.putExtra(INTENT_ADDR_MUST_DEFAULT, addrInfos.isEmpty());
        startActivityForResult(intent, 0);
    }

    /**
     * 跳转到编辑地址界面
     */
    @Override
    public void jumpToEditAddress(AddressInfo addressInfo) {
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.addnewaddress.AddNewAddressActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("AddressInfo", addressInfo);
        // Sends the address serialized under the key AddressInfo and sets the must-default flag
        // exactly when this address is currently the default.
        bundle.putBoolean(INTENT_ADDR_MUST_DEFAULT, addressInfo.getIsDefault());
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * 将presenter与view绑定
     */
    @Override
    public void setPresenter(UserAddressListContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
