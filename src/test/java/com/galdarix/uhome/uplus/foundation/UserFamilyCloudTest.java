/*
 * Runs the user domain against a local HTTP server through real Retrofit remote data sources and
 * checks how the cloud's answers reach callbacks and the store. setUp starts the server, builds
 * Retrofit with Gson and RxJava2 adapters on its base URL, wires the remote user and family
 * sources, and sets LOGGED_IN in the store without any auth data. tearDown stops the server. Tests
 * script each path with answer, a payload the domain treats as a success, or answerRaw, a full
 * body with retCode. They then read back the request lines the server received. Callback-based
 * family calls are waited for with await.
 */
package com.galdarix.uhome.uplus.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshAllFamilyDetailOp;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyApi;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RemoteFamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.user.RemoteUserDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.user.ZjUserApi;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The user center's and the family cloud's answers as the user domain hands them to its callers. */
@RunWith(RobolectricTestRunner.class)
public class UserFamilyCloudTest {
    private StandInCloudServer server;
    private UpUserFoundation domain;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        // Retrofit requires a base URL that ends in "/".
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server.getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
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
        // The user source also takes the domain, which gives it access to the store's known user
        // info.
        domain.setUserDataSource(new RemoteUserDataSource(retrofit.create(ZjUserApi.class), domain));
        domain.setFamilyDataSource(new RemoteFamilyDataSource(retrofit.create(FamilyApi.class)));
        // Writes the state straight into the store and skips setAuthData.
        domain.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGED_IN);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The family's answers come on the main thread, whose looper runs while the test waits. */
    private static <T> UpBaseResult<T> await(LinkedBlockingQueue<UpBaseResult<T>> answers) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, before the "no answer" failure.
        UpBaseResult<T> result = null;
        for (int i = 0; i < 200 && result == null; i++) {
            // Runs the tasks posted to the main looper so the answer can reach the queue.
            shadowOf(Looper.getMainLooper()).idle();
            result = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("no answer", result != null);
        return result;
    }

    @Test
    public void userInfoWhoseAddressesFailStaysWithTheKnownAddresses() {
        UserAddrImpl home = new UserAddrImpl();
        home.setAddrId("a1");
        UserInfoImpl known = new UserInfoImpl();
        known.setAddrList(Collections.<UserAddr>singletonList(home));
        // The store holds address a1 before the request.
        domain.provideUpUserDomainStore().updateUserInfo(known);
        server.answer("account/v1/getUserInfo", "{\"userId\":\"10001\",\"nickname\":\"Ann\"}");
        // Only the address request is refused; the user info request succeeds.
        server.answerRaw("address/v1/getAddressList", "{\"retCode\":\"B00001\",\"retInfo\":\"busy\"}");

        // Calls the data source directly and blocks for its first item, with no callback involved.
        UpBaseResult<UserInfo> result = domain.provideUserDataSource().searchUserInfo().blockingFirst();

        // The refused address list does not make the whole result unsuccessful.
        assertTrue(result.isSuccessful());
        assertEquals("Ann", result.getExtraData().getNickname());
        assertEquals("100001", result.getExtraCode());
        // The address list comes from the store's known info.
        assertEquals("a1", result.getExtraData().getAddrList().get(0).getAddrId());
    }

    @Test
    public void newFloorAnswersItsIdAsJsonAndARefusedRoomItsCloudCode() throws Exception {
        server.answer("family/v4/family/list", "{\"familyList\":[{\"familyId\":\"F1\",\"familyName\":\"Home\"}]}");
        server.answer("floor/create", "{\"floorId\":\"FL2\"}");
        server.answerRaw("room/create", "{\"retCode\":\"E31401\",\"retInfo\":\"same room name\"}");
        // Seeds the store with the family list fetched from the server; this is one of the family
        // list requests counted below.
        domain.provideUpUserDomainStore().updateFamilyList(domain.provideFamilyDataSource().refreshFamilyList().blockingFirst().getExtraData());
        Family family = domain.provideUpUserDomainStore().findFamily("F1");
        LinkedBlockingQueue<UpBaseResult<String>> answers = new LinkedBlockingQueue<>();
        // One callback serves both calls; the queue returns the answers in arrival order.
        UpBaseCallback<String> callback = answers::add;

        FloorArgs floor = new FloorArgs();
        floor.setFloorOrderId("2");
        family.createFloor(floor, callback);
        // Waits before creating the room so the two answers cannot arrive out of order.
        UpBaseResult<String> created = await(answers);
        RoomArgs room = RoomArgs.create();
        room.setName("Kitchen");
        // Puts the room on the floor just created.
        room.setFloorId("FL2");
        family.createRoom(room, callback);
        UpBaseResult<String> refused = await(answers);

        assertTrue(created.isSuccessful());
        // The extra data is a JSON string holding floorId, not the bare id.
        assertEquals("FL2", new JSONObject(created.getExtraData()).getString("floorId"));
        assertFalse(refused.isSuccessful());
        assertEquals("E31401", refused.getExtraCode());
        // A refusal carries no data, only the cloud's code.
        assertNull(refused.getExtraData());
        List<String> requests = server.getRequests();
        // Request lines are the HTTP method followed by the full path under
        // /api-gw/wisdomfamily/family/v1.
        assertTrue(requests.contains("POST /api-gw/wisdomfamily/family/v1/floor/create"));
        // The new floor is fetched with the family list again.
        assertEquals(2, Collections.frequency(requests, "POST /api-gw/wisdomfamily/family/v4/family/list"));
    }

    @Test
    public void familyDetailReplacesTheFamilysInfoAndAnUnreachableCloudFails() throws Exception {
        server.answer("family/v4/family/list", "{\"familyList\":[{\"familyId\":\"F1\",\"familyName\":\"Home\"}]}");
        // A detail with floor FL1 holding room R1 named "Hall", and a new family name.
        server.answer("family/info", "{\"familyId\":\"F1\",\"familyName\":\"Flat\","
                + "\"floorInfos\":[{\"floorId\":\"FL1\",\"rooms\":[{\"roomId\":\"R1\",\"roomName\":\"Hall\"}]}]}");
        domain.provideUpUserDomainStore().updateFamilyList(domain.provideFamilyDataSource().refreshFamilyList().blockingFirst().getExtraData());
        Family family = domain.provideUpUserDomainStore().findFamily("F1");
        LinkedBlockingQueue<UpBaseResult<Family>> details = new LinkedBlockingQueue<>();

        family.requestFamilyInfo(details::add);
        UpBaseResult<Family> detail = await(details);
        // Stops the server so the second request cannot connect.
        server.stop();
        family.requestFamilyInfo(details::add);
        UpBaseResult<Family> offline = await(details);

        assertTrue(detail.isSuccessful());
        // The callback returns the same Family object, with its info replaced in place.
        assertSame(family, detail.getExtraData());
        assertEquals("Flat", family.getInfo().getFamilyName());
        assertEquals("Hall", family.getInfo().getFloorList().get(0).getRooms().get(0).getName());
        // The assertion message shows the data and info of the unexpected answer.
        assertFalse(String.valueOf(offline.getExtraData()) + offline.getExtraInfo(), offline.isSuccessful());
        // The code asserted for an unreachable cloud.
        assertEquals("999999", offline.getExtraCode());
    }

    @Test
    public void refusedFamilyCreationAnswersTheCloudsCodeAndFetchesNoList() throws Exception {
        server.answerRaw("family/create", "{\"retCode\":\"E31105\",\"retInfo\":\"too many families\"}");
        LinkedBlockingQueue<UpBaseResult<String>> answers = new LinkedBlockingQueue<>();
        CreateFamilyArgs args = CreateFamilyArgs.create();
        args.setName("Flat");

        // Goes through the user entity, not the data source, so the domain's handling of the
        // refusal is what gets checked.
        domain.getUser().createFamily(args, answers::add);
        UpBaseResult<String> refused = await(answers);

        assertFalse(refused.isSuccessful());
        assertEquals("E31105", refused.getExtraCode());
        assertTrue(server.getRequests().contains("POST /api-gw/wisdomfamily/family/v1/family/create"));
        // After the refusal no family list request is made.
        assertFalse(server.getRequests().contains("POST /api-gw/wisdomfamily/family/v4/family/list"));
    }

    @Test
    public void refusedFamilyDetailKeepsTheListedInfoAndAnswersTheCloudsCode() throws Exception {
        server.answer("family/v4/family/list", "{\"familyList\":[{\"familyId\":\"F1\",\"familyName\":\"Home\"}]}");
        server.answerRaw("family/info", "{\"retCode\":\"E31404\",\"retInfo\":\"no such family\"}");
        domain.provideUpUserDomainStore().updateFamilyList(domain.provideFamilyDataSource().refreshFamilyList().blockingFirst().getExtraData());
        LinkedBlockingQueue<UpBaseResult<List<Family>>> answers = new LinkedBlockingQueue<>();

        // Runs RefreshAllFamilyDetailOp with null arguments; the result type follows from
        // answers::add.
        OperatorManager.operate(domain.provideOperatorManager(), RefreshAllFamilyDetailOp.OP_KEY, null, answers::add);
        UpBaseResult<List<Family>> refused = await(answers);

        assertFalse(refused.isSuccessful());
        assertEquals("E31404", refused.getExtraCode());
        // The refused detail leaves the info that came with the family list.
        assertEquals("Home", domain.provideUpUserDomainStore().findFamily("F1").getInfo().getFamilyName());
    }
}
