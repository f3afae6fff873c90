/*
 * Fits RxJava's retryWhen: each upstream error is delayed by delayMillis and then resubscribed.
 * Once maxRetries errors have been retried, the next error is passed downstream.
 */
package com.example.config.stats

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelay(private val maxRetries: Int, private val delayMillis: Int) : Function<Observable<out Throwable>, Observable<*>> {
    private var retryCount = 0

    override fun apply(t: Observable<out Throwable>): Observable<*> {
        return t.flatMap(Function<Throwable, Observable<*>> { e ->
            if (++retryCount <= maxRetries) {
                Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Throwable>(e)
            }
        })
    }
}
