/*
 * Signals a response that carried no content; the message is fixed.
 */
package zalravo.com.callerid.utils.exceptions

class NoContentException : Exception("No content")
