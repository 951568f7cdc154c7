/*
 * An account entry read from JSON with every field optional; a missing domain_zone reads as an
 * empty string.
 */
package zalravo.com.callerid.data.models.auth

import com.google.gson.annotations.SerializedName

data class AuthAccountPojo(
    val id: String? = null,
    val name: String? = null,
    val subdomain: String? = null,
    @SerializedName("domain_zone") val domainZone: String = ""
)
