/*
 * Fills a lazy list item with the activity's login hero card.
 */
package com.bellevio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.AuthScreenLoginHeroItem(
    activity: MainActivity,
) {
    activity.LoginHeroCard()
}
