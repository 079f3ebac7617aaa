/*
 * Maps the voice corpus response: under data it holds a list of corpus strings and an isJoin flag,
 * on top of the common response fields.
 */
package com.galdarix.uhome.uplus.binding.data.appserver.response;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * 获取厂家播报语的接口 应答响应实体
 */
public class VoiceCorpusResponse extends CommonResponse {

    private VoiceCorpusBean data;

    public VoiceCorpusBean getData() {
        return data;
    }

    public void setData(VoiceCorpusBean data) {
        this.data = data;
    }

    /**
     * isJoin is kept as a string, so callers compare its text rather than reading a boolean; its
     * allowed values are not defined here.
     */
    public class VoiceCorpusBean {

        /*语料列表*/
        private List<String> corpus;
        /*是否接入语音*/
        private String isJoin;

        public List<String> getCorpus() {
            return corpus;
        }

        public void setCorpus(List<String> corpus) {
            this.corpus = corpus;
        }

        public String getIsJoin() {
            return isJoin;
        }

        public void setIsJoin(String isJoin) {
            this.isJoin = isJoin;
        }
    }
}
