/*
 * Feeds hand-written JSON replies into the app's result classes and checks the fields each class
 * exposes. Each test builds a JSONObject, hands it to a constructor or to parserJson, and reads
 * the values back through getters. Robolectric supplies a working org.json on the JVM, and no
 * state is shared between tests. The cases cover nested objects, pages picked by a type key,
 * integer flags read as booleans, and missing lists or keys that fall back to empty values.
 */
package com.galdarix.uhome.uplus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Response models of the app cloud, read by the result classes that parse them. */
@RunWith(RobolectricTestRunner.class)
public class CloudResultParsingTest {

    @Test
    public void homeInfoCarriesTheHomeAndItsMembers() throws Exception {
        JSONObject json = new JSONObject("{\"homeInfo\":{\"homeId\":11,\"homeName\":\"Home\"},"
                + "\"users\":[{\"userId\":\"u1\",\"username\":\"ann\",\"chief\":true,\"homeId\":99}],"
                + "\"unSyncCount\":2}");
        HDHomComInfoResult result = new HDHomComInfoResult(json);
        assertEquals("Home", result.getHomInfos().getHomeName());
        HomUserInfo user = result.getHomUserInfos().get(0);
        assertEquals("u1", user.getUserId());
        // The user entry carries its own homeId of 99, yet 11 is expected, so the member's home id
        // comes from the enclosing homeInfo object and not from the user entry.
        assertEquals(11L, user.getHomeId());
        assertTrue(user.isChief());
    }

    @Test
    public void startPagesAreFoundByTheirType() throws Exception {
        HDStartPage page = new HDStartPage();
        page.parserJson(new JSONObject("{\"pages\":[{\"type\":\"B\",\"imageUrl\":\"b.png\"},"
                + "{\"type\":\"A\",\"imageUrl\":null,\"jumpUrl\":\"j\"}]}"));
        // Pages are matched by their type field and not by position: B is first in the array and
        // is still returned by getPageB.
        assertEquals("b.png", page.getStartPage().getPageB().getImageUrl());
        // A JSON null imageUrl is read back as an empty string, not as null.
        assertEquals("", page.getStartPage().getPageA().getImageUrl());

        HDStartPage empty = new HDStartPage();
        empty.parserJson(new JSONObject("{\"pages\":[{\"type\":\"C\"}]}"));
        // Type C fills neither slot, so getPageA stays null rather than becoming an empty page.
        assertNull(empty.getStartPage().getPageA());
    }

    @Test
    public void recommendationsAreSharedOnlyWhenFlaggedOne() throws Exception {
        RecommendResult result = new RecommendResult(new JSONObject("{\"moreUrl\":\"m\",\"personalRecommends\":["
                + "{\"recommId\":\"r1\",\"isShare\":1,\"isLogin\":1},{\"recommId\":\"r2\",\"isShare\":2}]}"));
        // An isShare of 1 becomes true, while isLogin keeps its raw integer value.
        assertTrue(result.getPersonalRecommends().get(0).isShare());
        assertEquals(1, result.getPersonalRecommends().get(0).getIsLogin());
        // The flag is not treated as a nonzero check: an isShare of 2 reads as not shared.
        assertFalse(result.getPersonalRecommends().get(1).isShare());
    }

    @Test
    public void aReplyWithoutItsListGivesAnEmptyList() throws Exception {
        // The reply has no list key at all, and the result still gives an empty, non-null list.
        assertTrue(new HDCommResult(new JSONObject("{\"moreUrl\":\"m\"}"), "u1").getCommList().isEmpty());
        // The data object is present but empty, so the groups list is empty while retCode stays
        // readable through the base result.
        HDGetRecommendUserGroup groups = new HDGetRecommendUserGroup(new JSONObject("{\"retCode\":\"00000\",\"data\":{}}"));
        assertTrue(groups.getGroups().isEmpty());
        assertEquals("00000", groups.getSaasBaseResult().getRetCode());
        HDGetEssenceDetails post = new HDGetEssenceDetails(new JSONObject(
                "{\"retCode\":\"00000\",\"data\":{\"eliteId\":\"e1\",\"title\":\"Tips\"}}"));
        assertEquals("Tips", post.getGroupElite().getTitle());
        // The post has no contents key, and its contents list comes back empty rather than null.
        assertTrue(post.getGroupElite().getContentsList().isEmpty());
    }

    @Test
    public void serviceRecommendationsWithoutTheirListAreEmpty() throws Exception {
        ServiceRecommResult result = new ServiceRecommResult(new JSONObject("{\"moreUrl\":\"m\"}"));
        // moreUrl is read even though the list beside it is missing.
        assertEquals("m", result.getMoreUrl());
        assertTrue(result.getPersonalRecommends().isEmpty());
    }

    @Test
    public void aStringResultTakesTheNamedKeyOnly() throws Exception {
        JSONObject json = new JSONObject("{\"ProfileLink\":\"http://p\"}");
        assertEquals("http://p", new HDStringResult(json, "ProfileLink").getValue());
        // A key that is absent from the JSON gives an empty string, so the result reads only the
        // key named in its constructor.
        assertEquals("", new HDStringResult(json, "time").getValue());
    }
}
