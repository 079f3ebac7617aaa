package com.galdarix.uhome.uplus.upnfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.TextView;

import com.galdarix.uhome.uplus.upnfc.R;
import com.galdarix.uhome.uplus.upnfc.presentation.UpNfcWriteActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Writing an NFC tag: the write page, opened by its native address with an appliance, writes the address that
 * UpNfcActivity reads (URI record + app record) to the tag the user holds to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class UpNfcWriteTest {

    /**
     * Technology code placed both in the tag's tech list and in its connected-technology field.
     */
    private static final int NDEF = 6; // TagTechnology.NDEF

    /** A writable NDEF tag of the given size whose tag service (the NFC service, hidden INfcTag) keeps what is written. */
    private static Tag tag(int maxSize, List<NdefMessage> written) throws Exception {
        Class<?> service = Class.forName("android.nfc.INfcTag");
        // Every tag operation reaches this handler; each method it does not name gets 0, false or
        // null according to its return type, because returning null for a primitive return type
        // from a proxy throws NullPointerException.
        Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (p, m, args) -> {
            switch (m.getName()) {
                case "ndefWrite":
                    // The message is the second argument of ndefWrite; recording it is the only
                    // side effect, and 0 is returned for the write's status.
                    written.add((NdefMessage) args[1]);
                    return 0;
                case "isNdef":
                case "isTagUpToDate":
                // Reporting the tag as NDEF, up to date and present lets the write go ahead.
                case "isPresent":
                    return true;
                default:
                    return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
            }
        });
        Bundle ndef = new Bundle();
        // ndefmaxlength is the size limit the write page checks the message against, so 8 fails
        // and 1024 fits.
        ndef.putInt("ndefmaxlength", maxSize);
        ndef.putInt("ndefcardstate", 2); // read-write
        ndef.putInt("ndeftype", 2);
        // Builds the tag with its id, its single NDEF technology with that technology's extras,
        // and the proxy as its service.
        Tag tag = Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, service)
                .newInstance(new byte[]{1, 2, 3, 4}, new int[]{NDEF}, new Bundle[]{ndef}, 1, 0L, proxy);
        // Robolectric's ShadowBasicTagTechnology.connect() only flips a flag; the framework's connect marks the tag.
        Field connected = Tag.class.getDeclaredField("mConnectedTechnology");
        connected.setAccessible(true);
        // Marks NDEF as connected so that Ndef operations on this tag see it as connected.
        connected.setInt(tag, NDEF);
        return tag;
    }

    @Test
    public void tagHeldToThePhoneGetsTheAppliancesAddressAndATooSmallOneIsRefused() throws Exception {
        Field instance = VirtualDomain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the VirtualDomain singleton so initialize builds a fresh one for this test.
        instance.set(null, null);
        VirtualDomain.initialize(RuntimeEnvironment.getApplication());
        // As the app's start (NebulaVdnPreInit) sets it: native:// addresses go to the default launcher.
        VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);
        // goToPage starts the write page from this activity, so the started intent can be taken
        // from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The address carries displayname as well, but the written URI checked below leaves it
        // out.
        VirtualDomain.getInstance().goToPage("native://" + UpNfcWriteActivity.class.getName()
                + "?untype=device&did=D1&model=M%201&displayname=Fridge");
        Intent open = shadowOf(host).getNextStartedActivity();
        assertNotNull(open);
        // Started with the intent goToPage produced, so the page sees the address's query.
        ActivityController<UpNfcWriteActivity> controller = Robolectric.buildActivity(UpNfcWriteActivity.class, open)
                .setup();
        UpNfcWriteActivity page = controller.get();
        TextView title = page.findViewById(R.id.big_title_msg);
        assertEquals(page.getString(R.string.nfc_write_big_title), title.getText().toString()); // ready for a tag

        List<NdefMessage> written = new ArrayList<>();
        // The 8-byte tag is too small for the message: nothing reaches ndefWrite and the page
        // shows the length error.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(8, written)));
        assertEquals(0, written.size());
        assertEquals(page.getString(R.string.nfc_write_length_err),
                ((TextView) page.findViewById(R.id.txt_nfc_write_msg)).getText().toString());

        // Pressing OK after the error readies the page for another tag.
        page.findViewById(R.id.bt_nfc_ok).performClick(); // retry
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(1024, written)));
        assertEquals(1, written.size());
        // Only untype, did and model go into the tag address, and model keeps its
        // percent-encoding.
        assertEquals("http://app.example/uplusapp/nfc/index.html?untype=device&did=D1&model=M%201",
                written.get(0).getRecords()[0].toUri().toString());
        // The second record is the application record, whose payload is the package name.
        assertEquals(page.getPackageName(), new String(written.get(0).getRecords()[1].getPayload()));
        assertEquals(page.getString(R.string.nfc_write_big_title_success), title.getText().toString());
    }
}
