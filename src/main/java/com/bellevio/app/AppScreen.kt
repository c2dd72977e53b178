/*
 * Lists the four bottom-bar screens in display order, each with its bar label and outlined icon;
 * MainActivity iterates the entries to build the navigation bar and switches content on the
 * selected one.
 */
package com.bellevio.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Person
import androidx.compose.ui.graphics.vector.ImageVector

enum class AppScreen(val label: String, val icon: ImageVector) {
    Create("首页", Icons.Outlined.AutoAwesome),
    History("方案", Icons.Outlined.History),
    Task("任务", Icons.Outlined.CheckCircle),
    Profile("我的", Icons.Outlined.Person),
}
