/*
 * A Retrofit request for one contacts page. It returns the raw Response so the caller can tell a
 * 204 empty body from data, and Retrofit leaves out If-Modified-Since when date is null.
 */
package zalravo.com.callerid.data.network.rest

import zalravo.com.callerid.data.network.ContactListPayload
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url

interface ContactsApi {
    @GET
    fun getContacts(
        @Url url: String,
        @Header("Accept") accept: String,
        @Header("If-Modified-Since") date: String?,
        @Query("offset") offset: String,
        @Query("limit") limit: Int,
        @Query("type") type: String
    ): Single<Response<ContactListPayload>>
}
