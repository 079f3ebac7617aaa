/*
 * Holds the SQL fragments and column names that Persistence uses to build its create statement and
 * CityDao uses to build its queries and insert. The type strings begin with a space so they can be
 * appended straight after a column name.
 */
package com.galdarix.uhome.uplus.base.location.data.database;

import android.provider.BaseColumns;

public final class DataContract {

    public static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT";

    public static final String TYPE_TEXT = " TEXT";

    public static final String TYPE_INT = " INTEGER";

    public static final String TYPE_LONG = " INT8";

    public static final String COMMA = ",";

    /**
     * Type plus separator for every column but the last: "districtCn" + TEXT gives "districtCn
     * TEXT,". The last column uses TYPE_TEXT so no comma comes before the closing bracket.
     */
    public static final String TEXT = " TEXT,";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    /*
     * province: area_id, provinceCn, provinceEn, longitude,lantitude district:
     * area_id, districtCn, districtEn, longitude,lantitude city: area_id,
     * cityCn, cityEn, longitude,lantitude
     */
    public static final class City implements BaseColumns {

        /**
         * One flat table in which each row carries province, city and district names plus its own
         * name and coordinates; _ID comes from BaseColumns.
         */
        public static final String TABLE_NAME = "city";

        public static final String AREA_ID = "area_id";

        public static final String DISTRICT_CN = "districtCn";

        public static final String DISTRICT_EN = "districtEn";
        public static final String CITY_CN = "cityCn";

        public static final String CITY_EN = "cityEn";

        public static final String LONGITUDE = "longitude";

        public static final String LATITUDE = "latitude";

        public static final String PROVINCE_CN = "provinceCn";

        public static final String PROVINCE_EN = "provinceEn";

        public static final String NAME_CN = "nameCn";

        public static final String NAME_EN = "nameEn";

    }
}
