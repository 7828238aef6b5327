/*
 * Holds two Compose screens. The first is a Scaffold under a material3 top app bar in the primary
 * colours, with its title and body taken from ComposableSingletons and its navigation icon from
 * FinishActivityContent. The second is a column with the online-sync title and a switch.
 */
package com.zenvaro.activity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.zenvaro.R

object ComposeScreens {
    /**
     * The opt-in is needed because the material3 TopAppBar, its colours and its scroll behaviour
     * are marked experimental.
     */
    @Composable
    @OptIn(ExperimentalMaterial3Api::class)
    fun TopBarContent() {
        // The context is read during composition and handed to FinishActivityContent, which builds
        // the navigation icon from it.
        val context = LocalContext.current
        // With the pinned behaviour the bar stays in place. The nestedScroll connection passes
        // content scrolling to the bar.
        val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                TopAppBar(
                    title = ComposableSingletons.titleLambda,
                    navigationIcon = { FinishActivityContent(context).renderContent() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = colorResource(R.color.colorPrimary),
                        titleContentColor = colorResource(R.color.colorOnPrimary)
                    ),
                    scrollBehavior = scrollBehavior
                )
            },
            content = ComposableSingletons.innerPaddingLambda
        )
    }

    @Composable
    fun AccountScreen() {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.title_sync_online))
            Switch(checked = false, onCheckedChange = { })
        }
    }
}
