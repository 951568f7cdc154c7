/*
 * A Retrofit endpoint for the current account, together with its JSON shape; the full URL is
 * passed on each call because the host varies by account.
 */
package zalravo.com.callerid.data.network.rest

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface AccountApi {
    @GET
    fun getCurrentAccount(@Url url: String): Single<CurrentAccountPojo>
}

/**
 * The defaults let a response without current_user still parse, with an empty id and both rights
 * false.
 */
class CurrentAccountPojo(@SerializedName("current_user") val currentUser: CurrentUserPojo = CurrentUserPojo())

class CurrentUserPojo(
    val id: String = "",
    val name: String = "",
    val picture: String = "",
    @SerializedName("export_contacts") val exportContacts: Boolean = false,
    @SerializedName("export_companies") val exportCompanies: Boolean = false
)
