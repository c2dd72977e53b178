/*
 * One generated card; the image is base64, possibly data-URL prefixed.
 */
package com.bellevio.app

data class ResultItem(
    val key: String,
    val label: String,
    val image: String,
)
