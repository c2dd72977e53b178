/*
 * Runs login or registration on the IO dispatcher, saves the returned token and profile, moves the
 * UI to the create screen and then loads stats. Any exception, including a missing user or token
 * field, clears the busy flag and shows an error for the chosen mode.
 */
package com.bellevio.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.loginOrRegister(
    account: String,
    password: String,
    register: Boolean,
    nickname: String,
    backend: String
) {
    try {
        val data = withContext(Dispatchers.IO) {
            requestAuth(account, password, register, nickname, backend)
        }
        val user = data.getJSONObject("user")
        val loggedToken = data.getString("token")
        // Uses the account name when the returned user has no nickname.
        val displayName = user.optString("nickname", account)

        // Saving the backend with the token keeps later requests on the server that issued it.
        preferences.edit()
            .putString("token", loggedToken)
            .putString("nickname", displayName)
            .putString("account", account)
            .putString("backend", backend)
            .apply()

        updateState {
            it.copy(
                reportNickname = displayName,
                token = loggedToken,
                currentNickname = displayName,
                screen = AppScreen.Create,
                statusOk = true,
                statusMessage = "登录成功",
                busy = false
            )
        }

        loadMyStats()
    } catch (error: Exception) {
        // Clears the progress label so the screen stops looking busy.
        updateState { it.copy(busy = false, progressLabel = "") }
        showStatus((if (register) "注册失败" else "登录失败") + "：" + error.message, false)
    }
}
