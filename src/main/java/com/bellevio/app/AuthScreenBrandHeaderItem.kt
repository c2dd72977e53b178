/*
 * Fills a lazy list item with the activity's brand header, passing a fixed title, tagline and
 * description.
 */
package com.bellevio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.AuthScreenBrandHeaderItem(
    activity: MainActivity,
) {
    activity.BrandHeader(
        "AI形象色彩",
        "遇见更美的自己",
        "上传一张照片，生成清新变美图卡。色彩、妆发、穿搭和整体方案保持统一 APP 版式。",
    )
}
