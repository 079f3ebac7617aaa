package com.galdarix.uhome.uplus.foundation.source;

import java.util.List;

/**
 * Answer of cancelling device share relations: which relations were cancelled and which not.
 */
public class CancelDeviceSharingResult {

    public static class Data {
        private List<String> successShareUuids;
        private List<String> failureShareUuids;

        public List<String> getSuccessShareUuids() {
            return successShareUuids;
        }

        public List<String> getFailureShareUuids() {
            return failureShareUuids;
        }
    }
}
