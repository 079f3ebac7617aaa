/*
 * Fetches the table-add ad through a Retrofit API that UpCloud builds for the app server at
 * TableAddApi.BASE_URL. The response is converted into the domain model and emitted through an
 * RxJava Observable.
 */
package com.galdarix.uhome.uplus.tableadd.data;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.tableadd.data.net.TableAddApi;
import com.galdarix.uhome.uplus.tableadd.data.net.TableAddDataSource;
import com.galdarix.uhome.uplus.tableadd.domain.TableAddAdsModel;

import io.reactivex.Observable;

public class TableAddRepository implements TableAddDataSource {

    private TableAddApi tabAddApi;

    public TableAddRepository() {
        tabAddApi = UpCloud.getInstance()
                .createRetrofitApi(UplusAppServer.class, TableAddApi.BASE_URL, TableAddApi.class);
    }

    @Override
    public Observable<TableAddAdsModel> queryTableAddAds() {
        return tabAddApi.queryTableAddAds()
                .map(tableAddResponse -> {
                    // Only a successful response that carries data is converted via
                    // castServerData. A failed response, or one with null data, maps to null
                    // instead.
                    if (tableAddResponse.isSuccess() && tableAddResponse.getData() != null) {
                        return tableAddResponse.getData().castServerData();
                    }
                    return null;
                });
    }

}
