/*
 * Gson deserializer that builds a ContactPojo from JSON and replaces its phones with the values of
 * the contact's "custom_fields" entry whose code is "PHONE". The helpers run in sequence:
 * getJsonArray turns a field into an array, parseCustomFields finds the phone field, and
 * parsePhoneValues collects its string values.
 */
package zalravo.com.callerid.utils.deserializer

import zalravo.com.callerid.data.models.contact.ContactPojo

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

class ContactDeserializer : JsonDeserializer<ContactPojo> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContactPojo {
        if (json != null) {
            val phones = parseContactCustomFields(json)
            // A new Gson with no custom adapters does the field mapping, so this deserializer is
            // not re-entered, and whatever phones it reads is then overwritten.
            val contact = Gson().fromJson(json, ContactPojo::class.java)
            contact?.phones = phones

            if (contact != null) {
                return contact
            }
        }
        // Null input, or JSON that Gson maps to null such as a JSON null, yields an empty
        // ContactPojo rather than null.
        return ContactPojo()
    }

    private fun parseContactCustomFields(contactJsonElement: JsonElement): List<String> {
        if (!contactJsonElement.isJsonObject) return emptyList()
        val customFieldsJsonArray = getJsonArray(contactJsonElement.asJsonObject.get("custom_fields"))
        if (customFieldsJsonArray.size() == 0) return emptyList()
        return parseCustomFields(customFieldsJsonArray)
    }

    private fun parseCustomFields(customFieldsJsonArray: JsonArray): List<String> {
        // Only the first PHONE field is read, and a non-object entry met before it ends the scan
        // with an empty list.
        for (customFieldJson in customFieldsJsonArray) {
            if (!customFieldJson.isJsonObject) return emptyList()

            val customFieldJsonObject = customFieldJson.asJsonObject

            val codeJsonElement = customFieldJsonObject.get("code")

            if (codeJsonElement != null && codeJsonElement.isJsonPrimitive) {

                val code = codeJsonElement.asString

                if (code == "PHONE") {
                    return parsePhoneValues(customFieldJsonObject)
                }
            }
        }
        return emptyList()
    }

    private fun parsePhoneValues(customFieldJsonObject: JsonObject): List<String> {
        val valuesJsonArray = getJsonArray(customFieldJsonObject.get("values"))
        if (valuesJsonArray.size() == 0) return emptyList()
        val result = mutableListOf<String>()
        for (valueJsonElement in valuesJsonArray) {
            // Entries that are not objects, or have no "value" or a non-primitive one, are skipped.
            // Numeric values come back as strings.
            val valueJsonValue = if (valueJsonElement.isJsonObject) valueJsonElement.asJsonObject.get("value") else null

            if (valueJsonValue != null && valueJsonValue.isJsonPrimitive) {
                result.add(valueJsonValue.asString)
            }
        }
        return result
    }

    /**
     * Null or primitive values become an empty array and a lone object becomes a one-element
     * array, so "custom_fields": {"code": "PHONE", ...} is read the same as a one-item list.
     */
    private fun getJsonArray(element: JsonElement?): JsonArray {
        var array = JsonArray()

        if (element == null) {
            return array
        }

        if (element.isJsonArray) {
            array = element.asJsonArray
        } else if (element.isJsonObject) {
            array.add(element.asJsonObject)
        }

        return array
    }
}
