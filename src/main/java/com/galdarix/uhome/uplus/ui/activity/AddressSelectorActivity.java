/*
 * Lets the user pick a province, a city and an optional district from three linked pickers, then
 * returns the choice with codes looked up by name. onCreate fills the province picker from
 * AddressHelper and positions all three pickers on the AddrInfo passed in under "address". If that
 * address has no province, city or area, it uses default names instead. Changing the province
 * reloads cities and districts, and changing the city reloads districts. Both listeners keep
 * cityArray and subCityArray in step with the pickers, because onClick indexes those arrays with
 * the picker values when saving.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.AddressDao;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;
import com.galdarix.uhome.uplus.util.AddressHelper;

/**
 * 区域选择
 */
public class AddressSelectorActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private NewNumberPicker prvPicker;
    private NewNumberPicker cityPicker;
    private NewNumberPicker subCityPicker;
    /**
     * Address received from the caller; onCreate may fill in defaults, and onClick overwrites its
     * names and codes before returning it.
     */
    private AddrInfo info;

    private AddressHelper helper;
    /**
     * Name lists currently shown by the three pickers; each picker's value is an index into the
     * matching array.
     */
    private String[] prvArray;
    private String[] cityArray;
    private String[] subCityArray;

    /**
     * Last province and city names read by the listeners, used to query the dependent lists.
     */
    private String prvName;
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_selector);
        mContext = this;
        // 初始化地址选择器
        helper = AddressHelper.getInstance();

        prvArray = helper.getPrvNames();

        prvPicker = (NewNumberPicker) findViewById(R.id.addr_prv_picker);
        prvPicker.setDisplayedValues(prvArray);
        prvPicker.setMinValue(0);
        prvPicker.setMaxValue(prvArray.length - 1);

        cityPicker = (NewNumberPicker) findViewById(R.id.addr_city_picker);

        subCityPicker = (NewNumberPicker) findViewById(R.id.addr_subcity_picker);

        prvPicker.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
                prvName = prvArray[prvPicker.getValue()];
                // The city list is rebuilt for the new province and the city picker is reset to
                // index 0, so the district list that follows belongs to the first city.
                cityArray = helper.getCityNames(prvName);
                int total = (cityArray.length - 1);// 切换省份之后城市的最大下标
                // 新列表比旧列表长时先设置显示值，否则先缩小最大值，避免越界
                if (total > cityPicker.getMaxValue()) {
                    cityPicker.setDisplayedValues(cityArray);
                    cityPicker.setMaxValue(cityArray.length - 1);
                    cityPicker.setValue(0);
                } else {
                    cityPicker.setMaxValue(cityArray.length - 1);
                    cityPicker.setDisplayedValues(cityArray);
                    cityPicker.setValue(0);
                    cityPicker.invalidate();
                }
                cityName = cityArray[cityPicker.getValue()];

                subCityArray = helper.getSubCityNames(prvName, cityName);

                // An empty district list hides the picker, and onClick reads that visibility to
                // decide whether an area is saved.
                if (subCityArray.length <= 0) {
                    subCityPicker.setVisibility(View.INVISIBLE);
                } else {
                    subCityPicker.setVisibility(View.VISIBLE);
                    int subTotal = (subCityArray.length - 1);
                    // Same ordering as the city picker: names go in before a larger max, and max
                    // is lowered before a shorter list goes in.
                    if (subTotal > subCityPicker.getMaxValue()) {
                        subCityPicker.setDisplayedValues(subCityArray);
                        subCityPicker.setMaxValue(subCityArray.length - 1);
                    } else {
                        subCityPicker.setMaxValue(subCityArray.length - 1);
                        subCityPicker.setDisplayedValues(subCityArray);
                    }
                }

            }

        });

        cityPicker.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
                prvName = prvArray[prvPicker.getValue()];
                cityName = cityArray[cityPicker.getValue()];

                // Only the district list depends on the city, so the province and city pickers are
                // left unchanged here.
                subCityArray = helper.getSubCityNames(prvName, cityName);
                if (subCityArray.length <= 0) {
                    subCityPicker.setVisibility(View.INVISIBLE);
                } else {
                    subCityPicker.setVisibility(View.VISIBLE);
                    int subTotal = (subCityArray.length - 1);
                    if (subTotal > subCityPicker.getMaxValue()) {
                        subCityPicker.setDisplayedValues(subCityArray);
                        subCityPicker.setMaxValue(subCityArray.length - 1);
                    } else {
                        subCityPicker.setMaxValue(subCityArray.length - 1);
                        subCityPicker.setDisplayedValues(subCityArray);
                    }
                }

            }
        });

        TextView closeTv = (TextView) findViewById(R.id.addr_picker_close);
        TextView saveTv = (TextView) findViewById(R.id.addr_picker_save);
        closeTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);

        // onCreate requires an AddrInfo extra under "address"; its fields are read directly after
        // this.
        info = getIntent().getParcelableExtra("address");

        // Defaults apply only when all three fields are empty, so a partly filled address keeps
        // its own values.
        if (TextUtils.isEmpty(info.getProvince()) && TextUtils.isEmpty(info.getCity()) && TextUtils.isEmpty(info.getArea())) {
            // 如果没有填写地址，则使用默认的省市区
            info.setProvince(getResources().getString(R.string.district_default_prv));
            info.setCity(getResources().getString(R.string.district_default_city));
            info.setArea(getResources().getString(R.string.district_default_subcity));
        }
        String prv = info.getProvince(); // 某省
        String city = info.getCity();// 某市
        String subCity = info.getArea();// 某区

        cityArray = helper.getCityNames(prv);
        subCityArray = helper.getSubCityNames(prv, city);
        // 设置省
        int prvN = 0;
        // A province not found in the list leaves the index at 0, so the first entry is shown; the
        // city search below works the same way.
        for (int i = 0; i < prvArray.length; i++) {
            if (prvArray[i].equals(prv)) {
                prvN = i;
                break;
            }
        }
        // 设置城市
        int cityN = 0;
        for (int i = 0; i < cityArray.length; i++) {
            if (cityArray[i].equals(city)) {
                cityN = i;
                break;
            }
        }

        // 设置城区
        int subCityN = 0;

        prvPicker.setValue(prvN);
        // The city picker gets its list here for the first time; the province picker was
        // configured earlier in onCreate.
        cityPicker.setMaxValue(cityArray.length - 1);
        cityPicker.setDisplayedValues(cityArray);
        cityPicker.setValue(cityN);

        // The loop has no break, so the last matching district wins. With no stored area, or no
        // districts for the city, the picker is hidden.
        if (!TextUtils.isEmpty(subCity) && subCityArray.length > 0) {
            for (int i = 0; i < subCityArray.length; i++) {
                if (subCityArray[i].equals(subCity)) {
                    subCityN = i;
                }
            }
            subCityPicker.setMaxValue(subCityArray.length - 1);
            subCityPicker.setDisplayedValues(subCityArray);
            subCityPicker.setValue(subCityN);
        } else {
            subCityPicker.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Close finishes without setResult, so the caller gets RESULT_CANCELED and no updated
        // address.
        case R.id.addr_picker_close:
            finish();
            break;
        case R.id.addr_picker_save:
            AddressDao addressDao = new AddressDao(mContext);
            // Names come from the arrays the listeners last loaded, so each index matches what its
            // picker shows.
            String prvString = prvArray[prvPicker.getValue()];
            String cityString = cityArray[cityPicker.getValue()];
            if (subCityPicker.getVisibility() != View.INVISIBLE) {
                String subCityString = subCityArray[subCityPicker.getValue()];

                // Codes are looked up by name, passing 1, 2 and 3 as the first argument for
                // province, city and district.
                String subCityId = addressDao.queryIdByName(2 + 1, subCityString);

                info.setArea(subCityString);
                info.setAreaCode(subCityId);
            } else {
                // When the district picker is hidden, both the area name and the area code are
                // cleared to empty strings.
                info.setArea("");
                info.setAreaCode("");
            }

            String prvId = addressDao.queryIdByName(0 + 1, prvString);
            String cityId = addressDao.queryIdByName(1 + 1, cityString);

            info.setProvince(prvString);
            info.setProvinceCode(prvId);
            info.setCity(cityString);
            info.setCityCode(cityId);

            Intent intent = new Intent();
            // The result goes back under the key "picker", while the input came in under
            // "address".
            intent.putExtra("picker", info);
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        default:
            break;
        }
    }
}
