/*
 * Job and image counts shown on the profile; all default to zero.
 */
package com.bellevio.app

data class Stats(
    val records: Int = 0,
    val completed: Int = 0,
    val processing: Int = 0,
    val failed: Int = 0,
    val images: Int = 0,
)
