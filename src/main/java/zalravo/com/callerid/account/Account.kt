package zalravo.com.callerid.account

/** The signed-in user; an empty login and map when nobody is signed in. */
data class Account(val login: String, val tokensByDomainZone: Map<String, Tokens>)
