/*
 * Checks UpNfcUtil's static helpers. getNfcDataFromTag takes the payload of the first record of
 * the first NDEF message and returns null when the extra is absent or the array is empty.
 * NfcAction.getNfcAction matches the exact value string and returns null for anything else,
 * including null.
 */
package com.galdarix.uhome.uplus.upnfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading an appliance's NFC tag: the payload of its first record says what the tag does. */
@RunWith(RobolectricTestRunner.class)
public class UpNfcUtilTest {

    @Test
    public void tagPayloadIsReadFromTheFirstRecordOfTheFirstMessage() {
        // createMime keeps the bytes as the payload, so the expected string is the payload itself;
        // the second record and the other message must be ignored.
        NdefMessage first = new NdefMessage(
                NdefRecord.createMime("text/plain", "untype=device&did=DEV001".getBytes(StandardCharsets.UTF_8)),
                NdefRecord.createMime("text/plain", "second".getBytes(StandardCharsets.UTF_8)));
        NdefMessage other = new NdefMessage(
                NdefRecord.createMime("text/plain", "other".getBytes(StandardCharsets.UTF_8)));
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{first, other});

        assertEquals("untype=device&did=DEV001", UpNfcUtil.getNfcDataFromTag(intent));
    }

    @Test
    public void tagWithoutMessagesOrWithAnEmptyListGivesNothing() {
        // A TAG_DISCOVERED intent with no message extra at all.
        assertNull(UpNfcUtil.getNfcDataFromTag(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)));

        Intent empty = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // The extra is present but holds an empty array, which must give null, not an index error.
        empty.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[0]);
        assertNull(UpNfcUtil.getNfcDataFromTag(empty));
    }

    @Test
    public void tagActionIsKnownByItsValueOnly() {
        assertEquals(UpNfcUtil.NfcAction.SCENE, UpNfcUtil.NfcAction.getNfcAction("scene"));
        assertEquals(UpNfcUtil.NfcAction.JUMP, UpNfcUtil.NfcAction.getNfcAction("jumpurl"));
        // Matching is case-sensitive and uses the value, not the constant's name: "jumpurl" gives
        // JUMP, but "JUMP" gives null.
        assertNull(UpNfcUtil.NfcAction.getNfcAction("JUMP"));
        assertNull(UpNfcUtil.NfcAction.getNfcAction(null));
    }
}
