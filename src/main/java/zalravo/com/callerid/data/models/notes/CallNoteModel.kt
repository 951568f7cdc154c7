package zalravo.com.callerid.data.models.notes

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A finished call waiting to be sent to the CRM as a note; deleted once sent.
 */
@Entity(tableName = "call_notes")
data class CallNoteModel(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val phone: String,
    val duration: Double,
    val callStatus: Int,
    val dateCreate: Long,
    val accountId: String,
    val entityType: Int,
    val entityId: String,
    val callType: Int,
    val assignTo: Int
)
