/*
 * Loads a nested province, city and district list from a JSON file and serves it as name arrays,
 * or copies the raw JSON into the database through AddressDao. readFile and insertCitys read the
 * same path from getFilePath, decode it as GBK and take only its first line, so the JSON must sit
 * on one line. readFile fills static maps shared by every caller, and getPrvNames, getCityNames
 * and getSubCityNames only read them, so readFile must succeed before those getters are used.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.os.Environment;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.database.AddressDao;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.phone.util.StorageUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressHelper {

    /**
     * Created lazily by getInstance; the object holds no state of its own, since all parsed data
     * lives in the static fields.
     */
    private static AddressHelper helper;

    /**
     * the SD pathPath
     */
    private static final String ADDRPATH = Environment
            .getExternalStorageDirectory() + "/haier/address/";

    public static final String ADDRFILENAME = "CityAddress.json";

    private static final String ADDR_FILE_FULLPATH = ADDRPATH + ADDRFILENAME;

    private static final String TAG = AddressHelper.class.getSimpleName();
    /**
     * Maps province name to city name to district names; entries build up across readFile calls,
     * as nothing clears them.
     */
    private static HashMap<String, HashMap<String, ArrayList<String>>> prvCitySubCityMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
    private static HashMap<String, ArrayList<String>> prvCityMap = new HashMap<String, ArrayList<String>>();
    /**
     * Holds the province names in file order; stays null until a parse completes.
     */
    private static String[] prvs;

    private AddressHelper() {

    }

    public static AddressHelper getInstance() {
        if (helper == null) {
            helper = new AddressHelper();
        }
        return helper;
    }

    /**
     * 拿文件路径
     *
     * @param context
     * @return
     */
    public String getFilePath(Context context) {
        //是否有外部储存权限
        return StorageUtil.hasExternalStoragePermission(context) ? ADDR_FILE_FULLPATH : new File(StorageUtil.getPrivateCacheDir(context, "address"), ADDRFILENAME).getPath();
    }


    public void readFile(Context context) {
        FileInputStream fStream = null;
        try {
            // This is the same path insertCitys reads; a missing file throws here and is caught
            // below, leaving the maps as they were.
            fStream = new FileInputStream(getFilePath(context));
            StringBuffer buffer = new StringBuffer();
            DataInputStream dataInputInputStream = new DataInputStream(fStream);
            BufferedReader bufferreader2 = new BufferedReader(new InputStreamReader(
                    dataInputInputStream, "GBK"));
            // Only the first line is read: JSON that spans several lines fails to parse, and an
            // empty file gives an empty string, which also fails.
            String str = bufferreader2.readLine();
            if (str != null)
                buffer.append(str);
            // Parsing happens before the explicit closes, so a failure skips them, and
            // closeQuietly in finally still closes the file stream.
            JSONArray all = new JSONArray(buffer.toString());
            parseJsonArray(all);
            bufferreader2.close();
            dataInputInputStream.close();
            fStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AddressHelper2", "readFile exception!");
        } finally {
            CommonHelper.closeQuietly(fStream);
        }
    }

    /**
     * Example:
     * [{prv_name:A,cities:[{city_name:B,subcities:[{subcity_name:C}]}]},{prv_name:D,cities:[]}]
     * yields prvs [A], A to [B] and A to {B to [C]}, and D is left out because its cities array is
     * empty. A missing key throws partway through, leaving the maps with whatever was put so far
     * and prvs at its old value.
     */
    private void parseJsonArray(JSONArray all) throws Exception {
        ArrayList<String> prvList = new ArrayList<String>();
        for (int i = 0; i < all.length(); i++) {
            ArrayList<String> cityList = new ArrayList<String>();
            HashMap<String, ArrayList<String>> citySubcityMap = new HashMap<String, ArrayList<String>>();
            JSONObject prvJson = all.getJSONObject(i);
            String prvName = prvJson.getString("prv_name");
            JSONArray city = prvJson.getJSONArray("cities");
            if (city.length() > 0) {
                // A repeated province name is listed twice in prvs, while the maps keep only the
                // later entry.
                prvList.add(prvName);
                for (int j = 0; j < city.length(); j++) {
                    ArrayList<String> subcityList = new ArrayList<String>();
                    JSONObject cityJson = city.getJSONObject(j);
                    String cityName = cityJson.getString("city_name");
                    JSONArray subcity = cityJson.getJSONArray("subcities");
                    cityList.add(cityName);
                    for (int k = 0; k < subcity.length(); k++) {
                        JSONObject subcityJson = subcity.getJSONObject(k);
                        String subcityName = subcityJson
                                .getString("subcity_name");
                        subcityList.add(subcityName);
                    }
                    // A repeated city name within one province appears twice in the city list, but
                    // the map keeps only the last district list.
                    citySubcityMap.put(cityName, subcityList);
                }
                prvCityMap.put(prvName, cityList);
                prvCitySubCityMap.put(prvName, citySubcityMap);
            }
        }
        prvs = prvList.toArray(new String[0]);
    }

    public String[] getPrvNames() {
        return prvs;
    }

    /**
     * Returns null for a province not in the map, which includes every name before readFile
     * succeeds.
     */
    public String[] getCityNames(String prv) {
        String[] cities;
        ArrayList<String> cityList = prvCityMap.get(prv);
        if (cityList == null) {
            System.out.println("kk cityList null");
            cities = null;
        } else {
            System.out.println("kk cityList " + cityList.size());
            cities = cityList.toArray(new String[0]);
        }
        return cities;
    }

    /**
     * Both names must come from the loaded data, because the nested lookups are used without a
     * null check.
     */
    public String[] getSubCityNames(String prv, String city) {
        ArrayList<String> mSubCityList;
        HashMap<String, ArrayList<String>> mCitySubcityMap = prvCitySubCityMap
                .get(prv);
        mSubCityList = mCitySubcityMap.get(city);
        return mSubCityList.toArray(new String[0]);
    }

    /**
     * Prints the key and then each list entry with its index to standard output.
     */
    protected void logKeyandList(String key, ArrayList<String> list) {
        System.out.println("kk Key=" + key);
        for (int i = 0; i < list.size(); i++) {
            System.out.println("kk list " + i + " " + list.get(i));
        }
    }


    /**
     * 插入城市数据
     * @param context
     * @param newAddressVersion
     */
    public void insertCitys(Context context,String newAddressVersion){
        BufferedReader bufferFile;
        try {
            StringBuffer buffer = new StringBuffer();
            // Reads the same path as readFile, chosen by getFilePath.
            FileInputStream fStream = new FileInputStream(getFilePath(context));
            bufferFile = new BufferedReader(new InputStreamReader( fStream, "GBK"));
            String str = bufferFile.readLine();
            if (str != null)
                buffer.append(str);

            // The raw first line goes to AddressDao.insertAll as a single string; any parsing is
            // left to it.
            AddressDao addressDao = new AddressDao(context);
            boolean insertFlag = addressDao.insertAll(buffer.toString());
            Log.d(TAG, "insert city list to DB result is " + insertFlag);
            // Both preferences are written only when the insert succeeds, so a failed insert
            // leaves the stored version unchanged.
            if (insertFlag) {
                //保存一标志，标志所有的城市都已经插入到数据库
                PreferencesUtils.putBoolean(context, "addr_all_insert", true);
                PreferencesUtils.putString(context, "addr_manager_version", newAddressVersion);
            }
            bufferFile.close();
            fStream.close();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "insert city list to DB has error the message is " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "insert city list to DB has exception the message is " + e.getMessage());
        }
    }
}
