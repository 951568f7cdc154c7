/*
 * Posts call notes to the calls endpoint of the account named in the account_domain preference.
 * The host is read on each call, so the notes always go to the account currently stored.
 */
package zalravo.com.callerid.data.network.repository

import zalravo.com.callerid.data.models.notes.NoteModel
import zalravo.com.callerid.data.models.notes.NotesResponse
import zalravo.com.callerid.data.network.rest.NotesApi
import zalravo.com.callerid.utils.PreferenceHelper
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotesRepository @Inject constructor(private val notesApi: NotesApi) {

    fun createNotes(notes: List<NoteModel>): Observable<NotesResponse> =
        notesApi.createNotes("https://${PreferenceHelper.getStringPreference("account_domain")}/api/v2/calls", notes)
}
