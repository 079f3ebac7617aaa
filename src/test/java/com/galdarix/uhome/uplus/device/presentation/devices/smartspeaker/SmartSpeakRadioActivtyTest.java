/*
 * Creates SmartSpeakRadioActivty and writes a small radiolist.xml into its files directory: one
 * News channel type holding two stations. It then hands a message with what 5 to the activity's
 * handler and checks the parsed channel type list.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The radio screen lists the channel groups of the downloaded radio list. */
@RunWith(RobolectricTestRunner.class)
public class SmartSpeakRadioActivtyTest {

    @Test
    public void downloadedListShowsItsGroupsAndStations() throws Exception {
        SmartSpeakRadioActivty activity = Robolectric.buildActivity(SmartSpeakRadioActivty.class).create().get();
        // The file goes into getFilesDir() under the name radiolist.xml.
        FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "radiolist.xml"));
        out.write(("<radiolist><ChannelType id=\"1\" name=\"News\">"
                + "<station name=\"City FM\" id=\"s1\"/><station name=\"Talk\" id=\"s2\"/>"
                + "</ChannelType></radiolist>").getBytes("UTF-8"));
        // The stream is closed before the handler runs, so every byte is written when the file is
        // read.
        out.close();

        // handleMessage is called directly on this thread instead of being posted through the
        // looper.
        activity.msgHandler.handleMessage(Message.obtain(null, 5));

        // One ChannelType element gives one entry, and its two station elements give two channel
        // data items.
        assertEquals(1, activity.channelTypeList.size());
        assertEquals("News", activity.channelTypeList.get(0).getName());
        assertEquals(2, activity.channelTypeList.get(0).getChannelDataList().size());
    }
}
