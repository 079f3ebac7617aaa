/*
 * Checks CityDao against the application's database. A first city list is replaced by a second
 * one, and the test reads the per-district list back, expecting Beijing before Qingdao. It then
 * looks up city codes by name. The city helper fills every UplusCity field with fixed country,
 * province and coordinates, so only the area id, district and name vary.
 */
package com.galdarix.uhome.uplus.business.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.UplusCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** City list: a new list replaces the stored one; the picker reads one entry per district, by English name. */
@RunWith(RobolectricTestRunner.class)
public class CityDaoTest {

    @Test
    public void newListReplacesOldOnePerDistrict() {
        CityDao dao = new CityDao(RuntimeEnvironment.getApplication());
        dao.insertCity(new LinkedList<>(Arrays.asList(city(1, "Old", "Old", "Old"))));
        // Two Qingdao entries and one Beijing entry: the reader is expected to give one row per
        // district, so three rows come back as two.
        dao.insertCity(new LinkedList<>(Arrays.asList(city(101, "Qingdao", "Qingdao", "Laoshan"),
                city(102, "Qingdao", "Qingdao", "Shinan"), city(201, "Beijing", "Beijing", "Beijing"))));

        List<CityInfo> cities = dao.getCityInfoList();
        assertEquals(2, cities.size());
        assertEquals("Beijing", cities.get(0).getCityNameEn());
        assertEquals("Qingdao", cities.get(1).getCityNameEn());
        // The code comes back as the area id in text form; the first list's city is gone after the
        // second insert.
        assertEquals("102", dao.getCityCodeByCityName("Shinan"));
        assertNull(dao.getCityCodeByCityName("Old"));
    }

    private static UplusCity city(int areaId, String districtCn, String districtEn, String nameCn) {
        UplusCity city = new UplusCity();
        city.setAreaId(areaId);
        city.setCountryCN("CN");
        city.setCountryEN("China");
        city.setDistrictCN(districtCn);
        city.setDistrictEN(districtEn);
        city.setLatitude("36.0");
        city.setLongitude("120.3");
        city.setNameCN(nameCn);
        // The English name is set equal to the Chinese one, so a name lookup finds the city by
        // either field.
        city.setNameEN(nameCn);
        city.setProvinceCN("P");
        city.setProvinceEN("P");
        return city;
    }
}
