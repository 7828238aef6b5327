/*
 * Keeps Compose content lambdas as single shared instances: a white back arrow, a single-line
 * title, a box that pads the account screen, and a themed wrapper. themedScreenLambda wraps
 * screenLambda, which draws ComposeScreens.TopBarContent, in AppTheme. innerPaddingLambda applies
 * the PaddingValues it receives around ComposeScreens.AccountScreen.
 */
package com.zenvaro.activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.zenvaro.R
import theme.AppTheme

object ComposableSingletons {
    val backIconLambda: @Composable () -> Unit = {
        Icon(
            Icons.Filled.ArrowBack,
            "Back",
            tint = Color.White
        )
    }
    val themedScreenLambda: @Composable () -> Unit = {
        AppTheme(content = screenLambda)
    }
    val innerPaddingLambda: @Composable (PaddingValues) -> Unit = { innerPadding ->
        Box(Modifier.padding(innerPadding)) {
            ComposeScreens.AccountScreen()
        }
    }
    val titleLambda: @Composable () -> Unit = {
        val title = stringResource(R.string.title_sync_online)
        val overflow = TextOverflow.Ellipsis
        val fontSize = 22.sp
        val color = Color.White
        Text(
            title,
            overflow = overflow,
            maxLines = 1,
            style = TextStyle(
                color = color,
                fontSize = fontSize
            )
        )
    }
    val screenLambda: @Composable () -> Unit = {
        ComposeScreens.TopBarContent()
    }
}
