/*
 * A Gson deserializer for NotesResponseContent that keeps only the numeric id of each item.
 */
package zalravo.com.callerid.data.network

import zalravo.com.callerid.data.models.notes.NotesResponseContent

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Reads {"items": [{"id": 1}, ...]} into the list of created note ids.
 */
class NotesResponseDeserializer : JsonDeserializer<NotesResponseContent> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): NotesResponseContent {
        // A missing items array gives an empty list. An item that lacks id makes get() return
        // null, and reading it as a long then throws.
        val items = json.asJsonObject.getAsJsonArray("items")
        return NotesResponseContent(items?.map { it.asJsonObject.get("id").asLong } ?: emptyList())
    }
}
