package com.galdarix.uhome.uplus.foundation.source;

import java.util.Collections;
import java.util.List;

/**
 * Answer of a family device operation (unbind, move): the ids of the devices it succeeded and
 * failed for.
 */
public class FamilyDeviceResult {

    public static class Data {
        private List<String> successIds;
        private List<String> failureIds;

        public Data(List<String> successIds, List<String> failureIds) {
            this.successIds = successIds;
            this.failureIds = failureIds;
        }

        /**
         * Never null: an absent list reads as empty.
         */
        public List<String> getSuccessIds() {
            return successIds == null ? Collections.<String>emptyList() : successIds;
        }

        public List<String> getFailureIds() {
            return failureIds == null ? Collections.<String>emptyList() : failureIds;
        }
    }
}
