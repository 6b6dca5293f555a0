/*
 * Drives the whole app through MainActivity under Robolectric. It covers the splash, the theme
 * switches and the status bar colour they set, and navigation between dashboard, tabs and modules.
 * It also covers dashboard search, and the slide editor with a slideshow that changes the
 * requested orientation.
 */
package com.miverio.officestudio

import android.content.pm.ActivityInfo
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
class AppTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashThenDashboard() {
        // Before passSplash the splash is shown; afterwards its logo is gone from the tree.
        compose.onNodeWithContentDescription("Logo").assertIsDisplayed()
        compose.onNodeWithText("V1.0.3 — Plateforme KESTRELSOFT").assertIsDisplayed()
        compose.passSplash()
        compose.onNodeWithContentDescription("Logo").assertDoesNotExist()
        compose.onNodeWithText("ORBIT512 OFFICE STUDIO").assertIsDisplayed()
        compose.onNodeWithText("Nouveau Doc").assertIsDisplayed()
    }

    @Test
    fun themeFromTopBarAndSettings() {
        compose.passSplash()
        val window = compose.activity.window
        // The status bar starts at 0xFF0A1428. Thème switches it to 0xFF1565C0, and Mode sombre in
        // settings switches it back, after which the option reads Mode clair.
        assertEquals(0xFF0A1428.toInt(), window.statusBarColor)
        compose.onNodeWithContentDescription("Thème").performClick()
        // waitForIdle lets the window colour update before it is read.
        compose.waitForIdle()
        assertEquals(0xFF1565C0.toInt(), window.statusBarColor)
        compose.onNodeWithContentDescription("Paramètres").performClick()
        compose.clickText("Mode sombre")
        compose.waitForIdle()
        assertEquals(0xFF0A1428.toInt(), window.statusBarColor)
        compose.onNodeWithText("Mode clair").assertIsDisplayed()
    }

    @Test
    fun navigation() {
        compose.passSplash()
        compose.onNodeWithContentDescription("Paramètres").performClick()
        compose.onNodeWithText("EXAMPLEDEV OFFICE STUDIO V1.0.3").assertIsDisplayed()
        // The Dashboard button leads from settings back to the dashboard.
        compose.onNodeWithContentDescription("Dashboard").performClick()
        compose.onNodeWithText("Nouveau Doc").assertIsDisplayed()

        compose.tab("Docs").performClick()
        compose.onNodeWithText("Gestionnaire de Documents").assertIsDisplayed()
        compose.tab("Favoris").performClick()
        compose.onNodeWithText("Documents Favoris").assertIsDisplayed()
        compose.tab("Notes").performClick()
        compose.onNodeWithText("Enregistrer la note").assertIsDisplayed()
        compose.tab("Accueil").performClick()

        compose.clickText("Calc")
        compose.onNodeWithText("Sauver XLSX").assertIsDisplayed()
        compose.tab("Accueil").performClick()
        // Typing "pdf" filters the module cards: PDF Studio stays, and Writer leaves the tree.
        compose.onNodeWithText("Rechercher un document ou une note...").performTextInput("pdf")
        compose.onNodeWithText("PDF Studio").assertIsDisplayed()
        compose.onNodeWithText("Writer").assertDoesNotExist()
    }

    @Test
    fun presentation() {
        compose.passSplash()
        compose.clickText("Presentation")
        compose.clickText("Suiv.")
        // Suiv. moves to the next slide, whose content field holds this text; Préc. then returns
        // to the first slide.
        compose.onNodeWithText("Contenu / points de présentation").assert(hasText("XLSX, DOCX, PDF Studio & Notes"))
        compose.clickText("Préc.")
        compose.onNodeWithText("Titre de la diapo").performTextClearance()
        compose.onNodeWithText("Titre de la diapo").performTextInput("Bilan 2026")
        // The edited title shows in two nodes: the title field and one other.
        compose.onAllNodesWithText("Bilan 2026").assertCountEquals(2)

        compose.clickText("Diaporama")
        compose.waitForIdle()
        // Diaporama requests landscape. Quitter resets the request to unspecified and returns to
        // the editor, where the Diaporama button shows again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, compose.activity.requestedOrientation)
        compose.onNodeWithText("Bilan 2026").assertIsDisplayed()
        compose.clickText("Suiv")
        compose.onNodeWithText("Tableur & Traitement de texte").assertIsDisplayed()
        compose.clickText("Quitter")
        compose.waitForIdle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, compose.activity.requestedOrientation)
        compose.onNodeWithText("Diaporama").assertIsDisplayed()
    }
}
