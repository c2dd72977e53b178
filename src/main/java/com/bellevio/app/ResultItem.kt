package com.bellevio.app

/**
 * Pairs one result's key and label with its image string.
 */
internal data class ResultItem(
    val key: String,
    val label: String,
    val image: String,
)
