/*
 * Stores a downloaded city list in a local SQLite table and reads it back as three levels of place
 * lists. insertCity first empties the table through clearCityList, then writes each UplusCity row
 * inside one transaction with a single compiled statement. getProvinceList, getCityInfoList and
 * getDistrictListBy each query the same flat table, collapsing rows by a name column where needed.
 * They map each row to a CityInfoBean of area id, Chinese name, English name, longitude and
 * latitude. All database access goes through the Persistence helper made in the constructor.
 */
package com.galdarix.uhome.uplus.base.location.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galdarix.uhome.uplus.base.location.data.net.UplusCity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CityDao {

    /**
     * Helper for citylist.db; each CityDao makes its own, so separate instances open the file
     * separately.
     */
    private Persistence persistence;
    private Context mContext;

    public CityDao(Context context) {
        this.persistence = new Persistence(context);
        this.mContext = context;
    }

    /**
     * 将city list插入数据表中
     *
     * @param cityList
     */
    public void insertCity(LinkedList<UplusCity> cityList) {
        // A null list leaves the table untouched, while an empty list still clears it and so
        // leaves the table empty.
        if (cityList == null) {
            return;
        }
        // The delete runs and is committed before the transaction below begins, so a failure while
        // inserting rolls back only the new rows and leaves the table empty.
        clearCityList();

        SQLiteDatabase db = persistence.getWritableDatabase();
        String sql = "insert into " + DataContract.City.TABLE_NAME + "(" + DataContract.City.AREA_ID + ","
                + DataContract.City.DISTRICT_CN + "," + DataContract.City.DISTRICT_EN + "," + DataContract.City.CITY_CN
                + "," + DataContract.City.CITY_EN + "," + DataContract.City.LATITUDE + "," + DataContract.City.LONGITUDE
                + "," + DataContract.City.NAME_CN + "," + DataContract.City.NAME_EN + "," + DataContract.City.PROVINCE_CN + "," + DataContract.City.PROVINCE_EN
                + ") values(?,?,?,?,?,?,?,?,?,?,?)";
        // Compiled once and reused for every row; only the bound values change on each pass.
        SQLiteStatement statement = db.compileStatement(sql);

        db.beginTransaction();  //手动设置开始事务
        try {

        // Bind indexes follow the column list above, with 6 as latitude and 7 as longitude, so
        // reordering either list must keep both in step. bindString rejects null, so a null string
        // from any getter throws, and the transaction then rolls back.
        for (UplusCity uplusCity : cityList) {
            statement.bindLong(1, uplusCity.getAreaId());
            statement.bindString(2, uplusCity.getDistrictCN());
            statement.bindString(3, uplusCity.getDistrictEN());
            statement.bindString(4, uplusCity.getCityCN());
            statement.bindString(5, uplusCity.getCityEN());
            statement.bindString(6, uplusCity.getLatitude());
            statement.bindString(7, uplusCity.getLongitude());
            statement.bindString(8, uplusCity.getNameCN());
            statement.bindString(9, uplusCity.getNameEN());
            statement.bindString(10, uplusCity.getProvinceCN());
            statement.bindString(11, uplusCity.getProvinceEN());
            statement.executeInsert();
        }
        //设置事务处理成功，不设置会自动回滚不提交
        db.setTransactionSuccessful();
        } finally {
            //处理完成
            db.endTransaction();
            // Runs after endTransaction whether or not the loop finished, releasing the compiled
            // statement.
            statement.close();
        }
    }

    /**
     * 获取省列表
     */
    public List<CityInfoBean> getProvinceList() {

        List<CityInfoBean> provinceList = new ArrayList<>();

        SQLiteDatabase db = persistence.getReadableDatabase();

        // 查询的列
        String[] projection = {
                DataContract.City._ID,
                DataContract.City.AREA_ID,
                DataContract.City.PROVINCE_CN,
                DataContract.City.PROVINCE_EN,
                DataContract.City.LONGITUDE,
                DataContract.City.LATITUDE
        };

        // Grouping by provinceCn returns one row per province, so three city rows in one province
        // give a single entry. The other columns, area_id and the coordinates, come from whichever
        // of that province's rows SQLite picks. Rows are sorted by provinceEn.
        Cursor c = db.query(DataContract.City.TABLE_NAME, projection, null, null, DataContract.City.PROVINCE_CN, null, DataContract.City.PROVINCE_EN);

        // moveToFirst is false on an empty table, so the caller gets an empty list, never null.
        if (c != null && c.moveToFirst()) {
            int areaIdIndex = c.getColumnIndexOrThrow(DataContract.City.AREA_ID);
            int cityCnIndex = c.getColumnIndexOrThrow(DataContract.City.PROVINCE_CN);
            int cityEnIndex = c.getColumnIndexOrThrow(DataContract.City.PROVINCE_EN);
            int longitudeIndex = c.getColumnIndexOrThrow(DataContract.City.LONGITUDE);
            int latitudeIndex = c.getColumnIndexOrThrow(DataContract.City.LATITUDE);

            do {
                // Argument order is area id, Chinese name, English name, longitude, latitude.
                // area_id is stored as INTEGER and read back as text, so 101 becomes "101".
                provinceList.add(new CityInfoBean(
                        c.getString(areaIdIndex),
                        c.getString(cityCnIndex),
                        c.getString(cityEnIndex),
                        c.getString(longitudeIndex),
                        c.getString(latitudeIndex)));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return provinceList;
    }

    /**
     * 获取市列表
     *
     * @param provinceName
     */
    public List<CityInfoBean> getCityInfoList(String provinceName) {

        List<CityInfoBean> cityInfoList = new ArrayList<>();

        SQLiteDatabase db = persistence.getReadableDatabase();

        // 查询的列
        String[] projection = {
                DataContract.City._ID,
                DataContract.City.AREA_ID,
                DataContract.City.CITY_CN,
                DataContract.City.CITY_EN,
                DataContract.City.LONGITUDE,
                DataContract.City.LATITUDE
        };
        Cursor c = null;
        // A null or empty provinceName drops the filter and lists cities from every province. Any
        // other value reads only rows whose provinceCn equals it exactly.
        if (!("".equals(provinceName)) && null != provinceName) {
            // WHERE
            String selection = DataContract.City.PROVINCE_CN + " = ?";
            String[] selectionArgs = {provinceName};

            // Grouped by cityCn so a city stored in several district rows appears once; results
            // are sorted by cityEn.
            c = db.query(DataContract.City.TABLE_NAME, projection, selection, selectionArgs, DataContract.City.CITY_CN, null, DataContract.City.CITY_EN);
        } else {
            c = db.query(DataContract.City.TABLE_NAME, projection, null, null, DataContract.City.CITY_CN, null, DataContract.City.CITY_EN);
        }
        if (c != null && c.moveToFirst()) {
            int districtIdIndex = c.getColumnIndexOrThrow(DataContract.City.AREA_ID);
            int districtCnIndex = c.getColumnIndexOrThrow(DataContract.City.CITY_CN);
            int districtEnIndex = c.getColumnIndexOrThrow(DataContract.City.CITY_EN);
            int longitudeIndex = c.getColumnIndexOrThrow(DataContract.City.LONGITUDE);
            int latitudeIndex = c.getColumnIndexOrThrow(DataContract.City.LATITUDE);

            do {
                cityInfoList.add(new CityInfoBean(
                        c.getString(districtIdIndex),
                        c.getString(districtCnIndex),
                        c.getString(districtEnIndex),
                        c.getString(longitudeIndex),
                        c.getString(latitudeIndex)));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return cityInfoList;
    }

    /**
     * 获取县区列表
     *
     * @param cityNameCn
     */
    public List<CityInfoBean> getDistrictListBy(String cityNameCn) {

        List<CityInfoBean> cityInfoList = new ArrayList<>();

        SQLiteDatabase db = persistence.getReadableDatabase();

        // 查询的列
        String[] projection = {
                DataContract.City._ID,
                DataContract.City.AREA_ID,
                DataContract.City.NAME_CN,
                DataContract.City.NAME_EN,
                DataContract.City.LONGITUDE,
                DataContract.City.LATITUDE
        };

        // WHERE
        String selection = DataContract.City.CITY_CN + " = ?";
        // Unlike getCityInfoList, the argument is used as given with no empty check, so an empty
        // string matches only rows whose cityCn is empty.
        String[] selectionArgs = {cityNameCn};

        // No grouping: every row whose cityCn matches becomes its own entry, named from the nameCn
        // and nameEn columns.
        Cursor c = db.query(DataContract.City.TABLE_NAME, projection, selection, selectionArgs, null, null, DataContract.City.CITY_EN);

        if (c != null && c.moveToFirst()) {
            int districtIdIndex = c.getColumnIndexOrThrow(DataContract.City.AREA_ID);
            int districtCnIndex = c.getColumnIndexOrThrow(DataContract.City.NAME_CN);
            int districtEnIndex = c.getColumnIndexOrThrow(DataContract.City.NAME_EN);
            int longitudeIndex = c.getColumnIndexOrThrow(DataContract.City.LONGITUDE);
            int latitudeIndex = c.getColumnIndexOrThrow(DataContract.City.LATITUDE);

            do {
                cityInfoList.add(new CityInfoBean(
                        c.getString(districtIdIndex),
                        c.getString(districtCnIndex),
                        c.getString(districtEnIndex),
                        c.getString(longitudeIndex),
                        c.getString(latitudeIndex)));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return cityInfoList;
    }

    /**
     * 清空city表
     */
    public void clearCityList() {

        SQLiteDatabase db = persistence.getWritableDatabase();

        String sql = "DELETE FROM " + DataContract.City.TABLE_NAME;
        // Removes every row but keeps the table and its schema.
        db.execSQL(sql);

        // Closes the handle it opened; insertCity then calls getWritableDatabase again to get a
        // fresh one.
        db.close();
    }

}
