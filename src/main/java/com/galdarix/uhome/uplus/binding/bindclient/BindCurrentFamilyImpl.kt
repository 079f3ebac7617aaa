/*
 * Looks up the current family's id off the main thread and reports it to a callback on the main
 * thread, wrapped in a BindFamilyInfo.
 */
package com.galdarix.uhome.uplus.binding.bindclient

import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindFamilyInfoCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.IBindCurrentFamily
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class BindCurrentFamilyImpl : IBindCurrentFamily {

    override fun getCurrentFamily(callback: BindFamilyInfoCallback) {

        Observable.just("").map {
            // No current family yields an empty id, not null.
            UpUserDomainInjection.provideUserDomain().user.currentFamily?.familyId() ?: ""
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            callback.callback(BindFamilyInfo(it))
        }, {
            // Any error in the lookup reports a null id instead.
            callback.callback(BindFamilyInfo(null))
        })
    }
}
