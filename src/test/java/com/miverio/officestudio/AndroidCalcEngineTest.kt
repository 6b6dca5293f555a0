/*
 * Checks the spreadsheet engine without any UI. evaluate turns a raw cell string into its shown
 * text, given the other cells, while saveXlsx and readXlsx convert a cell map to and from an XLSX
 * zip. The cases cover precedence, case-insensitive SOMME and references, ranges, missing cells,
 * errors, and sheets laid out as other writers produce them.
 */
package com.miverio.officestudio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class AndroidCalcEngineTest {
    private fun eval(raw: String, cells: Map<String, String> = emptyMap()) = AndroidCalcEngine.evaluate(raw, cells)

    @Test
    fun precedenceParenthesesAndSampleSheet() {
        // Subtraction groups from the left: (10-3)-2 = 5, and adding 3*4 = 12 gives 17. Grouping
        // from the right would give 21.
        assertEquals("17", eval("=10-3-2+3*4"))
        assertEquals("20", eval("=(2 + 3)*4"))
        // Unary minus applies to the whole group, and a non-integer result keeps its decimal.
        assertEquals("-1.5", eval("=-(1+2)/2"))
        assertEquals("Poste", eval("Poste"))
        val sheet = mapOf(
            "B2" to "1500", "C2" to "1800", "D2" to "=SOMME(B2:C2)",
            "B3" to "600", "C3" to "650", "D3" to "=somme(B3:C3)",
            "B4" to "=B2-B3", "C4" to "=C2-C3", "D4" to "=d2-D3",
        )
        // Formulas that point at formulas are resolved from the raw sheet, and lower-case names
        // and references are accepted: D4 = D2 - D3 = 3300 - 1250 = 2050.
        val shown = listOf("D2", "D3", "B4", "C4", "D4").map { eval(sheet.getValue(it), sheet) }
        assertEquals(listOf("3300", "1250", "900", "1150", "2050"), shown)
    }

    @Test
    fun sommeSkipsGapsAndText() {
        val cells = mapOf("A1" to "1", "A3" to "x", "B1" to "=A1*2", "B2" to "", "B3" to "2.5")
        // The reversed range still covers A1..B3. Only A1 = 1, B1 = 2 and B3 = 2.5 count; the
        // missing A2, the text in A3 and the empty B2 add nothing, giving 5.5.
        assertEquals("5.5", eval("=SOMME(B3:A1)", cells))
    }

    @Test
    fun chainedReferencesAndEmptyCells() {
        val cells = mapOf("A1" to "=B1+1", "B1" to "=C1*2", "C1" to "3")
        // B1 = 3*2 = 6 and A1 = 7. The absent Z9 reads as 0.
        assertEquals("7", eval("=A1+Z9", cells))
    }

    @Test
    fun errorsShowErreur() {
        val cells = mapOf("A1" to "texte", "C1" to "=C1+1", "D1" to "=E1", "E1" to "=SOMME(D1:D2)")
        // These give #ERREUR: an unknown function, a dangling operator, an unclosed or extra
        // parenthesis, two numbers side by side, text in arithmetic, division by zero, a
        // self-reference and the D1 → E1 → D1 loop. SOMME skips text, but arithmetic on text
        // fails.
        val bad = listOf(
            "=FOO(A1)", "=1+", "=(1", "=1 2", "=SOMME(A1))", "=A1*2",
            "=1/(2-2)", cells.getValue("C1"), cells.getValue("D1"),
        )
        bad.forEach { assertEquals(it, "#ERREUR", eval(it, cells)) }
    }

    @Test
    fun xlsxRoundTripAndUnreadableStream() {
        val cells = mapOf(
            "B10" to "=SOMME(B2:C2)", "C2" to "-2.5", "A1" to "R&D <x> \"q\"", "B2" to "1500", "A2" to " deux ",
        )
        val out = ByteArrayOutputStream()
        AndroidCalcEngine.saveXlsx(out, cells)
        val read = AndroidCalcEngine.readXlsx(ByteArrayInputStream(out.toByteArray()))
        assertEquals(cells, read)
        // Keys come back by row, then column, with rows compared as numbers, so B10 follows C2.
        assertEquals(listOf("A1", "A2", "B2", "C2", "B10"), read.keys.toList())
        val zip = ZipInputStream(ByteArrayInputStream(out.toByteArray()))
        generateSequence { zip.nextEntry }.first { it.name == "xl/worksheets/sheet1.xml" }
        val sheetXml = zip.readBytes().decodeToString()
        // Formulas are stored under the Excel name SUM and are read back as SOMME.
        assertTrue(sheetXml, "<f>SUM(B2:C2)</f>" in sheetXml && "SOMME(" !in sheetXml)
        // Bytes that are not a zip give an empty map.
        assertTrue(AndroidCalcEngine.readXlsx(ByteArrayInputStream("not a zip".toByteArray())).isEmpty())
    }

    @Test
    fun readsSheetWithSharedStringsAsExcelWrites() {
        val main = "http://schemas.openxmlformats.org/spreadsheetml/2006/main"
        val rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships"
        val parts = mapOf(
            "xl/workbook.xml" to """<workbook xmlns="$main" xmlns:r="$rel"><sheets><sheet name="S" sheetId="1" r:id="rId7"/></sheets></workbook>""",
            "xl/_rels/workbook.xml.rels" to """<Relationships xmlns="http://schemas.openxmlformats.org/package/2006/relationships">
                <Relationship Id="rId7" Type="$rel/worksheet" Target="/xl/worksheets/data.xml"/></Relationships>""",
            "xl/sharedStrings.xml" to """<sst xmlns="$main"><si><t>Poste</t></si>
                <si><r><t>R&amp;</t></r><r><rPr><b/></rPr><t xml:space="preserve">D </t></r></si></sst>""",
            "xl/worksheets/data.xml" to """<x:worksheet xmlns:x="$main"><x:sheetData><x:row r="1">
                <x:c r="A1" t="s"><x:v>0</x:v></x:c><x:c r="B1" t="s"><x:v>1</x:v></x:c><x:c r="C1" t="inlineStr"><x:is><x:t>i</x:t></x:is></x:c>
                </x:row><x:row r="2"><x:c r="A2"><x:v>1500.0</x:v></x:c><x:c r="B2"><x:v>0.25</x:v></x:c>
                <x:c r="C2"><x:f t="shared" ref="C2:C3" si="0">SUM(A2:B2)</x:f><x:v>1500.25</x:v></x:c>
                <x:c r="C3"><x:f t="shared" si="0"/><x:v>7</x:v></x:c><x:c r="D3" t="str"><x:v>ok</x:v></x:c></x:row></x:sheetData></x:worksheet>""",
        )
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { z -> parts.forEach { (n, x) -> z.putNextEntry(ZipEntry(n)); z.write(x.toByteArray()) } }
        val expected = mapOf(
            "A1" to "Poste", "B1" to "R&D ", "C1" to "i", "A2" to "1500", "B2" to "0.25", "C2" to "=SOMME(A2:B2)", "C3" to "7", "D3" to "ok",
        )
        // The sheet is found through relationship rId7 with an absolute target, and elements carry
        // an x: prefix. Shared string 1 joins its runs and decodes &amp;, 1500.0 reads as 1500,
        // and SUM becomes =SOMME. The shared-formula follower C3 keeps its cached 7.
        assertEquals(expected, AndroidCalcEngine.readXlsx(ByteArrayInputStream(zip.toByteArray())))
    }
}
