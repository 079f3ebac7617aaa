/*
 * Feeds raw strings to CommunityMessageFilter and MessageCancleFilter and checks each
 * FilterResult: whether msgName matched, and which action and key the result carries.
 */
package com.galdarix.uhome.uplus.message.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.message.domain.FilterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Received messages routed by name to the receivers of community messages and of cancels. */
@RunWith(RobolectricTestRunner.class)
public class MessageFilterTest {

    @Test
    public void aCommunityMessageGoesToTheCommunityReceiver() {
        FilterResult result = new CommunityMessageFilter().accept("{\"msgName\":\"imserver_community_message\",\"body\":{}}");

        assertTrue(result.isMatch());
        assertEquals("com.galdarix.uhome.uplus.message.community", result.getAction());
        assertEquals("data", result.getKey());
    }

    @Test
    public void otherNamesAndTextThatIsNotJsonAreNotTaken() {
        assertFalse(new CommunityMessageFilter().accept("{\"msgName\":\"UPN_CANCEL\"}").isMatch());
        // Text that cannot be parsed gives a result that does not match, rather than an exception.
        assertFalse(new CommunityMessageFilter().accept("not json").isMatch());

        assertTrue(new MessageCancleFilter().accept("{\"msgName\":\"UPN_CANCEL\"}").isMatch());
        // Matching on msgName is case-sensitive: UPN_CANCEL matches and upn_cancel does not.
        assertFalse(new MessageCancleFilter().accept("{\"msgName\":\"upn_cancel\"}").isMatch());
        // A result for the unparseable input "[" still carries the cancel action, so the action
        // does not depend on a match.
        assertEquals("com.galdarix.uhome.uplus.MESSAGE_CANCLE", new MessageCancleFilter().accept("[").getAction());
    }
}
