/*
 * Submits a generation job, reports on the main thread that it was created, then waits on pollJob
 * for the job's result items.
 */
package com.bellevio.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.createJobResults(
    backend: String,
    nickname: String,
    selected: List<CardChoice>,
    bytes: ByteArray
): List<ResultItem> {
    val jobId = postJob(backend, nickname, selected, bytes)
    // Status updates change UI state, so this step runs on the main dispatcher.
    withContext(Dispatchers.Main) { showStatus("任务已创建，正在生成图卡...", true) }
    return pollJob(backend, jobId)
}
