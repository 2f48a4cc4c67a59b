/*
 * Wraps the language-list calls of CallService with the stored user token. It turns each HTTP
 * response into a MasterLanguageResponse, using an empty instance when the call is unsuccessful or
 * the body is null, and saves its language_list with Hawk. callLanguageList can return a
 * Hawk-stored object without a network call, while callMasterLanguageList always calls the
 * service.
 */
package queq.hospital.counter.dialog.queue.type

import com.orhanobut.hawk.Hawk

import io.reactivex.Flowable
import io.reactivex.Single

import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.requestmodel.LanguageListRequest
import queq.hospital.counter.service.CallService

class QueueTypeDataSource(
    private val userToken: String,
    private val service: CallService
) {

    companion object{
        const val HAWK_LANGUAGE = "language_dao"
    }

    fun callLanguageList(request: LanguageListRequest): Flowable<MasterLanguageResponse> {
        // The typed null default makes a missing entry come back as null, which selects the
        // network path.
        val cache: MasterLanguageResponse? = Hawk.get(HAWK_LANGUAGE, null as MasterLanguageResponse?)
        return if (cache == null) {
            service.callLanguageList(userToken, request)
                .map { response ->
                    val body = response.body()
                    // Only an error from the upstream stream itself is passed on; a non-2xx status
                    // or an empty body becomes an empty response.
                    if (response.isSuccessful && body != null) {
                        if (body.return_code == "0000") {
                        }
                        body
                    } else MasterLanguageResponse()
                }.map { response ->
                    Hawk.put("LANGUAGE_LIST", response.language_list)
                    // The list is stored before the response is emitted, and this also happens for
                    // the empty fallback response.
                    response
                }
        } else {
            // just emits the stored object once and then completes, so the service is not
            // contacted.
            Flowable.just(cache)
        }
    }

    /**
     * It maps the response and stores the list the same way as callLanguageList, but it returns a
     * Single and never checks the stored value.
     */
    fun callMasterLanguageList(request: LanguageListRequest): Single<MasterLanguageResponse> {
        return service.masterLanguageList(userToken, request)
            .map { response ->
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    if (body.return_code == "0000") {
                    }
                    body
                } else MasterLanguageResponse()
            }.map { response ->
                Hawk.put("LANGUAGE_LIST", response.language_list)
                response
            }
    }
}
