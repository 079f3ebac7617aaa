/*
 * Loads the user's addresses and feeds them to the view. A load shows the loading indicator and
 * disables the add button, then subscribes to the address use case. On the main thread the result
 * hides the indicator, the JSON text of the response is parsed and its data array read, and each
 * element becomes a transfer object mapped into an address record. The list then goes to the view
 * and the add button is enabled. Add and edit requests pass straight to the view's navigation
 * methods.
 */
package com.galdarix.uhome.uplus.user.presentation.useraddresslist;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.UserAddress;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.user.center.model.OpenAddressDto;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理界面的Presenter
 */
public class UserAddressListPresenter implements UserAddressListContract.Presenter {
    private Context mContext;
    /**
     * Replaced with a new list on every successful load; the same object is passed to the view,
     * which copies its items into its own list.
     */
    private List<AddressInfo> addressInfos;
    private UserAddressListContract.View view;

    public UserAddressListPresenter(UserAddressListContract.View view, Context context) {
        this.view = view;
        this.mContext = context;
        // 将presenter与view绑定
        view.setPresenter(this);
    }

    @Override
    public void start() {
        refreshAddressList();
    }

    //更新地址列表
    @Override
    public void refreshAddressList() {
        view.showLoadingIndicator(true);
        getAddressList();
        // getAddressList only subscribes and the result arrives later on the main thread, so the
        // button stays disabled until the list has been shown.
        view.setAddButtonEnabled(false);
    }

    @Override
    public void addAddress() {
        view.jumpToAddAddress();
    }

    @Override
    public void editAddress(AddressInfo addressInfo) {
        view.jumpToEditAddress(addressInfo);
    }

    private void getAddressList() {
        // Only the result handling is moved to the main thread; the work runs wherever the use
        // case schedules it. A thrown error hides the indicator but leaves the add button
        // disabled.
        UserInjection.provideUserAddress().executeUseCase().observeOn(AndroidSchedulers.mainThread()).subscribe((UserAddress.ResponseValues responseValues) -> {
            view.showLoadingIndicator(false);
            if (responseValues.isSuccess) {
                JsonParser parser = new JsonParser();  //创建json解析器
                // The payload is read as a JSON string whose top-level object holds a data array,
                // e.g. {"data":[{...},{...}]} yields two entries.
                JsonElement jsonElement = parser.parse((String) responseValues.o);    //创建jsonElement对象
                JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("data");   //取出json数据中的data数组
                List<OpenAddressDto> addressDtoList = new ArrayList<>();
                for (JsonElement je : jsonArray) {
                    addressDtoList.add(new Gson().fromJson(je, OpenAddressDto.class));
                }
                if (addressDtoList != null) {
                    refreshList(addressDtoList);
                    view.showAddressList(addressInfos);
                    view.setAddButtonEnabled(true);
                }
            } else {
                // On an unsuccessful response only a toast with the error text is shown, and the
                // add button stays disabled.
                new MToast(mContext, responseValues.baseError.getError());
            }
        }, throwable -> view.showLoadingIndicator(false));
    }

    private void refreshList(List<OpenAddressDto> addressDtoList) {
        // Builds a fresh list rather than clearing the old one, keeping the order of the data
        // array.
        addressInfos = new ArrayList<>();
        for (OpenAddressDto info : addressDtoList) {
            AddressInfo addressInfo = new AddressInfo();
            refreshInfo(addressInfo, info);
            addressInfos.add(addressInfo);
        }
    }

    private void refreshInfo(AddressInfo addressInfo, OpenAddressDto info) {
        // Copies region names and their codes from the nested address object, using district for
        // the area fields and line1 as the street address.
        addressInfo.setProvince(info.getAddress().getProvince());
        addressInfo.setProvinceCode(info.getAddress().getProvince_id());
        addressInfo.setCity(info.getAddress().getCity());
        addressInfo.setCityCode(info.getAddress().getCity_id());
        addressInfo.setArea(info.getAddress().getDistrict());
        addressInfo.setAreaCode(info.getAddress().getDistrict_id());
        // The id is stored as its string form.
        addressInfo.setId("" + info.getId());

        addressInfo.setIsDefault(info.getIs_default());
        addressInfo.setName(info.getReceiver_name());
        addressInfo.setPhone(info.getReceiver_mobile());
        addressInfo.setAddress(info.getAddress().getLine1());
    }
}
