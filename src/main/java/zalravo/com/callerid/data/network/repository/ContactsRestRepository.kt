package zalravo.com.callerid.data.network.repository

import zalravo.com.callerid.data.network.ContactListPayload
import zalravo.com.callerid.data.network.rest.ContactsApi
import zalravo.com.callerid.utils.exceptions.NoContentException
import zalravo.com.callerid.utils.exceptions.NoMoreContentException
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

@Singleton
class ContactsRestRepository @Inject constructor(private val api: ContactsApi) {

    /**
     * One page of 250 contacts from the given offset. The CRM answers 204 past the last page, which
     * ends the paging with NoContentException (nothing at all) or NoMoreContentException.
     */
    fun getContactListByOffSet(accept: String, date: String?, domain: String, offset: String,
                               type: String): Single<ContactListPayload> =
        api.getContacts("$domain/api/v2/contacts", accept, date, offset, 250, type).map {
            val body = it.body()
            when {
                !it.isSuccessful -> throw HttpException(it)
                body == null -> throw if (offset == "0") NoContentException() else NoMoreContentException()
                else -> body
            }
        }
}
