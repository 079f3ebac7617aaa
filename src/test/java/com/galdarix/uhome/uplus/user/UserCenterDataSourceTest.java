package com.galdarix.uhome.uplus.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.net.NetStateRepository;
import com.galdarix.uhome.uplus.user.domain.GetLoginHistory;
import com.galdarix.uhome.uplus.user.domain.RemoveLoginHistoryItem;
import com.galdarix.uhome.uplus.user.domain.SendRegisterSmsCode;
import com.galdarix.uhome.uplus.user.domain.SmsLogin;
import com.galdarix.uhome.uplus.user.domain.UserDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user domain's sign-in and sign-up calls: use cases through UserInjection's data source to the user center. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterDataSourceTest {
    /** One server for the class: the data source is a singleton that keeps the address it was made with. */
    private static StandInCloudServer server;
    private Application app;
    /**
     * Index in the server's request log where this test's requests begin; the log keeps growing
     * across tests because the server is shared.
     */
    private int requestsBefore;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The field is static, so only the first test starts the server and later tests reuse it.
        if (server == null) {
            server = new StandInCloudServer().start();
        }
        requestsBefore = server.getRequests().size();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        TestPreferences.initialize(app);
        NetStateRepository.initialize(app);
        try {
            // The supplier hands UpCloud a fixed client id, "client-1".
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        UserInjection.injectContext(app);
        // the logins sign the app in: the user domain they hand the tokens to
        UpUserDomainInjection.initialize(app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        // Logging out with a null argument drops the session the SMS login test leaves behind.
        UpUserDomainInjection.provideUserDomain().logOut(null);
    }

    @Test
    public void smsLoginKeepsTheTokensTheLastPhoneAndTheHistory() {
        // Canned token reply: the assertions below expect u1 to become the account token, a1 the
        // main-site token and 42 the user id.
        server.answerRaw("/oauth/token", "{\"access_token\":\"a1\",\"refresh_token\":\"r1\","
                + "\"uhome_access_token\":\"u1\",\"uhome_user_id\":\"42\",\"expires_in\":3600}");
        UserDataSource source = UserInjection.provideUserDataSource();

        // blockingFirst waits for the use case's first emission, so the assertions run after the
        // login has finished.
        SmsLogin.ResponseValue result = new SmsLogin(source, BaseInjection.provideNetStateDataSource(), app)
                .executeUseCase(new SmsLogin.RequestValues("13800000000", "123456")).blockingFirst();

        assertTrue(result.getMessage(), result.isSuccess());
        assertEquals("u1", source.getAccount().getToken());
        assertEquals("a1", source.getAccount().getMainSiteToken());
        assertEquals("42", source.getAccount().getId());
        assertEquals("13800000000", source.getLoginConfig().getLastPhone());
        // A login makes the token POST first and the user-info GET next; both are read at offsets
        // from requestsBefore.
        assertEquals("POST /oauth/token", server.getRequests().get(requestsBefore));
        assertEquals("GET /v2/haier/userinfo", server.getRequests().get(requestsBefore + 1));
        assertEquals("13800000000", source.getLoginHistory().getSmsCodeLoginHistoryList().get(0).getName());
        assertEquals("42", UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId());
    }

    @Test
    public void refusedSmsCodeIsAWrongCodeAndNoLogin() {
        // A reply carrying an error field is expected to be mapped to ERROR_WRONG_SMS_CODE rather
        // than a generic failure.
        server.answerRaw("/oauth/token", "{\"error\":\"bad_credentials\",\"error_description\":\"wrong code\"}");

        SmsLogin.ResponseValue result = new SmsLogin(UserInjection.provideUserDataSource(),
                BaseInjection.provideNetStateDataSource(), app)
                .executeUseCase(new SmsLogin.RequestValues("13800000000", "000000")).blockingFirst();

        assertFalse(result.isSuccess());
        assertEquals(SmsLogin.ResponseValue.ERROR_WRONG_SMS_CODE, result.getErrorCode());
    }

    @Test
    public void registerCodeForATakenPhoneSaysAlreadyRegistered() {
        // With success false and phone_number_occupied, the data source should answer
        // ERROR_ALREADY_REGISTERED.
        server.answerRaw("/v2/sms-verification-code/send", "{\"success\":false,\"error\":\"phone_number_occupied\"}");

        SendRegisterSmsCode.ResponseValue result = UserInjection.provideUserDataSource()
                .sendRegisterSmsCode(new SendRegisterSmsCode.RequestValues("13800000000", "t", "ab12c")).blockingFirst();

        assertFalse(result.isSuccess());
        assertEquals(SendRegisterSmsCode.ResponseValue.ERROR_ALREADY_REGISTERED, result.getErrorCode());
    }

    @Test
    public void loginHistoryKeepsTheNewestFirstAndForgetsRemovedAccounts() {
        UserDataSource source = UserInjection.provideUserDataSource();
        source.updateLoginHistory("alice", false);
        source.updateLoginHistory("bob", false);
        // Repeating alice must not add a second entry: once bob is removed, exactly one item is
        // expected.
        source.updateLoginHistory("alice", false);
        // false selects the password history, the same list the updates above wrote to.
        new RemoveLoginHistoryItem(source).executeUseCase(new RemoveLoginHistoryItem.RequestValues("bob", false));

        GetLoginHistory.ResponseValue history = new GetLoginHistory(source).executeUseCase(null).blockingFirst();

        assertEquals(1, history.getPasswordLoginHistoryList().size());
        assertEquals("alice", history.getPasswordLoginHistoryList().get(0).getName());
        // Every update passed false, so the SMS-code history stays empty.
        assertTrue(history.getSmsCodeLoginHistoryList().isEmpty());
    }
}
