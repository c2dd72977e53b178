package com.bellevio.app

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/** Root surface of the activity, filled with the app background colour. */
internal class OnCreateSurfaceLambda(
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke() {
        Surface(color = AppBackground) {
            // Content is composed inside the Surface so it draws over AppBackground.
            OnCreateContentLambda(activity).invoke()
        }
    }
}
