/*
 * Holds the ids of the notes the server created, in response order.
 */
package zalravo.com.callerid.data.models.notes

class NotesResponseContent(val ids: List<Long>)
