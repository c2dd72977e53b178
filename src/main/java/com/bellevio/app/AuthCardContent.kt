/*
 * Renders the login/register form: a mode switch, account and password fields, a nickname field in
 * register mode, a submit button, a mode toggle and a status banner. Each input writes back
 * through activity.updateState by copying the current UiState with one field changed, so the form
 * holds no state of its own and redraws from whatever UiState it is given.
 */
package com.bellevio.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.AuthCardContent(
    activity: MainActivity,
    state: UiState,
) {
    // The 18dp padding and 14dp gaps between children mean the fields need no spacing of their
    // own.
    Column(
        modifier = Modifier.padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        activity.ModeSwitch(state.registerMode)
        OutlinedTextField(
            value = state.account,
            onValueChange = { activity.updateState { current -> current.copy(account = it) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("账号") },
            placeholder = { Text("输入账号") },
            leadingIcon = { Icon(Icons.Rounded.AccountCircle, contentDescription = null, tint = PrimaryPink) },
            singleLine = true,
            shape = RoundedCornerShape(18.dp),
        )
        // Masking comes only from PasswordVisualTransformation, which changes the display;
        // state.password holds the typed text unchanged.
        OutlinedTextField(
            value = state.password,
            onValueChange = { activity.updateState { current -> current.copy(password = it) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("密码") },
            placeholder = { Text("输入密码") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
            shape = RoundedCornerShape(18.dp),
        )
        // Only composed in register mode, but switching modes copies only registerMode, so a typed
        // nickname survives a switch to login and back.
        if (state.registerMode) {
            OutlinedTextField(
                value = state.registerNickname,
                onValueChange = { activity.updateState { current -> current.copy(registerNickname = it) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("昵称") },
                placeholder = { Text("用于后续账号中心") },
                singleLine = true,
                shape = RoundedCornerShape(18.dp),
            )
        }
        // One button serves both flows by passing the current mode to loginOrRegister; enabled is
        // false while state.busy is true, so a request in flight cannot be started again.
        Button(
            onClick = { activity.loginOrRegister(state.registerMode) },
            modifier = Modifier.fillMaxWidth().height(54.dp),
            enabled = !state.busy,
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryPink),
        ) {
            AuthLoginButtonLabel(state)
        }
        // Flips the mode from the registerMode value this composition was drawn with, leaving
        // account, password and nickname untouched.
        TextButton(
            onClick = { activity.updateState { current -> current.copy(registerMode = !state.registerMode) } },
            modifier = Modifier.fillMaxWidth(),
        ) {
            AuthSwitchModeLabel(state)
        }
        activity.StatusBanner(state)
    }
}
