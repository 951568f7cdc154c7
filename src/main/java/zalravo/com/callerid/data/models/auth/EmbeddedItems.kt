/*
 * A generic wrapper for a JSON list under items, which is empty when the key is absent.
 */
package zalravo.com.callerid.data.models.auth

class EmbeddedItems<T>(val items: List<T> = emptyList())
