package com.galdarix.uhome.uplus.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyApi;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RemoteFamilyDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The user domain's family list from the cloud: the family service's answer becomes family infos. */
public class RemoteFamilyDataSourceTest {
    private StandInCloudServer server;
    private RemoteFamilyDataSource source;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        FamilyApi api = new Retrofit.Builder().baseUrl(server.getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(FamilyApi.class);
        source = new RemoteFamilyDataSource(api);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void familyListFromTheCloudKeepsEveryFamilyWithAnIdAndItsMembers() {
        server.answer("family/v4/family/list", "{\"familyList\":["
                + "{\"familyId\":\"f1\",\"familyName\":\"home\",\"defaultFamily\":true,"
                + "\"familyMembers\":[{\"memberName\":\"mum\",\"memberRole\":\"admin\",\"memberInfo\":{\"userId\":\"u1\"}}],"
                + "\"floorInfos\":[{\"floorId\":\"1\",\"rooms\":[{\"roomId\":\"r1\",\"roomName\":\"kitchen\"}]}]},"
                + "{\"familyName\":\"no id\"}]}");

        UpBaseResult<List<FamilyInfo>> result = source.refreshFamilyList().blockingFirst();

        assertTrue(result.isSuccessful());
        assertEquals(1, result.getExtraData().size());
        FamilyInfo family = result.getExtraData().get(0);
        assertEquals("home", family.getFamilyName());
        assertTrue(family.getDefaultFamily());
        assertEquals("u1", family.getFirstMember().getMemberInfo().getUserId());
        assertEquals("kitchen", family.getFloorList().get(0).getRooms().get(0).getName());
        assertEquals("POST /api-gw/wisdomfamily/family/v4/family/list", server.getRequests().get(0));
    }

    @Test
    public void cloudErrorCodeGivesAFailedResult() {
        server.answerRaw("family/v4/family/list", "{\"retCode\":\"B00001\",\"retInfo\":\"busy\"}");

        UpBaseResult<List<FamilyInfo>> result = source.refreshFamilyList().blockingFirst();

        assertFalse(result.isSuccessful());
        assertEquals("B00001", result.getExtraCode());
    }
}
