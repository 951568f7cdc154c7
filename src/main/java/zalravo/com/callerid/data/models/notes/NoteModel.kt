/*
 * A call record as posted by NotesApi.createNotes; the SerializedName annotations fix the
 * snake_case JSON keys, and id and link may be null.
 */
package zalravo.com.callerid.data.models.notes

import com.google.gson.annotations.SerializedName

data class NoteModel(
    val id: String?,
    @SerializedName("phone_number") val phone: String,
    val link: String?,
    @SerializedName("updated_at") val updatedAt: Long,
    @SerializedName("responsible_user_id") val responsibleUserId: String,
    val duration: Int,
    @SerializedName("call_status") val callStatus: Int,
    @SerializedName("account_id") val accountId: String,
    val direction: String
)
