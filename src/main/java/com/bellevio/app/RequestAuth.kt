/*
 * Builds the credential payload and posts it to the login or register endpoint with an empty
 * token.
 */
package com.bellevio.app

import org.json.JSONObject

suspend fun MainActivity.requestAuth(
    account: String,
    password: String,
    register: Boolean,
    nickname: String,
    backend: String
): JSONObject {
    val payload = JSONObject().put("account", account).put("password", password)
    // Only registration sends a nickname.
    if (register) payload.put("nickname", nickname)
    val path = if (register) "/api/auth/register" else "/api/auth/login"
    return postJson("$backend$path", payload, "")
}
