/*
 * Caches per-device session keys for the whole process, keyed by deviceTmpId and fetched over HTTP
 * on demand. getSessionKey is meant to be polled. Each entry moves from IDLE to QUERYING to DONE,
 * or back to IDLE on a network error or unsuccessful response, so the next poll retries. Callers
 * receive null until an entry reaches DONE, and entries are never removed here.
 */
package com.galdarix.uhome.search.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.bean.dto.SessionKeyInfoDto;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.SessionKeyResponse;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionKeyCache {
    private static final Map<String, CacheEntry> sessionCache = new ConcurrentHashMap<>();

    /**
     * 获取SessionKey
     */
    public static SessionKeyInfoDto getSessionKey(UHomeDeviceInfo deviceInfo) {
        final String deviceTmpId = deviceInfo.getDeviceTmpId();

        CacheEntry entry = sessionCache.get(deviceTmpId);
        if (entry == null) {
            entry = createEntry(deviceTmpId);
            sessionCache.put(deviceTmpId, entry);
        }

        // A request is in flight, so the caller gets null and no second request is sent.
        if (entry.state == SessionKeyState.STATE_QUERYING) {
            return null;
        }

        // An idle entry triggers a query, but the caller still gets null now. A later poll returns
        // the key once the response has succeeded.
        if (entry.state == SessionKeyState.STATE_IDLE) {
            querySessionKey(deviceInfo, entry);
            return null;
        }

        return entry.sessionKey;
    }

    /**
     * Returns true as soon as any entry exists, even while it is still idle or querying. It does
     * not mean a key has been obtained.
     */
    public static boolean hasSession(String deviceTmpId) {
        if (TextUtils.isEmpty(deviceTmpId)) {
            return false;
        }
        return sessionCache.containsKey(deviceTmpId);
    }

    private static void querySessionKey(UHomeDeviceInfo deviceInfo, CacheEntry entry) {
        final ConfigurableDeviceInfo configurableDeviceInfo = deviceInfo.getConfigurableInfo();
        final QCDeviceInfo qcDeviceInfo = deviceInfo.getQCDeviceInfo();

        final String prodCode = configurableDeviceInfo.getProductCode();
        // Without a product code, no request is sent and the entry stays IDLE. Each later poll
        // repeats this check.
        if (TextUtils.isEmpty(prodCode)) {
            return;
        }

        uSDKLogger.d("querySessionKeyAndRSSI start %s", deviceInfo);
        // The state is set before the request is sent, so polls made during the request return
        // null instead of sending duplicates.
        entry.state = SessionKeyState.STATE_QUERYING;
        final Map<String, Object> args = new HashMap<>(4);

        args.put("mac", configurableDeviceInfo.getDevId());
        args.put("appTypeName", configurableDeviceInfo.getAppTypeName());
        args.put("keyVersion", configurableDeviceInfo.getKeyVer());
        args.put("productCode", prodCode);
        final String userId = SDKRuntime.getInstance().getUserId();
        // The userId argument is added only when it is not blank.
        if (StringUtil.isNotBlank(userId)) {
            args.put("userId", userId);
        }

        HttpRequestManager.getInstance().queryDevAuthSessionKey(args, new IResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSessionKeyResponse((SessionKeyResponse) object);
            }

            @Override
            public void onError(Exception e) {
                uSDKLogger.d("querySessionKeyAndRSSI onError %s", e);
                // Going back to IDLE lets the next getSessionKey poll retry.
                entry.state = SessionKeyState.STATE_IDLE;
            }

            public void handleSessionKeyResponse(SessionKeyResponse resp) {
                uSDKLogger.d("querySessionKeyAndRSSI success %s %s", resp, deviceInfo);
                // On success, the device's invalid-session flag is cleared, the payload is stored,
                // and the entry becomes DONE. Any other response returns the entry to IDLE for a
                // retry.
                if (resp.isSuccess()) {
                    qcDeviceInfo.setInvalidSessionKey(false);
                    entry.sessionKey = resp.getPayload();
                    entry.state = SessionKeyState.STATE_DONE;
                } else {
                    entry.state = SessionKeyState.STATE_IDLE;
                }
            }
        });
    }

    private static CacheEntry createEntry(String deviceTmpId) {
        final CacheEntry entry = new CacheEntry();
        entry.deviceTmpId = deviceTmpId;
        return entry;
    }

    /**
     * The values stored in CacheEntry.state.
     */
    interface SessionKeyState {
        int STATE_IDLE = 0;
        int STATE_QUERYING = 1;
        int STATE_DONE = 2;
    }

    /**
     * A mutable entry shared between the cache map and the HTTP callback. Its initial state of 0
     * is STATE_IDLE.
     */
    static class CacheEntry {
        String deviceTmpId;
        SessionKeyInfoDto sessionKey = null;
        int state = 0;
    }
}
