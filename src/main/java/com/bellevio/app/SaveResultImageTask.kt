package com.bellevio.app

import kotlinx.coroutines.CoroutineScope

/** Writes a result image to the gallery under a timestamped PNG file name. */
internal class SaveResultImageTask(
    private val activity: MainActivity,
    private val image: String,
    private val label: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bytes = activity.imageBytes(image)
        // The millisecond timestamp keeps repeated saves of the same label from sharing a file
        // name.
        val fileName = activity.safeFileName(label) + "_" + System.currentTimeMillis() + ".png"
        activity.saveBytesToGallery(bytes, fileName)
    }
}
