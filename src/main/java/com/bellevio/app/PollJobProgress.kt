package com.bellevio.app

import kotlinx.coroutines.CoroutineScope

/** Publishes the generation progress of a polled job to the UI state. */
internal class PollJobProgress(
    private val activity: MainActivity,
    private val completed: Int,
    private val total: Int,
    private val current: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.updateState { state ->
            // When current is blank, statusMessage shows only the completed/total
            // count, otherwise the current item is appended after it.
            state.copy(
                statusMessage = "\u6b63\u5728\u751f\u6210\uff1a$completed/$total" +
                    if (current.isBlank()) "" else "\uff0c\u5f53\u524d\uff1a$current",
                busy = true,
                progressLabel = "\u751f\u6210\u4e2d $completed/$total"
            )
        }
    }
}
