package zalravo.com.callerid.data.models.call

import zalravo.com.callerid.data.models.contact.ContactModel

/**
 * One row of the call window: the matched contact, the number, and the time, type (1 = missed,
 * 2 = answered), duration text and count of calls from that number.
 */
class MissedCallModel {
    var contact: ContactModel? = null
    var name: String? = null
    var companyName: String? = null
    var phoneNumber: String? = null
    var time: String = ""
    var type: Int = 0
    var duration: String = ""
    var callCount: Int = 1

    fun setItems(contact: ContactModel, phoneNumber: String, time: String) {
        this.contact = contact
        name = contact.name
        companyName = contact.companyName
        this.phoneNumber = phoneNumber
        this.time = time
    }
}
