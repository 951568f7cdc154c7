/*
 * Converts a digit string beginning with its country code into national format without separators,
 * or returns an empty string on failure.
 */
package zalravo.com.callerid.utils

import android.telephony.PhoneNumberUtils
import android.util.Log

import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil.PhoneNumberFormat
import io.michaelrocks.libphonenumber.android.Phonenumber

/**
 * Transform phone number into national format
 * @param phoneUtil
 * @param number
 */
fun getNationalNumber(phoneUtil: PhoneNumberUtil, number: String): String =
    try {
        // The added plus and null region make the parser read the leading digits as the country
        // calling code.
        val numberProto: Phonenumber.PhoneNumber = phoneUtil.parse("+$number", null)
        if (phoneUtil.isValidNumber(numberProto)) {
            val formattedNumber = phoneUtil.format(numberProto,
                PhoneNumberFormat.NATIONAL)
            // Removes the spaces, dashes and parentheses that national formatting inserts.
            PhoneNumberUtils.stripSeparators(formattedNumber)
        } else {
            Log.d("MyLog", "getNationalNumber: NUMBER IS NOT VALID")
            ""
        }
    } catch (e: NumberParseException) {
        e.printStackTrace()
        ""
    }
