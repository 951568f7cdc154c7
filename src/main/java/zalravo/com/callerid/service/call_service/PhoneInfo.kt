/*
 * Holds a call's start time, integer type and end time, which defaults to zero.
 */
package zalravo.com.callerid.service.call_service

data class PhoneInfo(
    val startTime: Long,
    val callType: Int,
    val endTime: Long = 0
)
