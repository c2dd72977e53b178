/*
 * Renders the task center heading, whose title and description change with the busy flag, followed
 * by the generate panel for the same state.
 */
package com.bellevio.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.runtime.Composable

@Composable
fun ColumnScope.TaskScreenSectionContent(activity: MainActivity, state: UiState) {
    activity.SectionTitle(
        icon = Icons.Outlined.CheckCircle,
        title = if (state.busy) "正在生成中" else "任务中心",
        description = if (state.busy) "AI 正在为你定制专属方案。" else "开始生成后，这里会显示实时状态和结果入口。"
    )
    activity.GeneratePanel(state)
}
