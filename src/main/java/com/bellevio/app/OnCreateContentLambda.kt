package com.bellevio.app

import androidx.compose.runtime.Composable

/** Content placed inside the activity surface: the app's root composable. */
internal class OnCreateContentLambda(
    private val activity: MainActivity
) {
    /**
     * Renders the activity's ColorStudioApp as the whole screen content.
     */
    @Composable
    operator fun invoke() {
        activity.ColorStudioApp()
    }
}
