/*
 * One past generation job, built by parseHistory from server JSON.
 */
package com.bellevio.app

data class HistoryRecord(
    val id: String,
    val status: String,
    val total: Int,
    val completed: Int,
    val createdAt: String,
    val results: List<ResultItem>,
)
