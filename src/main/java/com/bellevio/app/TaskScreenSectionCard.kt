/*
 * Wraps the task section content in a section card so it renders as one lazy list item.
 */
package com.bellevio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.TaskScreenSectionCard(activity: MainActivity, state: UiState) {
    activity.SectionCard {
        TaskScreenSectionContent(activity = activity, state = state)
    }
}
