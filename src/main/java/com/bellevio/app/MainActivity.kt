package com.bellevio.app

import androidx.compose.ui.graphics.Color

/**
 * Written as width x height: 1024 by 1792, a 4:7 portrait ratio.
 */
private const val CARD_SIZE = "1024x1792"

private const val PREFS_NAME = "app"

/**
 * Identifies this permission request when its result comes back.
 */
private const val REQUEST_WRITE_STORAGE = 1002

/**
 * ARGB hex; the leading FF makes each color fully opaque.
 */
private val AppBackground = Color(0xFFFFFAF7)

private val Ink = Color(0xFF342531)

private val Muted = Color(0xFF8D7482)

private val PrimaryGreen = Color(0xFFFF6F9F)

private val RoseDeep = Color(0xFFD94E80)

private val FreshGreen = Color(0xFFBEEAD7)

private val Peach = Color(0xFFFFD6A8)

private val SoftRose = Color(0xFFFFEEF4)

private val SoftLime = Color(0xFFFFF3CC)

private val Lavender = Color(0xFFDCCBFF)

private val CardWhite = Color(0xFFFFFFFF)

private val FieldBg = Color(0xFFFFF7FA)

private val WarmLine = Color(0xFFFFDDEB)
