/*
 * Common response for the family circle list whose Data payload carries two separate post lists,
 * homeGroups and changedHomeGroups, plus a last data time string and a real count. Data has a
 * getter and a setter for each field, so callers can read or replace any of them after parsing.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.circle.domain.model.Post;

import java.util.List;

public class ShowFamilyCircleResponse extends CommonResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing response object.
     */
    public class Data {
        private String lastDataTime;
        private int realCount;
        private List<Post> homeGroups;
        private List<Post> changedHomeGroups;

        public List<Post> getChangedHomeGroups() {
            return changedHomeGroups;
        }

        public void setChangedHomeGroups(List<Post> changedHomeGroups) {
            this.changedHomeGroups = changedHomeGroups;
        }

        public List<Post> getHomeGroups() {
            return homeGroups;
        }

        public void setHomeGroups(List<Post> homeGroups) {
            this.homeGroups = homeGroups;
        }

        public String getLastDataTime() {
            return lastDataTime;
        }

        public void setLastDataTime(String lastDataTime) {
            this.lastDataTime = lastDataTime;
        }

        public int getRealCount() {
            return realCount;
        }

        public void setRealCount(int realCount) {
            this.realCount = realCount;
        }
    }
}
