/*
 * Adapts an RxJava Single to a success lambda. If a CompositeDisposable is given, each
 * subscription is added to it so the owner can cancel it. Errors first post the throwable's
 * message as a toast. setOnSuccess must be called before any success arrives, because onSuccess is
 * lateinit.
 */
package com.example.config.stats

import com.example.config.ToastUtils
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class CallbackSingleObserver<T>(d: CompositeDisposable? = null) : SingleObserver<T> {
    private lateinit var onSuccess: ((T) -> Unit)
    private var onError: ((Throwable) -> Unit)?= null
    private var disposable: CompositeDisposable? = null

    init {
        disposable = d
    }

    override fun onError(e: Throwable) {
        ToastUtils.postToast(e.message.toString())
        onError?.invoke(e)
    }

    override fun onSubscribe(d: Disposable) {
        disposable?.add(d)
    }

    override fun onSuccess(t: T & Any) {
        onSuccess.invoke(t)
    }

    fun setOnSuccess(onSuccess: (T) -> Unit) {
        this.onSuccess = onSuccess
    }
}
