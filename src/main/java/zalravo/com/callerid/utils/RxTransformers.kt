/*
 * Wraps an Rx stream so that authentication errors trigger a re-login and a resubscription of the
 * source. reAuthO takes the re-auth stream from LoginInteractor and builds a transformer around a
 * shared budget counter. Each failure passes through three stages: the first retryWhen decides
 * whether an auth error earns a re-auth, the second resubscribes after interruption or timeout,
 * and onErrorResumeNext wraps auth errors that still fail. The counter is created per reAuthO
 * call, so all streams composed with one transformer instance share its budget.
 */
package zalravo.com.callerid.utils

import zalravo.com.callerid.data.interactors.LoginInteractor
import zalravo.com.callerid.utils.exceptions.ReauthFailedException
import zalravo.com.callerid.utils.exceptions.ResponseErrorException

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

import retrofit2.HttpException

object RxTransformers {
    fun <T> reAuthO(loginInteractor: LoginInteractor): ObservableTransformer<T, T> {
        return getReauthTransformerO(loginInteractor.reauth())
    }

    private fun <T> getReauthTransformerO(reauthObservable: Observable<Boolean?>): ObservableTransformer<T, T> {
        // The budget starts at 2 and each re-auth that emits lowers it by one, so auth errors get
        // three re-auth attempts: 2 (immediate), 1 (after 3 s for 401), 0 (immediate). At -1 the
        // error passes through.
        return getReauthTransformerO(reauthObservable, AtomicInteger(2), false)
    }

    private fun <T> getReauthTransformerO(
        reauthObservable: Observable<Boolean?>,
        count: AtomicInteger,
        canHandleItSelf: Boolean
    ): ObservableTransformer<T, T> {
        // retryWhen resubscribes tObservable each time the handler stream emits, whatever the
        // value, so a re-auth that emits false still causes a retry.
        return ObservableTransformer { tObservable ->
            tObservable.retryWhen { errors ->
                errors.switchMap { throwable: Throwable ->
                    if (count.get() >= 0) {
                        if (throwable is ResponseErrorException) {
                            val errorCode = if (throwable.error_code != null) Integer.parseInt(throwable.error_code) else null
                            Crashlytics.log(throwable.error)
                            if (errorCode == ErrorUtils.ERROR_AUTH_LOGIN_PASSWORD) {
                                // Code 110 re-authenticates at once; each emitted re-auth lowers
                                // the budget, as for 401.
                                return@switchMap reauthObservable.doOnNext { count.decrementAndGet() }
                            }
                            if (errorCode == ErrorUtils.ERROR_AUTH) {
                                return@switchMap getTimerAuthObservable(count, reauthObservable)
                            }

                        } else if (throwable is HttpException) {
                            Crashlytics.log(throwable.response()?.errorBody()?.string())
                            if (throwable.code() == ErrorUtils.ERROR_AUTH) {
                                return@switchMap getTimerAuthObservable(count, reauthObservable)
                            }
                        }
                    }
                    // Errors that are not recognised auth failures, and any error once the budget
                    // is below zero, are rethrown here, which ends the first retry stage.
                    Observable.error(throwable)
                }.retryWhen { errors -> errors.flatMap { throwable: Throwable -> if (throwable is InterruptedException || throwable is TimeoutException) Observable.just(true) else Observable.error(throwable) } }
                    .onErrorResumeNext(Function { throwable: Throwable ->
                        if (!canHandleItSelf) {
                            if (throwable is ResponseErrorException) {
                                val errorCode = if (throwable.error_code != null) Integer.parseInt(throwable.error_code) else null
                                if (errorCode == ErrorUtils.ERROR_AUTH_LOGIN_PASSWORD) {
                                    return@Function Observable.error(ReauthFailedException(throwable))
                                }
                            } else if (throwable is HttpException) {
                                if (throwable.code() == ErrorUtils.ERROR_AUTH) {
                                    return@Function Observable.error(ReauthFailedException(throwable))
                                }
                            }
                        }
                        Observable.error(throwable)
                    })
            }
        }
    }

    /**
     * At count 1 the re-auth waits 3 seconds first. Any other count re-auths at once, after
     * logging and recording a non-fatal exception. After the third 401 drops the count to -1, a
     * fourth 401 is rethrown and wrapped in ReauthFailedException.
     */
    private fun getTimerAuthObservable(count: AtomicInteger, reauthObservable: Observable<Boolean?>): Observable<Boolean?> {
        var reauth = reauthObservable
        debugLog(this@RxTransformers, "AUTH ERROR 401 COUNT " + count.get())
        if (count.get() == 1) {
            // Repeat the reauth once more after a short delay
            reauth = Observable.just(true).delay(3, TimeUnit.SECONDS).flatMap {
                debugLog(this@RxTransformers, "AUTH ERROR 401 REPLICA AFTER 3 SEC")
                FirebaseCrashlytics.getInstance().log("AUTH ERROR 401 REPLICA AFTER 3 SEC " + count.get())
                reauthObservable
            }
        } else {
            FirebaseCrashlytics.getInstance().log("AUTH ERROR 401 REPLICA AFTER 3 SEC " + count.get())
            FirebaseCrashlytics.getInstance().recordException(Exception("REPLICA EXCEPTION REAUTH"))
        }
        // The counter drops once per emission, not once per call, so a re-auth that errors or
        // completes without emitting leaves the budget unchanged.
        return reauth.doOnNext { count.decrementAndGet() }
    }
}
