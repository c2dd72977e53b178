/*
 * Fetches the token's records and parses the items array into history records.
 */
package com.bellevio.app

suspend fun MainActivity.loadHistoryRecords(backend: String, token: String): List<HistoryRecord> {
    val response = getJson("$backend/api/my/records", token)
    return parseHistory(response.optJSONArray("items"))
}
