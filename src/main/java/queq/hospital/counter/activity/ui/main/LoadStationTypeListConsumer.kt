/*
 * Caches the type list from a "0000" TypeListResponse in Hawk under the key "stationTypeList".
 * Other codes, and a null or empty list, leave the stored value untouched.
 */
package queq.hospital.counter.activity.ui.main

import com.orhanobut.hawk.Hawk
import io.reactivex.functions.Consumer
import queq.hospital.counter.responsemodel.TypeListResponse

internal object LoadStationTypeListConsumer :
    Consumer<TypeListResponse> {
    override fun accept(typeListResponse: TypeListResponse) {
        when (typeListResponse.return_code) {
            "0000" -> {
                // The null test guards the !! below. The empty test keeps an empty list from
                // replacing a previously cached one.
                if (typeListResponse.type_list != null &&
                    typeListResponse.type_list!!.isNotEmpty() == true
                ) {
                    Hawk.put("stationTypeList",
                        typeListResponse.type_list!!)
                }
            }
        }
    }
}
