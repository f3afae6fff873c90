/*
 * Records the timing of each phase of an OkHttp call as one text log per call. FACTORY creates a
 * fresh listener for every call, with a sequential id and the start time in nanoseconds. Each
 * EventListener callback passes its event name to recordEvent, which appends the seconds elapsed
 * since that start. Every event is also logged on its own under "request_time". The full log is
 * printed only for chat-loading and message-sending URLs, and only once the call ends or fails.
 */
package com.example.config.stats

import com.example.config.Logger
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class RequestTimingListener(
    private var callId: Long,
    url: HttpUrl,
    private var startTime: Long,
    private var mIsTimeLogEnabled: Boolean
) : EventListener() {
    /**
     * Builds up "url callId:" followed by "seconds-event;" entries in the order the callbacks
     * fire.
     */
    private val eventLog: StringBuilder

    init {
        eventLog = StringBuilder()
        eventLog.append(url.toString()).append(" ").append(callId).append(":")
        // The first entry is the gap between startTime and construction, which is negative and
        // near zero. For example, construction 2000 ns after startTime gives
        // "-0.000002-app_start".
        eventLog.append(String.format(Locale.CHINA, "%.6f-%s", (startTime - System.nanoTime()) / 1e9, "app_start")).append(";")
    }

    private fun recordEvent(method: String) {
        // Elapsed time since the factory created the listener. For example, 1,234,000,000 ns is
        // written as "1.234-dnsEnd".
        val time = System.nanoTime() - startTime
        Logger.log("request_time", "recordEventLog: $method")
        eventLog.append(String.format(Locale.CHINA, "%.3f-%s", time / 1e9, method)).append(";")
        // Only the terminal events, callEnd and callFailed, flush the log. timeCount is the total
        // duration up to that event.
        if (method.equals("callEnd", ignoreCase = true) || method.equals("callFailed", ignoreCase = true)) {
            val timeCount = String.format(Locale.CHINA, "%.3f", time / 1e9)
            // For URLs that do not match, the log is still built but never printed.
            if (mIsTimeLogEnabled) {
                Logger.log("request_time_log", "recordEventLog: $eventLog timeCount:$timeCount")
            }
        }
    }

    companion object {
        @JvmStatic
        val FACTORY: Factory = object : Factory {
            // Shared by all calls that use this factory and starts at 1. AtomicLong keeps ids
            // unique when calls are created on different threads.
            private val mCallCounter = AtomicLong(1)
            override fun create(call: Call): EventListener {
                val callId = mCallCounter.getAndIncrement()
                //如果是加载 消息列表 或者 发送消息 的时候才打印日志
                val isLog = call.request().url().toString().contains("chat/load") || call.request().url().toString().contains("user/sendMsg")
                // startTime is taken here, so every event time, including callStart, is measured
                // from listener creation.
                return RequestTimingListener(callId, call.request().url(), System.nanoTime(), isLog)
            }
        }
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        recordEvent("callStart")
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        recordEvent("dnsStart")
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        recordEvent("dnsEnd")
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        recordEvent("connectionAcquired")
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        recordEvent("connectionReleased")
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        recordEvent("connectStart")
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        recordEvent("connectEnd")
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        recordEvent("secureConnectStart")
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        recordEvent("secureConnectEnd")
    }

    /**
     * Recorded as an ordinary event, not a terminal one: OkHttp may try another route afterwards,
     * and the log only closes on callEnd or callFailed.
     */
    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        recordEvent("connectFailed")
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        recordEvent("requestHeadersStart")
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        recordEvent("requestHeadersEnd")
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        recordEvent("requestBodyStart")
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        recordEvent("requestBodyEnd")
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        recordEvent("responseHeadersStart")
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        recordEvent("responseHeadersEnd")
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        recordEvent("responseBodyStart")
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        recordEvent("responseBodyEnd")
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        recordEvent("callEnd")
    }

    /**
     * Ends the log in the same way as callEnd, with the failure time as the total.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        recordEvent("callFailed")
    }
}
