/*
 * Carries a server error text and code; the error text also becomes the exception message.
 */
package zalravo.com.callerid.utils.exceptions

class ResponseErrorException(val error: String?, val error_code: String?) : Exception(error)
