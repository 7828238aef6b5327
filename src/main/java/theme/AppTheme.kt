/*
 * Reads primary and onPrimary once from resources and hands the same two values to both theme
 * layers, so components from either Material library show the app colours.
 */
package theme

import androidx.compose.material.MaterialTheme as Material2Theme
import androidx.compose.material.lightColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.zenvaro.R

/** The app's Compose theme: Material 3 colours (TopAppBar) around Material 2 colours (Scaffold, Text, Switch). */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val primary = colorResource(R.color.colorPrimary)
    val onPrimary = colorResource(R.color.colorOnPrimary)
    // Only primary and onPrimary are set; every other colour keeps the library's light defaults.
    MaterialTheme(colorScheme = lightColorScheme(primary = primary, onPrimary = onPrimary)) {
        Material2Theme(colors = lightColors(primary = primary, onPrimary = onPrimary), content = content)
    }
}
