/*
 * A Retrofit POST of a list of notes to a URL given on each call, answered with the ids of the
 * created notes.
 */
package zalravo.com.callerid.data.network.rest

import zalravo.com.callerid.data.models.notes.NoteModel
import zalravo.com.callerid.data.models.notes.NotesResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface NotesApi {
    @POST
    fun createNotes(@Url url: String, @Body notes: List<NoteModel>): Observable<NotesResponse>
}
