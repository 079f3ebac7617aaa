package com.galdarix.uhome.search.service.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A mesh proxy's signal strength is the mean of every advertisement received from it. */
public class ProxyInfoTest {

    @Test
    public void signalStrengthFollowsLaterAdvertisements() {
        ProxyInfo proxy = new ProxyInfo();
        proxy.setAddress("AA:BB:CC:DD:EE:01");
        proxy.addRssi(-60);
        assertEquals(-60, proxy.getRssi());

        proxy.addRssi(-80);
        assertEquals(-70, proxy.getRssi());
    }
}
