/*
 * Holds one selectable card type: server key, shown texts, instruction, highlight colour.
 */
package com.bellevio.app

import androidx.compose.ui.graphics.Color

data class CardChoice(
    val key: String,
    val label: String,
    val description: String,
    val category: String,
    val instruction: String,
    val accent: Color,
)
