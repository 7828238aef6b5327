package com.zenvaro.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView

/**
 * Hosts the Compose screen of ComposableSingletons (a ComposeView, as activity-compose's
 * setContent needs a newer androidx.activity than the build links).
 */
class PermissionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ComposeView(this).apply { setContent(ComposableSingletons.themedScreenLambda) })
    }
}
