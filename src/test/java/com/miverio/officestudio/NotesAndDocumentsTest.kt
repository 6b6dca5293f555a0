/*
 * Covers notes, the document list and the store behind them. restart recreates the activity, so
 * only what AndroidLocalStore saved comes back. The tests check that new notes, deletions,
 * favourites and removals survive it, along with search, category filtering, sharing and opening a
 * document in its module.
 */
package com.miverio.officestudio

import android.content.Context
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
class NotesAndDocumentsTest {
    @get:Rule(order = 0)
    val tmp = TemporaryFolder()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun restart() {
        // Recreating the activity drops in-memory state, so whatever shows afterwards must come
        // from the store.
        compose.activityRule.scenario.recreate()
        compose.passSplash()
    }

    private fun addNote(title: String, body: String) {
        compose.onNodeWithText("Titre de la note").performTextInput(title)
        compose.onNodeWithText("Corps de la note...").performTextInput(body)
        compose.clickText("Enregistrer la note")
    }

    /** The unlabelled buttons of a document's card: the star, then share. */
    private fun cardButtons(name: String) = compose.onNodeWithText(name).onChildren().filter(unlabelledButton)

    @Test
    fun notes() {
        compose.passSplash()
        compose.tab("Notes").performClick()
        compose.clickText("Enregistrer la note")
        // Saving with empty fields adds nothing: the count of unlabelled buttons stays at one
        // until a real note is saved.
        compose.onAllNodes(unlabelledButton).assertCountEquals(1)
        addNote("Courses", "Pain et lait")
        compose.onAllNodes(unlabelledButton).assertCountEquals(2)
        compose.clickText("Idées")
        addNote("Appli", "Un tableur vocal")
        // Choosing Idées filters the list, so Courses is hidden and Idées shows in two nodes.
        compose.onNodeWithText("Courses").assertDoesNotExist()
        compose.onAllNodesWithText("Idées").assertCountEquals(2)

        restart()
        compose.tab("Notes").performClick()
        // Search matches note bodies regardless of case, so "LAIT" finds Courses through "Pain et
        // lait" and hides Réunion Projet.
        compose.onNodeWithText("Rechercher dans les notes...").performTextInput("LAIT")
        compose.onNodeWithText("Courses").assertIsDisplayed()
        compose.onNodeWithText("Réunion Projet").assertDoesNotExist()
        compose.onNodeWithText("Rechercher dans les notes...").performTextClearance()
        // With the search cleared, the first unlabelled button deletes Appli, the note saved last.
        compose.onAllNodes(unlabelledButton).onFirst().performClick()
        compose.onNodeWithText("Appli").assertDoesNotExist()
        compose.onNodeWithText("Courses").assertIsDisplayed()

        restart()
        compose.tab("Notes").performClick()
        // The deletion holds through a second restart.
        compose.onNodeWithText("Appli").assertDoesNotExist()
        compose.onNodeWithText("Courses").assertIsDisplayed()
    }

    @Test
    fun documents() {
        compose.passSplash()
        compose.clickText("Writer")
        compose.clickText("Sauver DOCX")
        compose.answerWith(File(tmp.root, "a.docx"))
        compose.tab("Accueil").performClick()
        compose.clickText("Calc")
        compose.clickText("Sauver XLSX")
        compose.answerWith(File(tmp.root, "b.xlsx"))

        compose.tab("Docs").performClick()
        val top = { name: String -> compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top }
        // A smaller top means higher on screen, so the document saved last is listed first.
        assertTrue("newest first", top("b.xlsx") < top("a.docx"))
        // The star on a.docx is stored, so after the restart only a.docx appears under Favoris.
        cardButtons("a.docx")[0].performClick()
        restart()
        compose.tab("Favoris").performClick()
        compose.onNodeWithText("a.docx").assertIsDisplayed()
        compose.onNodeWithText("b.xlsx").assertDoesNotExist()

        compose.tab("Docs").performClick()
        cardButtons("b.xlsx")[1].performClick()
        // Sharing is confirmed by a toast that names the file.
        assertEquals("Partage de b.xlsx réussi", ShadowToast.getTextOfLatestToast())
        // The document search filters by name, so "docx" hides b.xlsx.
        compose.onNodeWithText("Rechercher un document...").performTextInput("docx")
        compose.onNodeWithText("b.xlsx").assertDoesNotExist()
        compose.onNodeWithText("Rechercher un document...").performTextClearance()
        // Opening a card goes to its module with its content: here the Calc sheet, showing 3300.
        compose.clickText("b.xlsx")
        compose.onNodeWithText("Sauver XLSX").assertIsDisplayed()
        compose.onNodeWithText("3300").assertExists()

        compose.tab("Docs").performClick()
        compose.onAllNodes(hasContentDescription("Supprimer")).onFirst().performClick()
        // The second Supprimer press must match a single node. After both presses the list is
        // empty, and the restart shows the removal was saved.
        compose.onNodeWithContentDescription("Supprimer").performClick()
        compose.onNodeWithText("Aucun document dans cette liste. Ouvrez ou enregistrez un fichier pour le voir apparaître ici.").assertIsDisplayed()
        restart()
        compose.tab("Docs").performClick()
        compose.onNodeWithText("a.docx").assertDoesNotExist()
    }

    @Test
    fun storeKeepsEveryFieldAndReadsBadDataAsEmpty() {
        val context = compose.activity
        // A fresh store has no recent documents.
        assertEquals(emptyList<RecentDoc>(), AndroidLocalStore.loadRecentDocs(context))
        val notes = listOf(AndroidNote(7, "Titre", "Corps\n\"x\"", "Idées"))
        val docs = listOf(RecentDoc("a.pdf", "file:///t/a.pdf", "PDF Studio", isFavorite = true), RecentDoc("b.docx", "content://b", "Writer"))
        AndroidLocalStore.saveNotes(context, notes)
        AndroidLocalStore.saveRecentDocs(context, docs)
        // Every field survives a save and load, including a newline and quotes in a note body, and
        // the favourite flag.
        assertEquals(notes, AndroidLocalStore.loadNotes(context))
        assertEquals(docs, AndroidLocalStore.loadRecentDocs(context))

        val prefs = context.getSharedPreferences("office_store", Context.MODE_PRIVATE)
        // Broken JSON and a wrong field type written straight into office_store make both loaders
        // return empty lists rather than fail.
        prefs.edit().putString("notes", "{pas du json").putString("recent_docs", "[{\"name\":1}]").commit()
        assertEquals(emptyList<AndroidNote>(), AndroidLocalStore.loadNotes(context))
        assertEquals(emptyList<RecentDoc>(), AndroidLocalStore.loadRecentDocs(context))
    }
}
