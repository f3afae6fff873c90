/*
 * Provides RxJava transformers that subscribe upstream on the io scheduler and deliver results on
 * the Android main thread. The generic ioToMain keeps the element type, while ioToMainTransformer
 * works only on Observable<Any>.
 */
package com.example.config

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The same transformers, for the callers that write RxSchedulers.ioToMain().
 */
object RxSchedulers {
    fun <T : Any> ioToMain(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The package-qualified name is needed: unqualified, this call would resolve to the member
     * itself and recurse forever.
     */
    fun ioToMainTransformer(): ObservableTransformer<Any, Any> = com.example.config.ioToMainTransformer()
}

fun ioToMainTransformer(): ObservableTransformer<Any, Any> {
    return ObservableTransformer { upstream ->
        subscribeOnIoObserveMain(upstream)
    }
}

private fun subscribeOnIoObserveMain(upstream: Observable<Any>): ObservableSource<Any> {
    return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
