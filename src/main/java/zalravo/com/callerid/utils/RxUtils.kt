/*
 * Names the two schedulers the chains use: the IO pool for work and the Android main thread for
 * results.
 */
package zalravo.com.callerid.utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun background(): Scheduler = Schedulers.io()

fun foreground(): Scheduler = AndroidSchedulers.mainThread()
