/*
 * Wires RemoteFamilyDataSource, built on a Retrofit FamilyApi aimed at a server started per test,
 * into an UpUserFoundation whose io and ui schedulers are both trampoline, and gives it auth data.
 * The first test refreshes through the domain's user and reads the stored families back. The
 * second calls the source directly and checks how a cloud error code comes out.
 */
package com.galdarix.uhome.uplus.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyApi;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RemoteFamilyDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The user domain's family list from the cloud: the family service's answer becomes the user's families. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFamilyDataSourceTest {
    private StandInCloudServer server;
    private RemoteFamilyDataSource source;
    private UpUserFoundation domain;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        FamilyApi api = new Retrofit.Builder().baseUrl(server.getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(FamilyApi.class);
        source = new RemoteFamilyDataSource(api);
        // With both schedulers on trampoline, the refresh, its mapping and the callback all finish
        // on the test thread before refreshFamilyList returns, so the asserts can follow at once.
        UpScheduler now = new UpScheduler() {
            @Override
            public Scheduler io() {
                return Schedulers.trampoline();
            }

            @Override
            public Scheduler ui() {
                return Schedulers.trampoline();
            }
        };
        domain = new UpUserFoundation(RuntimeEnvironment.getApplication(), UpUserDomainEnv.CHINA, now);
        // Setting the source after construction puts this test's source behind the domain's family
        // calls.
        domain.setFamilyDataSource(source);
        AuthDataArgs args = new AuthDataArgs();
        args.setAccessToken("at");
        args.setRefreshToken("rt");
        args.setUHomeToken("ut");
        args.setUHomeUserId("u1");
        args.setUcUserId("uc1");
        args.setExpirationInSeconds("3600");
        // The auth data carries user id u1, the same id the family answer's member info holds.
        domain.setAuthData(args);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void refreshedFamilyListFromTheCloudBecomesTheUsersFamilies() {
        // Two families: f1 with one member, one floor and one room, and a second with no familyId.
        server.answer("family/v4/family/list", "{\"familyList\":["
                + "{\"familyId\":\"f1\",\"familyName\":\"home\",\"defaultFamily\":true,"
                + "\"familyMembers\":[{\"memberName\":\"mum\",\"memberRole\":\"admin\",\"memberInfo\":{\"userId\":\"u1\"}}],"
                + "\"floorInfos\":[{\"floorId\":\"1\",\"rooms\":[{\"roomId\":\"r1\",\"roomName\":\"kitchen\"}]}]},"
                + "{\"familyName\":\"no id\"}]}");
        // Holds every callback result; only the last entry is checked, so any earlier callbacks do
        // not decide the outcome.
        List<UpBaseResult<List<Family>>> results = new ArrayList<>();

        domain.getUser().refreshFamilyList(results::add);

        assertTrue(results.get(results.size() - 1).isSuccessful());
        // The family without a familyId is dropped, leaving one.
        assertEquals(1, domain.getUser().getFamilyList().size());
        FamilyInfo family = domain.getUser().getFamilyById("f1").getInfo();
        assertEquals("home", family.getFamilyName());
        // getFirstMember reads the first entry of familyMembers, whose memberInfo userId is u1.
        assertEquals("u1", family.getFirstMember().getMemberInfo().getUserId());
        // The room name comes from roomName under floorInfos, reached as the floor list and then
        // its rooms.
        assertEquals("kitchen", family.getFloorList().get(0).getRooms().get(0).getName());
        // contains rather than get(0), because the refresh need not be the only request the domain
        // sends.
        assertTrue(server.getRequests().contains("POST /api-gw/wisdomfamily/family/v4/family/list"));
    }

    @Test
    public void cloudErrorCodeGivesAFailedResult() {
        server.answerRaw("family/v4/family/list", "{\"retCode\":\"B00001\",\"retInfo\":\"busy\"}");

        // Here the source is called without the domain, so the result holds FamilyInfo items, not
        // Family.
        UpBaseResult<List<FamilyInfo>> result = source.refreshFamilyList().blockingFirst();

        assertFalse(result.isSuccessful());
        assertEquals("B00001", result.getExtraCode());
    }
}
