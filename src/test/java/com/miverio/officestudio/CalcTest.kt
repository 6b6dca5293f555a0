/*
 * Drives the Calc screen. A cell edited through the formula bar makes its dependants recompute,
 * the Lignes button adds rows, and XLSX files are saved and opened through the file pickers. The
 * results are checked on disk and in the Docs list.
 */
package com.miverio.officestudio

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
class CalcTest {
    /**
     * Order 0 makes the temporary folder the outer rule. The folder exists before the activity
     * starts and is deleted only after it ends.
     */
    @get:Rule(order = 0)
    val tmp = TemporaryFolder()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * onNode needs exactly one match, so this relies on the formula bar being the only node that
     * accepts text.
     */
    private val formulaBar get() = compose.onNode(hasSetTextAction())

    private fun openCalc() {
        compose.passSplash()
        compose.clickText("Calc")
    }

    @Test
    fun editCellThroughFormulaBar() {
        openCalc()
        compose.clickText("3300")
        formulaBar.assertTextEquals("=SOMME(B2:C2)")
        compose.clickText("1500")
        formulaBar.assertTextEquals("1500")
        formulaBar.performTextClearance()
        formulaBar.performTextInput("2000")
        // Changing B2 from 1500 to 2000 gives D2 = 2000 + 1800 = 3800 and D4 = 3800 - 1250 = 2550,
        // so the old 3300 disappears.
        compose.onNode(unlabelledButton).performClick()
        compose.onNodeWithText("3800").assertExists()
        compose.onNodeWithText("2550").assertExists()
        compose.onNodeWithText("3300").assertDoesNotExist()
    }

    @Test
    fun moreRows() {
        openCalc()
        compose.onNodeWithText("40").assertDoesNotExist()
        compose.onNodeWithContentDescription("Lignes").performClick()
        // Row label 40 exists only after Lignes adds rows.
        compose.onNodeWithText("40").assertExists()
    }

    @Test
    fun saveAndOpenXlsx() {
        openCalc()
        compose.clickText("Sauver XLSX")
        val saved = File(tmp.root, "budget.xlsx")
        compose.answerWith(saved)
        val cells = saved.inputStream().use { AndroidCalcEngine.readXlsx(it) }
        assertEquals("=SOMME(B2:C2)", cells["D2"])
        assertEquals("Charges", cells["A3"])

        val other = tmp.newFile("ventes.xlsx")
        other.outputStream().use { AndroidCalcEngine.saveXlsx(it, mapOf("A1" to "Stock", "B1" to "7", "C1" to "=B1*6")) }
        compose.clickText("Ouvrir XLSX")
        compose.answerWith(other)
        compose.onNodeWithText("Stock").assertExists()
        // The opened file replaces the sheet rather than merging with it: C1 = B1*6 = 42 is
        // computed, and the earlier Poste is gone.
        compose.onNodeWithText("42").assertExists()
        compose.onNodeWithText("Poste").assertDoesNotExist()

        compose.tab("Docs").performClick()
        // Both the saved and the opened file are recorded in the Docs list.
        compose.onNodeWithText("ventes.xlsx").assertIsDisplayed()
        compose.onNodeWithText("budget.xlsx").assertIsDisplayed()
    }
}
