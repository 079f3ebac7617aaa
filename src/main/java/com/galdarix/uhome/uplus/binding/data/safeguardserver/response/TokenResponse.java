package com.galdarix.uhome.uplus.binding.data.safeguardserver.response;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * A token of the safeguard server: the gateway's access token, or a configuration token (with the
 * region and secret the device is configured with).
 */
public class TokenResponse extends CommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private String region;
        private String secret;

        public String getToken() {
            return token;
        }

        public String getRegion() {
            return region;
        }

        public String getSecret() {
            return secret;
        }
    }
}
