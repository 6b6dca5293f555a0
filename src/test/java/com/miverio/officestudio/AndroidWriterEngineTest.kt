/*
 * Checks the Word and PDF side of the engine. writeDocxText and readDocxText turn plain text into
 * a DOCX and back, and exportPdf writes a paged PDF. The helpers build every stream in memory, so
 * no case touches files.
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
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class AndroidWriterEngineTest {
    private fun roundTrip(text: String): String {
        val out = ByteArrayOutputStream()
        AndroidWriterEngine.writeDocxText(out, text)
        return AndroidWriterEngine.readDocxText(ByteArrayInputStream(out.toByteArray()))
    }

    /**
     * Builds a zip with one entry, to feed readDocxText hand-made parts.
     */
    private fun zip(name: String, xml: String) = ByteArrayOutputStream().also { b ->
        ZipOutputStream(b).use { it.putNextEntry(ZipEntry(name)); it.write(xml.toByteArray()) }
    }.toByteArray()

    /**
     * ISO-8859-1 maps each byte to one char, so string indices equal byte offsets, which the xref
     * check relies on.
     */
    private fun pdf(text: String, landscape: Boolean = false) = ByteArrayOutputStream().also {
        AndroidWriterEngine.exportPdf(it, "Titre", text, landscape)
    }.toByteArray().toString(Charsets.ISO_8859_1)

    /**
     * The \b keeps /Type /Pages, the page tree node, out of the count.
     */
    private fun pageCount(pdf: String) = Regex("/Type /Page\\b").findAll(pdf).count()

    @Test
    fun docxRoundTripKeepsParagraphsTabsSpecialCharactersAndAccents() {
        val text = "Première ligne\n\tcolonne\tB\n\n  a & b < c > \"d\" 'e' çàéèô €"
        // Line breaks, tabs, the empty line, leading spaces, XML special characters, accents and €
        // all survive. Empty text gives back empty text.
        assertEquals(text, roundTrip(text))
        assertEquals("", roundTrip(""))
    }

    @Test
    fun readsWordStyleRunsTabsAndBreaksButNotTabStops() {
        val xml = """<?xml version="1.0" encoding="UTF-8"?>
            <w:document xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main"><w:body>
            <w:p><w:pPr><w:tabs><w:tab w:val="left" w:pos="720"/></w:tabs></w:pPr>
            <w:r><w:rPr><w:b/></w:rPr><w:t>Bon</w:t></w:r><w:r><w:t xml:space="preserve">jour </w:t></w:r>
            <w:r><w:tab/><w:t>x</w:t><w:br/><w:t>y</w:t></w:r></w:p>
            <w:p/><w:p><w:r><w:t>fin</w:t></w:r></w:p><w:sectPr/></w:body></w:document>"""
        val read = AndroidWriterEngine.readDocxText(ByteArrayInputStream(zip("word/document.xml", xml)))
        // Runs join within a paragraph, w:tab gives \t and w:br gives \n. The tab stops under
        // w:tabs add nothing, and the empty w:p becomes an empty line.
        assertEquals("Bonjour \tx\ny\n\nfin", read)
    }

    @Test
    fun nonDocxStreamsGiveEmptyText() {
        assertEquals("", AndroidWriterEngine.readDocxText(ByteArrayInputStream("pas un zip".toByteArray())))
        // A non-zip stream and a zip without word/document.xml both read as "" rather than
        // failing.
        assertEquals("", AndroidWriterEngine.readDocxText(ByteArrayInputStream(zip("a.xml", "<a/>"))))
    }

    @Test
    fun pdfPageSizeFontAndXrefOffsets() {
        val portrait = pdf("Été (brûlé) \\ ok")
        assertTrue(portrait.startsWith("%PDF-1.4"))
        // 595 by 842 points is A4 in portrait; landscape swaps the sides.
        assertTrue(portrait.contains("/MediaBox [0 0 595 842]"))
        assertTrue(pdf("x", landscape = true).contains("/MediaBox [0 0 842 595]"))
        assertTrue(portrait.contains("/WinAnsiEncoding"))
        // windows-1252 bytes with ( ) \ escaped
        assertTrue(portrait.contains("(\u00c9t\u00e9 \\(br\u00fbl\u00e9\\) \\\\ ok) Tj"))
        // The number after startxref must be the byte offset where the xref table begins.
        val xref = portrait.substringAfterLast("startxref\n").trim().removeSuffix("%%EOF").trim().toInt()
        assertTrue(portrait.startsWith("xref", xref))
        // Skipping "xref", the subsection header and free entry 0 leaves one in-use entry per
        // object. The first ten digits of each must be the offset of "i+1 0 obj".
        portrait.substring(xref).lines().drop(3).takeWhile { it.endsWith(" n ") }.forEachIndexed { i, e ->
            assertTrue(portrait.startsWith("${i + 1} 0 obj", e.take(10).toInt()))
        }
    }

    @Test
    fun pdfWrapsLongLinesAndAddsPages() {
        val oneLine = pdf("mot ".repeat(200))
        assertEquals(1, pageCount(oneLine))
        // 800 characters on one line must wrap into more than five shown lines yet fit on one
        // page.
        assertTrue(Regex("\\) Tj").findAll(oneLine).count() > 5)
        val long = pdf((1..120).joinToString("\n") { "ligne $it" })
        // 120 short lines need three pages, each with its own content stream, and the last line is
        // kept.
        assertEquals(3, pageCount(long))
        assertEquals(3, Regex("/Length \\d+ >>\nstream\n").findAll(long).count())
        assertTrue(long.contains("(ligne 120) Tj"))
    }
}
