/*
 * The response of createNotes, which carries the note ids under the _embedded key.
 */
package zalravo.com.callerid.data.models.notes

import com.google.gson.annotations.SerializedName

class NotesResponse(@SerializedName("_embedded") val embedded: NotesResponseContent? = null)
