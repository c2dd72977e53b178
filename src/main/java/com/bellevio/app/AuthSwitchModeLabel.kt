/*
 * Labels the mode toggle in Muted color, offering to go to login in register mode and to register
 * otherwise.
 */
package com.bellevio.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.AuthSwitchModeLabel(
    state: UiState,
) {
    Text(
        if (state.registerMode) "已有账号，去登录" else "注册新账号",
        color = Muted,
    )
}
