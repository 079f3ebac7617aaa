/*
 * Loads the province, city and district hierarchy once through three use cases and keeps it in
 * memory for address pickers. The constructor calls init, which chains the requests so that each
 * province triggers a city request and each city triggers a district request. The constructor
 * blocks until that whole chain finishes. After that, the getters only read the caches: provinces
 * as an ordered list, child lists keyed by parent code, and single entries looked up by name. Name
 * and code arrays from matching getters line up by index.
 */
package com.galdarix.uhome.uplus.user.presentation.addnewaddress;

import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetDistrictList;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetProvinceList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressHelper {
    private List<CityInfo> prvList;
    /**
     * Keyed by name and holds provinces and cities together, so a later entry with the same name
     * replaces an earlier one.
     */
    private HashMap<String,CityInfo> cityInfos;
    /**
     * Keyed by the city name followed directly by the district name, so city "X" with district "Y"
     * is stored under "XY".
     */
    private HashMap<String,CityInfo> distInfos;
    /**
     * Maps a province code to its cities; cityDistrictMap does the same for a city code and its
     * districts.
     */
    private HashMap<String, ArrayList<CityInfo>> prvCityMap;
    private HashMap<String,ArrayList<CityInfo>> cityDistrictMap;
    private GetCityList getCityList;
    private GetDistrictList getDistrictList;
    private GetProvinceList getProvinceList;


    public AddressHelper(GetProvinceList getProvinceList,GetCityList getCityList,GetDistrictList getDistrictList) {
        prvList= new ArrayList<>();
        cityInfos=new HashMap<>();
        distInfos=new HashMap<>();
        prvCityMap = new HashMap();
        cityDistrictMap = new HashMap();

        this.getCityList=getCityList;
        this.getDistrictList=getDistrictList;
        this.getProvinceList=getProvinceList;
        // Runs after every field is set, because init writes into the caches and calls the use
        // cases; the constructor returns only once loading has ended.
        init();
    }

    /**
     * 初始化缓存数据 阻塞等待
     */
    private void init() {
        // Each stage caches its list in doOnNext before passing it downstream, so the caches fill
        // as items flow through the chain.
        getProvinceList.executeUseCase()
                .flatMap(provinceList -> Observable.fromIterable(provinceList))
                .flatMap(province -> {
                    //缓存省份
                    prvList.add(province);
                    cityInfos.put(province.getCityName(),province);
                    //请求每个省份下的城市数据
                    return getCityList.executeUseCase(new GetCityList.Request(province.getCityName()))
                            .doOnNext(curCityList -> {
                                //缓存每个省份下的城市数据
                                ArrayList<CityInfo> cityList = new ArrayList<>();
                                for (CityInfo cityInfo : curCityList) {
                                    cityList.add(cityInfo);
                                    cityInfos.put(cityInfo.getCityName(),cityInfo);
                                }
                                prvCityMap.put(province.getCityCode(),cityList);
                            });
                })
                //请求每个城市下的区县数据
                .flatMap(citys -> Observable.fromIterable(citys))
                .flatMap(city -> {
                    return getDistrictList.executeUseCase(new GetDistrictList.RequestValue(city.getCityName()))
                            .doOnNext(districtList -> {
                                //缓存城市下的区县数据
                                ArrayList<CityInfo> curDistricts = new ArrayList<>();
                                for (CityInfo districtInfo : districtList) {
                                    curDistricts.add(districtInfo);
                                    distInfos.put(city.getCityName()+districtInfo.getCityName(),districtInfo);
                                }
                                cityDistrictMap.put(city.getCityCode(),curDistricts);
                            });
                })
                .blockingSubscribe();
    }


    /**
     * Entry i comes from prvList entry i, as in getPrvCodes, so names and codes match by index.
     */
    public String[] getPrvNames(){
        String[] prvNames = new String[prvList.size()];
        for (int i = 0; i < prvList.size(); i++) {
            prvNames[i]=prvList.get(i).getCityName();
        }
        return prvNames;
    }

    public String[] getPrvCodes(){
        String[] prvCodes = new String[prvList.size()];
        for (int i = 0; i < prvList.size(); i++) {
            prvCodes[i]=prvList.get(i).getCityCode();
        }
        return prvCodes;
    }

    public String[] getCityNames(String prvCode) {
        ArrayList<CityInfo> cityList = prvCityMap.get(prvCode);
        // An unknown code falls back to the first province's cities, so at least one province must
        // be loaded with a cached city list, otherwise the lookup fails.
        if (cityList==null){
            cityList = prvCityMap.get(prvList.get(0).getCityCode());
        }
        String[] cityNames = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            cityNames[i]=cityList.get(i).getCityName();
        }
        return cityNames;
    }

    public String[] getCityCodes(String prvCode){
        ArrayList<CityInfo> cityList = prvCityMap.get(prvCode);
        if (cityList==null){
            cityList = prvCityMap.get(prvList.get(0).getCityCode());
        }
        String[] cityCodes = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            cityCodes[i]=cityList.get(i).getCityCode();
        }
        return cityCodes;
    }

    public String[] getSubCityNames(String prvCode,String cityCode) {
        String[] subCityNames;
        ArrayList<CityInfo> mSubCityList = cityDistrictMap.get(cityCode);
        if (mSubCityList == null) {
            // An unknown city code falls back to the first city of the province, which
            // getCityCodes resolves with its own fallback; if that city list is empty, index 0
            // fails.
            String code = getCityCodes(prvCode)[0];
            mSubCityList = cityDistrictMap.get(code);
        }
        // A city with no cached districts gives an empty array rather than null.
        if (mSubCityList == null || mSubCityList.isEmpty())
            subCityNames = new String[]{};
        else {
            subCityNames = new String[mSubCityList.size()];
            for (int i = 0; i < mSubCityList.size(); i++) {
                subCityNames[i] = mSubCityList.get(i).getCityName();
            }
        }
        return subCityNames;
    }


    public String[] getSubCityCodes(String prvCode,String cityCode) {
        String[] subCityCodes;
        ArrayList<CityInfo> mSubCityList = cityDistrictMap.get(cityCode);
        // Uses the same fallback as getSubCityNames, so these codes line up with those names by
        // index.
        if (mSubCityList == null) {
            String code = getCityCodes(prvCode)[0];
            mSubCityList = cityDistrictMap.get(code);
        }
        if (mSubCityList==null||mSubCityList.isEmpty())
            subCityCodes = new String[]{};
        else {
            subCityCodes = new String[mSubCityList.size()];
            for (int i = 0; i < mSubCityList.size(); i++) {
                subCityCodes[i]=mSubCityList.get(i).getCityCode();
            }
        }
        return subCityCodes;
    }

    /**
     * Returns null when the name was never cached; provinces and cities are both found here.
     */
    public CityInfo getCityInfoBy(String name){
        return cityInfos.get(name);
    }

    /**
     * Expects the joined city-plus-district key described at distInfos.
     */
    public CityInfo getDistInfoBy(String name){
        return distInfos.get(name);
    }

}
