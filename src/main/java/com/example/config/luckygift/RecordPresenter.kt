/*
 * Single entry point for requesting the next page of records.
 */
package com.example.config.luckygift

interface RecordPresenter {
    fun loadRecords()
}
