/*
 * Signals that no further content remains; the message is fixed.
 */
package zalravo.com.callerid.utils.exceptions

class NoMoreContentException : Exception("No more content")
