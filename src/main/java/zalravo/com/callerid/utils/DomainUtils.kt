/*
 * Builds host names and https URLs under the zalravo domain; the subdomain forms fill an empty
 * zone with "ru" when LocaleUtils.isRussian() is true and "com" otherwise.
 */
package zalravo.com.callerid.utils

object DomainUtils {

    fun baseDomain(domainZone: String): String {
        return "zalravo.$domainZone"
    }

    fun subBaseDomain(subdomain: String, domainZone: String): String {
        var zone = domainZone
        if (zone.isEmpty()) {
            zone = if (LocaleUtils.isRussian()) "ru" else "com"
        }
       return "$subdomain.zalravo.$zone"
    }

    fun baseUrl(subDomain: String, domainZone: String): String {
        var zone = domainZone
        if (zone.isEmpty()) {
            zone = if (LocaleUtils.isRussian()) "ru" else "com"
        }

        return "https://$subDomain.zalravo.$zone"
    }

}
