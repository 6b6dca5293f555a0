package com.miverio.officestudio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import java.io.File

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** Lets the 1.2 s splash run out. */
fun AppRule.passSplash() {
    mainClock.advanceTimeBy(1300)
    waitForIdle()
}

/** Answers the file picker that the last click launched with [file]. */
fun AppRule.answerWith(file: File) {
    val shadow = shadowOf(activity)
    val started = shadow.nextStartedActivityForResult
    assertNotNull("no file picker was launched", started)
    shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    waitForIdle()
}

/** A bottom bar tab by its label. */
fun AppRule.tab(label: String) =
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

fun AppRule.clickText(text: String) = onNode(hasText(text)).performClick()

/** Buttons that show only an icon with no description (page arrows, delete, formula commit). */
val unlabelledButton = SemanticsMatcher("button without a label") {
    it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
        it.config.getOrNull(SemanticsProperties.Text) == null &&
        it.config.getOrNull(SemanticsProperties.ContentDescription) == null
}
