package com.galdarix.uhome.uplus.base.location.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.location.data.database.Persistence;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The city list's rules under the address and city pages. StartRunner gives each test a JVM of its own: UpCloud keeps
 * one app server client per JVM, bound to the stand-in cloud of the first test that built it.
 */
@RunWith(StartRunner.class)
public class CityListRepositoryTest {
    private Application app;
    private StandInCloudServer cloud;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // NewUser.cloud supplies the server whose recorded requests and canned answers the tests
        // read and set.
        cloud = NewUser.cloud();
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        // The lambda supplies the client id the cloud client sends with its requests.
        UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        UpPreference.initialize(app);
    }

    @Test
    public void storedProvincesAreAnsweredWithoutTheCloud() {
        // One province row inserted straight into the city table is enough for the repository to
        // answer from storage.
        new Persistence(app).getWritableDatabase().execSQL(
                "insert into city(area_id, provinceCn, provinceEn) values(?,?,?)", new Object[] {101, "山东", "Shandong"});

        List<CityInfo> provinces = CityListRepository.getInstance(app).getProvinceList().blockingSingle();

        assertEquals("山东", provinces.get(0).getCityName());
        // An empty request list shows that no cloud call was made, not even the version check.
        assertEquals(Collections.emptyList(), cloud.getRequests());
    }

    @Test
    public void currentVersionDownloadsNothing() {
        UpPreference.getInstance("MAIN").putString("cityListVersion", "2.0");
        // The stored version equals the version the index reports, so the repository should stop
        // after the index.
        cloud.answer("staticResource", "[{\"version\":\"2.0\",\"url\":\"" + cloud.getBaseUrl() + "/citylist.json\"}]");

        List<CityInfo> provinces = CityListRepository.getInstance(app).getProvinceList().blockingSingle();

        assertTrue(provinces.isEmpty());
        // Only the index request was made and citylist.json was never fetched; with nothing stored
        // the result is empty.
        assertEquals(List.of("POST /serviceAgent/rest/resources/staticResource"), cloud.getRequests());
    }

    @Test
    public void aTwoDigitVersionIsNewerThanAOneDigitOne() {
        // 9.0 against 10.0: as text "9.0" sorts after "10.0", so the download here shows the
        // versions are not compared as plain strings.
        UpPreference.getInstance("MAIN").putString("cityListVersion", "9.0");
        cloud.answer("staticResource", "[{\"version\":\"10.0\",\"url\":\"" + cloud.getBaseUrl() + "/citylist.json\"}]");
        cloud.answer("citylist.json", "[{\"areaId\":101,\"countryCn\":\"Laoshan\",\"countryEn\":\"Laoshan\","
                + "\"districtCn\":\"Qingdao\",\"districtEn\":\"Qingdao\",\"latitude\":\"36.1\",\"longitude\":\"120.4\","
                + "\"nameCn\":\"Laoshan\",\"nameEn\":\"Laoshan\",\"provinceCn\":\"Shandong\",\"provinceEn\":\"Shandong\"}]");

        List<CityInfo> provinces = CityListRepository.getInstance(app).getProvinceList().blockingSingle();

        assertEquals("Shandong", provinces.get(0).getCityName());
        // After the download the stored version is raised to the index's 10.0, so a later call
        // would find it current.
        assertEquals("10.0", UpPreference.getInstance("MAIN").getString("cityListVersion", ""));
    }
}
