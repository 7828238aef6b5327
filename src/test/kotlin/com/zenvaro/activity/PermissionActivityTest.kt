/*
 * Drives PermissionActivity under Robolectric. After setup and a main-looper idle, the first test
 * finds the ComposeView in the content view and the ViewRootForTest below it. It then reads texts,
 * toggle state and click actions from the unmerged semantics tree. It ends by invoking the Back
 * node's click action and idling again before it reads isFinishing. The second test only resolves
 * two AppCompat color state lists against the activity's resources and theme.
 */
package com.zenvaro.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts PermissionActivity and reads the Compose tree through its semantics (no compose ui-test needed). */
@RunWith(RobolectricTestRunner::class)
class PermissionActivityTest {

    /**
     * Depth-first in child order: returns v when it matches, else the first match in its subtree,
     * else null.
     */
    private fun <T> find(v: View, cls: Class<T>): T? {
        if (cls.isInstance(v)) return cls.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), cls)?.let { return it }
        return null
    }

    /**
     * Pre-order: the node first, then each child's subtree.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    @Test
    fun showsTitleSwitchAndBackButtonFinishes() {
        val controller = Robolectric.buildActivity(PermissionActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val composeView = find(content, ComposeView::class.java)
        assertNotNull("ComposeView in the content view", composeView)
        assertTrue("ComposeView laid out", composeView!!.width > 0 && composeView.height > 0)
        val root = find(composeView, ViewRootForTest::class.java)
        assertNotNull("AndroidComposeView under the ComposeView", root)

        // The unmerged tree keeps texts and descriptions on their own nodes instead of folding
        // them into clickable parents, which the Back search below relies on.
        val nodes = all(root!!.semanticsOwner.unmergedRootSemanticsNode)
        // Text holds a list per node, and a node without it adds nothing, so nodes with ["Sync
        // online"] and no Text give ["Sync online"].
        val texts = nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        println("Compose texts: $texts")
        assertEquals("title in TopAppBar and text in AccountScreen", 2, texts.count { it == "Sync online" })
        assertTrue("a Switch, off", nodes.any { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off })

        // The navigation icon: IconButton around the "Back" icon; clicking it finishes the activity.
        val back = nodes.first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                all(n).any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Back") == true }
        }
        // Checked before the click, so the final assertion can only pass because of it.
        assertFalse(activity.isFinishing)
        back.config[SemanticsActions.OnClick].action!!.invoke()
        // Runs what the click queued on the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("back button finished the activity", activity.isFinishing)
    }

    /** core >= 1.7 inflates color state lists itself, reading R.styleable.ColorStateListItem_android_lStar. */
    @Test
    fun colorStateListInflatesThroughCore() {
        val activity = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        val csl = androidx.core.content.res.ResourcesCompat.getColorStateList(
            activity.resources, androidx.appcompat.R.color.abc_primary_text_material_light, activity.theme)
        assertNotNull(csl)
        val viaAppCompat = androidx.appcompat.content.res.AppCompatResources.getColorStateList(
            activity, androidx.appcompat.R.color.abc_secondary_text_material_light)
        assertNotNull(viaAppCompat)
    }
}
