/*
 * Parses the cloud's device answer with Gson into MapDataResponseBody, hands its deviceinfos list
 * to RemoteDataParser, and checks the ExtendedInfo records it produces. A second case parses a
 * sparse detail for the same device and merges it over the cached record with
 * DataSourceHelper.mergeExtendedInfo. A third case checks product parsing when configDesc is
 * absent. Gson reads untyped JSON into maps and lists, so the casts rely on deviceinfos being an
 * array.
 */
package com.galdarix.uhome.uplus.device.domain.data.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.device.domain.data.ExtendedInfo;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.MapDataResponseBody;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.RemoteDataParser;
import com.galdarix.uhome.uplus.device.domain.model.ProductInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The cloud's device answer as the older device list reads it: parsed into ExtendedInfo, and a
 * later detail merged into the cached record.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendedInfoParseTest {

    /**
     * Holds one device: baseInfo has its id, online state, name, family and permission, and
     * extendedInfo has its type, brand, warranty, editable flag and config steps.
     */
    private static final String LIST = "{\"retCode\":\"00000\",\"retData\":{\"deviceinfos\":[{"
            + "\"baseInfo\":{\"deviceId\":\"D1\",\"isOnline\":true,\"deviceName\":\"Fridge\",\"familyId\":\"F1\","
            + "\"permission\":{\"authType\":\"share\",\"auth\":{\"control\":true,\"set\":false,\"view\":true}}},"
            + "\"extendedInfo\":{\"typeId\":\"T1\",\"brand\":\"B\",\"warrantyDays\":365,\"isEditable\":1,"
            + "\"configDesc\":[\"plug in\",\"press\"],\"isNetProd\":\"1\"}}]}}";

    @Test
    public void listAnswerGivesRecordsWithFallbacksAndPermission() {
        MapDataResponseBody body = new Gson().fromJson(LIST, MapDataResponseBody.class);
        assertTrue(body.isSuccess());
        // getRetData gives an untyped map, so the deviceinfos value is cast to List before
        // parsing.
        List<ExtendedInfo> list = RemoteDataParser.createExtendedInfoList((List<?>) body.getRetData().get("deviceinfos"));

        assertEquals(1, list.size());
        ExtendedInfo info = list.get(0);
        // identify returns the deviceId from baseInfo.
        assertEquals("D1", info.identify());
        // No devAppName is given, so the display name is taken from baseInfo's deviceName; the
        // merge test shows that devAppName takes its place when present.
        assertEquals("Fridge", info.getDisplayName());
        assertEquals("T1", info.getTypeId());
        assertTrue(info.isOnline());
        // Gson reads numbers in an untyped map as Double, so 365 arrives as 365.0, and the parser
        // turns it into the int compared here.
        assertEquals(365, info.getWarranty());
        assertEquals(1, info.getEditable());
        // The configDesc array becomes a String array in the same order.
        assertArrayEquals(new String[]{"plug in", "press"}, info.getConfigSteps());
        assertEquals("share", info.getPermission().getAuthType());
        assertTrue(info.getPermission().getAuth().isCtrl());
        // control true maps to isCtrl, and set false maps to isEdit.
        assertFalse(info.getPermission().getAuth().isEdit());
    }

    @Test
    public void detailMergesIntoCachedRecordKeepingWhatItLacks() {
        MapDataResponseBody body = new Gson().fromJson(LIST, MapDataResponseBody.class);
        ExtendedInfo cached = RemoteDataParser.createExtendedInfoList((List<?>) body.getRetData().get("deviceinfos")).get(0);
        ExtendedInfo detail = RemoteDataParser.createExtendedInfo(new Gson().fromJson(
                "{\"baseInfo\":{\"deviceId\":\"D1\",\"isOnline\":false},\"extendedInfo\":{\"devAppName\":\"Kitchen fridge\"}}",
                java.util.Map.class));

        ExtendedInfo merged = DataSourceHelper.mergeExtendedInfo(cached, detail);

        // The detail's devAppName replaces the display name taken from deviceName.
        assertEquals("Kitchen fridge", merged.getDisplayName());
        // Brand and family are missing from the detail, so the merge keeps the cached values.
        assertEquals("B", merged.getBrand());
        assertEquals("F1", merged.getFamilyId());
        // The detail's isOnline of false overrides the cached true, so a false that is present is
        // not treated as missing.
        assertFalse(merged.isOnline());
        // The detail has no permission, so the cached permission survives the merge.
        assertEquals("share", merged.getPermission().getAuthType());
    }

    @Test
    public void productWithoutConfigStepsIsStillListed() {
        List<ProductInfo> products = RemoteDataParser.createConfigInfo(new Gson().fromJson(
                "{\"prodInfos\":[{\"prodNo\":\"P1\",\"model\":\"XQG-1\"}]}", java.util.Map.class));

        assertEquals(1, products.size());
        assertEquals("P1", products.get(0).getProdNo());
        // A product without configDesc is still listed, with an empty list rather than null.
        assertTrue(products.get(0).getConfigDesc().isEmpty());
    }
}
