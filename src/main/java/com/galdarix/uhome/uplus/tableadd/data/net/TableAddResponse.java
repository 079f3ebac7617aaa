/*
 * Holds the server's reply for the table page's greeting ad and turns its data part into a
 * TableAddAdsModel for the domain layer.
 */
package com.galdarix.uhome.uplus.tableadd.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.tableadd.domain.TableAddAdsModel;

/**
 * The greeting ad of the table page: its title and picture.
 */
public class TableAddResponse extends CommonResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String picUrl;

        /**
         * Each call builds a new model, copying title and picUrl as they are, nulls included.
         */
        public TableAddAdsModel castServerData() {
            TableAddAdsModel model = new TableAddAdsModel();
            model.setTabAddTitle(title);
            model.setTabAddPicUrl(picUrl);
            return model;
        }
    }
}
