package zalravo.com.callerid.data.network

import zalravo.com.callerid.data.models.contact.ContactPojo

/**
 * One page of contacts; serverTime is the CRM's clock in seconds.
 */
class ContactListPayload(val serverTime: Long, val contacts: List<ContactPojo>)
