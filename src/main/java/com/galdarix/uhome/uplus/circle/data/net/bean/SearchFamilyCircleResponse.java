/*
 * Common response for a family circle search whose Data payload holds the matched posts in
 * homeGroups, a last data time string and a real count. Unlike the outer class, Data has a setter
 * for each field, so callers can replace any of them after parsing.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.circle.domain.model.Post;

import java.util.List;

public class SearchFamilyCircleResponse extends CommonResponse {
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
