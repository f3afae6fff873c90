/*
 * Report action strings; two of them combine an action with reply.
 */
package com.example.config.config

object ReportActions {
    val delete = "delete"
    val report = "report"
    val deleteOrReply = "deleteOrReply"
    val reportOrReply = "reportOrReply"
 }
