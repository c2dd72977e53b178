/*
 * Builds the submit button's content: while busy, a small white spinner and a 10dp gap come first,
 * then a bold label that reads register-and-enter in register mode or log in otherwise.
 */
package com.bellevio.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.AuthLoginButtonLabel(
    state: UiState,
) {
    // The spinner shows only while busy, which is exactly when the enclosing button is disabled.
    if (state.busy) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
        Spacer(Modifier.width(10.dp))
    }
    Text(if (state.registerMode) "注册并进入" else "登录", fontWeight = FontWeight.Bold)
}
