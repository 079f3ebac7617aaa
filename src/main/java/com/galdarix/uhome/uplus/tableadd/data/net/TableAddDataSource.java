/*
 * Source of table-add ads, so that the use case depends only on this interface.
 */
package com.galdarix.uhome.uplus.tableadd.data.net;

import com.galdarix.uhome.uplus.tableadd.domain.TableAddAdsModel;

import io.reactivex.Observable;

public interface TableAddDataSource {

    Observable<TableAddAdsModel> queryTableAddAds();

}
