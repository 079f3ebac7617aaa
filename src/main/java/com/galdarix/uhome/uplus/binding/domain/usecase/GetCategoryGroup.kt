/*
 * Fetches the category group list from the wisdom server, sending the caller's md5 so the reply
 * can be compared. The reply is stored in bind persistence only when its md5 is non-empty and
 * differs from the one sent. On success the observable emits true whether or not anything was
 * stored.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import android.text.TextUtils
import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.GetCategoryGroupListRequest
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CategoryGroupResponse
import io.reactivex.Observable

class GetCategoryGroup : RxUseCase<String, Boolean>() {

    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }

    override fun buildUseCaseObservable(md5: String?): Observable<Boolean> {
        val data = GetCategoryGroupListRequest(md5)

        return dataSource.getCategoryGroupList(data)
            .map {
                // Throwing inside map makes the observable emit an error instead of a value.
                if (!it.isSuccess || it.data == null) {
                    throw Exception("get data is failure")
                }
                //md5 值不相等且不为空时才更新
                if (!TextUtils.isEmpty(it.data.md5) && it.data.md5 != md5) {
                    setCategoryDataToDb(it)
                }
                true
            }
    }

    private fun setCategoryDataToDb(it: CategoryGroupResponse) {
        DeviceBindPersistence.WifiPersistence.getInstance().setCategoryDataPref(it)
    }
}
