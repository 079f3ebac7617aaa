/*
 * Feeds byte arrays to the ear thermometer's converter and checks the temperature attribute it
 * returns, and how it recognises a device by its name. In these cases the reading is the third and
 * fourth bytes taken as an unsigned high and low pair, in tenths of a degree. The pair 0xFF 0xFF
 * means no reading and gives an empty list, while empty or null input gives null. Recognising a
 * device fills in its type, id and manufacturer; a device that does not match keeps a null id.
 */
package com.fensatra.bluetooth.dataConversion.bp.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;

import org.junit.Test;

import java.util.List;

/** Health devices over Bluetooth: the ear thermometer's bytes become a reported temperature. */
public class DataConversionTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own converter.
     */
    private final DataConversion conversion = new DataConversion();

    @Test
    public void temperatureBytesBecomeOneAttribute() {
        // high byte 1, low byte 109: (256 + 109) / 10
        List<Attribute> attributes = conversion.dataConversion(new byte[]{0, 0, 1, 109}, "");
        assertEquals(1, attributes.size());
        // ccval is the attribute name under which the converter reports the temperature.
        assertEquals("ccval", attributes.get(0).getName());
        assertEquals("36.5", attributes.get(0).getValue());
    }

    @Test
    public void negativeLowByteIsReadUnsigned() {
        // low byte -56 is 200: (256 + 256 - 56) / 10
        assertEquals("45.6", conversion.dataConversion(new byte[]{0, 0, 1, -56}, "").get(0).getValue());
        // high byte 0: only the low byte counts
        assertEquals("20.0", conversion.dataConversion(new byte[]{0, 0, 0, -56}, "").get(0).getValue());
    }

    @Test
    public void noReadingAndNoDataAreDropped() {
        // The bytes -1, -1 are 0xFF 0xFF, which counts as no reading and gives an empty list
        // rather than null.
        assertTrue(conversion.dataConversion(new byte[]{0, 0, -1, -1}, "").isEmpty());
        // Returns null, not an empty list, when there are no bytes at all; the cast gives the null
        // argument the byte[] type.
        assertNull(conversion.dataConversion(new byte[0], ""));
        assertNull(conversion.dataConversion((byte[]) null, ""));
    }

    @Test
    public void recognisesTheThermometerByNameAndNamesIt() {
        AbstractDevice device = device("CSR-SP", "00:11:22:33:44:55");
        // The name CSR-SP is what makes this device match, and the checks below show that
        // isCurrentDevice also fills in its fields.
        assertTrue(conversion.isCurrentDevice(device));
        assertEquals("110872441850c110150500000000000000000000000000000000000000000000", device.getDeviceType());
        // The id joins "01", the device type and the MAC without colons, separated by dashes.
        assertEquals("01-110872441850c110150500000000000000000000000000000000000000000000-001122334455",
                device.getDeviceId());
        assertEquals("倍泰", device.getManufacturer().getName());

        AbstractDevice other = device("OTHER", "00:11:22:33:44:66");
        assertFalse(conversion.isCurrentDevice(other));
        // A device that does not match is given no id.
        assertNull(other.getDeviceId());
    }

    private static AbstractDevice device(String name, String mac) {
        // A stub device whose abstract methods all return zero or null; only its name and MAC are
        // set.
        AbstractDevice device = new AbstractDevice() {
            @Override
            public int getState() {
                return 0;
            }

            @Override
            public List<Attribute> getAttributeList() {
                return null;
            }

            @Override
            public Attribute getAttribute(String name) {
                return null;
            }

            @Override
            public List<Alarm> getAlarmList() {
                return null;
            }

            @Override
            protected int execOperation(List<Attribute> attributes, String key, Object para) {
                return 0;
            }
        };
        device.setName(name);
        device.setMac(mac);
        return device;
    }
}
