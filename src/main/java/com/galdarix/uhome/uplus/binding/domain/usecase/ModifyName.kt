/*
 * Renames a device through the wisdom server, emitting true on success. A failed response becomes
 * a ModifyNameException carrying retCode and retInfo, so callers can compare the code against the
 * ERROR_ constants declared here.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class ModifyName: RxUseCase<ModifyName.Request, Boolean>() {

    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }

    override fun buildUseCaseObservable(request: Request): Observable<Boolean> {
        Log.logger().debug("BindingDevice ModifyName parameter=$request")
        return dataSource.modifyName(request)
           .map { value ->
               if (value.isSuccess) {
                   true
               } else {
                   Log.logger().debug("BindingDevice ModifyName is failure error ={},{}",value.retCode,value.retInfo)
                   // Thrown inside map, so RxJava delivers it to the subscriber's onError rather
                   // than letting it escape.
                   throw ModifyNameException(value.retCode,value.retInfo)
               }
            }
    }

    companion object{
        const val ERROR_B00007 = "B00007"
        const val ERROR_B00009 = "B00009"
        const val ERROR_B00010 = "B00010"
        const val ERROR_B00014 = "B00014"
        const val ERROR_B00011 = "B00011"
    }

    /**
     * Every field has a default, so callers can set any subset by name; the data class toString
     * supplies the logged parameter text.
     */
    data class Request(val deviceId:String?="", val deviceName:String?="", val familyId:String?="", val checkLevel2:Boolean=false,val type:Int= 1) : RequestValues

}
