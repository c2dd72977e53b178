/*
 * Reads the token's counters from the stats endpoint into a Stats value, using 0 for any missing
 * field.
 */
package com.bellevio.app

suspend fun MainActivity.fetchStats(backend: String, token: String): Stats {
    val response = getJson("$backend/api/my/stats", token)
    return Stats(
        records = response.optInt("records", 0),
        completed = response.optInt("completed", 0),
        processing = response.optInt("processing", 0),
        failed = response.optInt("failed", 0),
        images = response.optInt("images", 0)
    )
}
