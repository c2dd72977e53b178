/*
 * Holds one immutable snapshot of screen state: login inputs, session token, selected cards, busy
 * and status flags, preview image, results, history and stats.
 */
package com.bellevio.app

import android.graphics.Bitmap

data class UiState(
    val backendUrl: String = "",
    val account: String = "",
    val password: String = "",
    val registerNickname: String = "",
    val reportNickname: String = "",
    val token: String = "",
    val currentNickname: String = "",
    val registerMode: Boolean = false,
    val backendExpanded: Boolean = false,
    val selectedCardKeys: Set<String> = setOf("personal_color"),
    val busy: Boolean = false,
    val statusMessage: String = "",
    val statusOk: Boolean = true,
    val progressLabel: String = "",
    val previewBitmap: Bitmap? = null,
    val results: List<ResultItem> = emptyList(),
    val history: List<HistoryRecord> = emptyList(),
    val stats: Stats = Stats(),
    val screen: AppScreen = AppScreen.Create,
) {
    /**
     * Login depends only on the token; a blank or whitespace-only token means logged out, whatever
     * account and password hold.
     */
    val loggedIn: Boolean get() = token.isNotBlank()
}
