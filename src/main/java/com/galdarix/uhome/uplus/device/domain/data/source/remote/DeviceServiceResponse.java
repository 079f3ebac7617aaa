package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * Answer of the device services request; its data holds the recommendations, the services and
 * the knowledge entries.
 */
public class DeviceServiceResponse extends CommonResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Recommend recommend;
        private List<DevServiceNetData> service;
        private List<DevKnowledgeData> knowledge;

        public Recommend getRecommend() {
            return recommend;
        }

        public List<DevServiceNetData> getService() {
            return service;
        }

        public List<DevKnowledgeData> getKnowledge() {
            return knowledge;
        }
    }

    public static class Recommend {
        private String moreUrl;
        private List<RecommendNetData> personalRecommends;

        public String getMoreUrl() {
            return moreUrl;
        }

        public List<RecommendNetData> getPersonalRecommends() {
            return personalRecommends;
        }
    }
}
