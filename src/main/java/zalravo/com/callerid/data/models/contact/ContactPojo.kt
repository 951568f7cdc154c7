/*
 * A contact as read from the CRM's JSON, with its snake_case keys mapped to camelCase properties;
 * missing values fall back to empty, zero or null.
 */
package zalravo.com.callerid.data.models.contact

import com.google.gson.annotations.SerializedName

class ContactPojo(
    val id: Long = 0,
    val name: String = "",
    @SerializedName("first_name") val firstName: String = "",
    @SerializedName("last_name") val lastName: String = "",
    @SerializedName("company_name") val companyName: String = "",
    val type: String = "",
    @SerializedName("responsible_user_id") val responsibleUserId: Int? = null,
    var phones: List<String> = emptyList()
)
