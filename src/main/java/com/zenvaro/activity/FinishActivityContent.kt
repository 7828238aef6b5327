/*
 * Draws a back icon button that finishes the stored context when it is an Activity; for any other
 * context a click does nothing.
 */
package com.zenvaro.activity

import android.app.Activity
import android.content.Context
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

class FinishActivityContent(
    private val context: Context
) {

    private fun finishIfActivity(context: Context) {
        if (context is Activity) {
            context.finish()
        }
    }

    @Composable
    fun renderContent() {
        IconButton(
            onClick = { finishIfActivity(context) },
            content = ComposableSingletons.backIconLambda
        )
    }
}
