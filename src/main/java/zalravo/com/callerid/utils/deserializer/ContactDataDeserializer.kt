/*
 * Gson deserializer that builds a ContactListPayload from a contact list response and tolerates
 * missing parts. Each contact element is handed back to the context, so the deserializer
 * registered for ContactPojo handles it.
 */
package zalravo.com.callerid.utils.deserializer

import zalravo.com.callerid.data.models.contact.ContactPojo
import zalravo.com.callerid.data.network.ContactListPayload

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Reads {"server_time": seconds, "_embedded": {"items": [contact, ...]}}; each contact goes
 * through the ContactPojo deserializer registered on the same Gson.
 */
class ContactDataDeserializer : JsonDeserializer<ContactListPayload> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): ContactListPayload {
        val root = json.asJsonObject
        // A missing _embedded object or items array gives an empty contact list instead of an
        // error.
        val items = root.getAsJsonObject("_embedded")?.getAsJsonArray("items")
        val contacts = items?.map { context.deserialize<ContactPojo>(it, ContactPojo::class.java) } ?: emptyList()
        // server_time falls back to 0 when absent; for example, {"server_time": 42} on its own
        // gives a payload of 42 and an empty list.
        return ContactListPayload(root.get("server_time")?.asLong ?: 0L, contacts)
    }
}
