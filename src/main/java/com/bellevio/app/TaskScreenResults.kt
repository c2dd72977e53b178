/*
 * Shows the current task's results inside a lazy list item through the shared results section.
 */
package com.bellevio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.TaskScreenResults(activity: MainActivity, state: UiState) {
    activity.ResultsSection(
        title = "本次任务结果",
        description = "生成完成后，图卡会显示在这里。",
        results = state.results
    )
}
