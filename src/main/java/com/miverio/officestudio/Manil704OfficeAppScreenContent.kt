/*
 * Draws the body of the office app's main scaffold by choosing one branch per screen value in
 * currentScreen: a module dashboard, a text editor, a spreadsheet grid, a slide editor, a PDF
 * viewer, notes, a recent-document list, settings and an empty splash. All state is hoisted,
 * because the caller passes the text, cells, slides, notes, documents and flags in as Compose
 * state holders and snapshot lists. Every click here writes into them, and the branches that read
 * them redraw. File work goes out through the activity-result launchers passed in, and
 * renderPdfPageBitmap, defined below, turns one PDF page into a bitmap for the viewer's page
 * buttons. Notes and recent documents are written back through AndroidLocalStore right after each
 * change to them.
 */
package com.miverio.officestudio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.FileOpen
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.NavigateBefore
import androidx.compose.material.icons.filled.NavigateNext
import androidx.compose.material.icons.filled.NoteAdd
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Slideshow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Body of the app scaffold: draws the screen selected in currentScreen.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun Manil704OfficeAppScreenContent(
    padding: PaddingValues,
    slides: SnapshotStateList<SlideModel>,
    currentScreen: MutableState<AppScreen>,
    searchQuery: MutableState<String>,
    openDocxLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    undoStack: SnapshotStateList<String>,
    redoStack: SnapshotStateList<String>,
    writerText: MutableState<String>,
    writerBold: MutableState<Boolean>,
    writerItalic: MutableState<Boolean>,
    writerUnderline: MutableState<Boolean>,
    writerLandscape: MutableState<Boolean>,
    writerFontSize: MutableState<Float>,
    saveDocxLauncher: ManagedActivityResultLauncher<String, Uri?>,
    exportPdfLauncher: ManagedActivityResultLauncher<String, Uri?>,
    saveXlsxLauncher: ManagedActivityResultLauncher<String, Uri?>,
    openXlsxLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    calcRowCount: MutableState<Int>,
    selectedCell: MutableState<String>,
    formulaInput: MutableState<String>,
    calcCells: SnapshotStateMap<String, String>,
    currentSlideIdx: MutableState<Int>,
    slideshowMode: MutableState<Boolean>,
    openPdfLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    pdfUri: MutableState<Uri?>,
    pdfPageCount: MutableState<Int>,
    pdfRotation: MutableState<Float>,
    pdfZoom: MutableState<Float>,
    context: Context,
    pdfPageIdx: MutableState<Int>,
    pdfBitmap: MutableState<Bitmap?>,
    noteSearch: MutableState<String>,
    noteCategoryFilter: MutableState<String>,
    notes: SnapshotStateList<AndroidNote>,
    recentDocs: SnapshotStateList<RecentDoc>,
    docFilterFavOnly: MutableState<Boolean>,
    isDark: MutableState<Boolean>,
    onOpenDoc: (RecentDoc) -> Unit
) {
    // The caller's scaffold padding is applied first, so no branch draws under the scaffold's
    // bars. fillMaxSize then gives each branch all the remaining space.
    Box(Modifier.padding(padding).fillMaxSize()) {
        // Reading currentScreen.value here recomposes the whole body whenever any button assigns
        // it. Only the matching branch is composed, so values remembered inside the previous
        // branch are dropped when the user switches screens.
        when (currentScreen.value) {

            // The splash value composes nothing in this body.
            AppScreen.Splash -> {}

            // ── DASHBOARD
            AppScreen.Dashboard -> {
                // Each card pairs a title, a subtitle, an accent colour, an icon and the screen it
                // opens. The list is rebuilt each time this branch recomposes, and it is the only
                // input to the grid below.
                val cards = listOf(
                    ModuleCardData("Writer", "Page A4, DOCX, PDF", Color(0xFF1565C0), Icons.Default.Description, AppScreen.Writer),
                    ModuleCardData("Calc", "20x30+ Grille & XLSX", Color(0xFF2E7D32), Icons.Default.TableChart, AppScreen.Calc),
                    ModuleCardData("Presentation", "16:9 & Diaporama", Color(0xFFEF6C00), Icons.Default.Slideshow, AppScreen.Presentation),
                    ModuleCardData("PDF Studio", "Lecteur, Zoom, Rotation", Color(0xFFC62828), Icons.Default.PictureAsPdf, AppScreen.PdfStudio),
                    ModuleCardData("Notes", "Persistant & Catégories", Color(0xFF6A1B9A), Icons.Default.EditNote, AppScreen.Notes),
                    ModuleCardData("Documents", "Récents, Favoris, Partage", Color(0xFF455A64), Icons.Default.FolderOpen, AppScreen.DocumentManager)
                )

                Column(Modifier.fillMaxSize().padding(16.dp)) {
                    // The query is stored in searchQuery, the same state the Document Manager's
                    // search field edits. Text typed on one screen therefore still filters the
                    // other when the user switches.
                    OutlinedTextField(
                        value = searchQuery.value,
                        onValueChange = { searchQuery.value = it },
                        label = { Text("Rechercher un document ou une note...") },
                        modifier = Modifier.fillMaxWidth(),
                        leadingIcon = { Icon(Icons.Default.Search, null) }
                    )
                    Spacer(Modifier.height(10.dp))

                    // Raccourcis rapides ouvrir / créer
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // This only switches to the Writer screen. The current writerText and both
                        // undo stacks are left as they are, so the editor reopens on whatever text
                        // it last held.
                        Button(
                            onClick = { currentScreen.value = AppScreen.Writer },
                            modifier = Modifier.weight(1f)
                        ) {
                            Icon(Icons.Default.NoteAdd, null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp)); Text("Nouveau Doc", fontSize = 13.sp)
                        }
                        OutlinedButton(
                            onClick = { openDocxLauncher.launch(arrayOf("*/*")) },
                            modifier = Modifier.weight(1f)
                        ) {
                            Icon(Icons.Default.FolderOpen, null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp)); Text("Ouvrir DOCX", fontSize = 13.sp)
                        }
                    }
                    Spacer(Modifier.height(12.dp))

                    // Two fixed columns, so the six cards fill three rows when the query matches
                    // all of them.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Cards are matched on their title only, ignoring case. An empty query
                        // keeps all six, because every string contains "". For example, typing
                        // "pdf" leaves only "PDF Studio", and clicking any card sets currentScreen
                        // to that card's target.
                        items(cards.filter { it.title.contains(searchQuery.value, ignoreCase = true) }) { c ->
                            Card(
                                modifier = Modifier.height(140.dp).clickable { currentScreen.value = c.target },
                                shape = RoundedCornerShape(16.dp),
                                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                            ) {
                                Column(Modifier.padding(14.dp).fillMaxSize()) {
                                    // The icon sits on a circle tinted with the module colour at
                                    // 15% alpha, and the icon itself uses the full colour.
                                    Box(Modifier.size(42.dp).background(c.color.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
                                        Icon(c.icon, null, tint = c.color, modifier = Modifier.size(22.dp))
                                    }
                                    Spacer(Modifier.height(10.dp))
                                    Text(c.title, fontWeight = FontWeight.ExtraBold, fontSize = 14.sp)
                                    // The subtitle is cut with an ellipsis after two lines, so
                                    // every card keeps its fixed 140 dp height.
                                    Text(c.sub, fontSize = 11.sp, color = Color.Gray, maxLines = 2, overflow = TextOverflow.Ellipsis)
                                }
                            }
                        }
                    }
                }
            }

            // ── WRITER
            AppScreen.Writer -> {
                // Formatting bar, save buttons and page card are stacked top to bottom. Only the
                // page area scrolls vertically, and the formatting row scrolls sideways.
                Column(Modifier.fillMaxSize().padding(10.dp)) {
                    // Barre de formatage
                    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Undo pushes the current text onto redoStack, then pops the newest entry
                        // of undoStack into writerText. Trace: typing "a" then "b" into empty text
                        // leaves undo ["", "a"] and text "ab". One undo gives text "a", undo [""]
                        // and redo ["ab"]. With an empty undo stack the click does nothing.
                        IconButton(onClick = {
                            if (undoStack.isNotEmpty()) {
                                redoStack.add(writerText.value)
                                writerText.value = undoStack.removeAt(undoStack.lastIndex)
                            }
                        }) { Icon(Icons.Default.Undo, "Undo") }
                        // Redo mirrors undo: the current text goes onto undoStack and the newest
                        // redo entry becomes the text. Continuing the trace, redo restores "ab"
                        // with undo ["", "a"] and an empty redo stack. Both stacks hold whole
                        // copies of the text, one per change, and this code sets no cap on their
                        // size.
                        IconButton(onClick = {
                            if (redoStack.isNotEmpty()) {
                                undoStack.add(writerText.value)
                                writerText.value = redoStack.removeAt(redoStack.lastIndex)
                            }
                        }) { Icon(Icons.Default.Redo, "Redo") }
                        FilterChip(selected = writerBold.value, onClick = { writerBold.value = !writerBold.value }, label = { Text("B", fontWeight = FontWeight.Bold) })
                        FilterChip(selected = writerItalic.value, onClick = { writerItalic.value = !writerItalic.value }, label = { Text("I", style = TextStyle(fontStyle = FontStyle.Italic)) })
                        FilterChip(selected = writerUnderline.value, onClick = { writerUnderline.value = !writerUnderline.value }, label = { Text("U", style = TextStyle(textDecoration = TextDecoration.Underline)) })
                        // writerLandscape is read here only for the chip's own selected state and
                        // its label, which reads "Paysage" when the flag is true and "Portrait"
                        // when it is false.
                        FilterChip(selected = writerLandscape.value, onClick = { writerLandscape.value = !writerLandscape.value }, label = { Text(if (writerLandscape.value) "Paysage" else "Portrait") })

                        // Font size changes by 1 sp per press, down to 10 sp, and is applied to the
                        // whole text field, not to a selection.
                        IconButton(onClick = { writerFontSize.value = (writerFontSize.value - 1f).coerceAtLeast(10f) }) { Icon(Icons.Default.Remove, "Petite") }
                        // Growth has no upper limit in this code. For example, starting from 16
                        // sp, three presses give 19 sp.
                        IconButton(onClick = { writerFontSize.value = writerFontSize.value + 1f }) { Icon(Icons.Default.Add, "Grande") }
                    }

                    // Boutons d'enregistrement
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The suggested file name carries the current epoch milliseconds, as in
                        // document_<millis>.docx, so repeated saves propose different names.
                        // Building and writing the document is left to the result handling of
                        // saveDocxLauncher.
                        Button(onClick = { saveDocxLauncher.launch("document_${System.currentTimeMillis()}.docx") }, modifier = Modifier.weight(1f)) {
                            Icon(Icons.Default.Save, null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp)); Text("Sauver DOCX", fontSize = 13.sp)
                        }
                        // Uses the same naming scheme with a .pdf suffix. exportPdfLauncher is
                        // also launched by PDF Studio's create button, which only changes the name
                        // prefix.
                        OutlinedButton(onClick = { exportPdfLauncher.launch("document_${System.currentTimeMillis()}.pdf") }, modifier = Modifier.weight(1f)) {
                            Icon(Icons.Default.PictureAsPdf, null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp)); Text("Export PDF", fontSize = 13.sp)
                        }
                    }
                    Spacer(Modifier.height(8.dp))

                    // Feuille de page : hauteur minimale de 500 dp, défilement vertical
                    Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), contentAlignment = Alignment.TopCenter) {
                        // A white card stands for the page. Its minimum height of 500 dp lets it
                        // grow with the text, and the enclosing Box provides the scroll.
                        Card(
                            modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 500.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            elevation = CardDefaults.cardElevation(6.dp)
                        ) {
                            Column(Modifier.padding(24.dp)) {
                                // Each change pushes the previous text onto undoStack before
                                // replacing it, so undo steps back one change at a time. The
                                // TextStyle is rebuilt from the size and the three style flags on
                                // every recomposition, and a chip press is reflected immediately.
                                BasicTextField(
                                    value = writerText.value,
                                    onValueChange = {
                                        undoStack.add(writerText.value)
                                        // A new edit starts a new branch, so the undone texts can't be redone.
                                        redoStack.clear()
                                        writerText.value = it
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                    textStyle = TextStyle(
                                        color = Color.Black,
                                        fontSize = writerFontSize.value.sp,
                                        fontWeight = if (writerBold.value) FontWeight.Bold else FontWeight.Normal,
                                        fontStyle = if (writerItalic.value) FontStyle.Italic else FontStyle.Normal,
                                        textDecoration = if (writerUnderline.value) TextDecoration.Underline else TextDecoration.None
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // ── CALC
            AppScreen.Calc -> {
                // The letters 'A' through 'T' give 20 columns. Together with calcRowCount rows,
                // references run from "A1" to "T" followed by the last row number, for example
                // "T30" for 30 rows.
                val cols = ('A'..'T').map { it.toString() }
                Column(Modifier.fillMaxSize().padding(10.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The suggested name follows the calc_<millis>.xlsx pattern. Writing the
                        // workbook from calcCells is left to the launcher's result handling.
                        Button(onClick = { saveXlsxLauncher.launch("calc_${System.currentTimeMillis()}.xlsx") }, modifier = Modifier.weight(1f)) {
                            Icon(Icons.Default.GridOn, null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp)); Text("Sauver XLSX", fontSize = 13.sp)
                        }
                        // Like the DOCX picker, this offers any file type. Loading cells from the
                        // chosen file happens in openXlsxLauncher's callback.
                        OutlinedButton(onClick = { openXlsxLauncher.launch(arrayOf("*/*")) }, modifier = Modifier.weight(1f)) {
                            Icon(Icons.Default.FileOpen, null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp)); Text("Ouvrir XLSX", fontSize = 13.sp)
                        }
                        // Each press adds ten rows, with no upper limit, so 30 rows become 40.
                        // Nothing on this screen lowers the count.
                        OutlinedButton(onClick = { calcRowCount.value = calcRowCount.value + 10 }) {
                            Icon(Icons.Default.Add, "Lignes")
                        }
                    }
                    Spacer(Modifier.height(6.dp))

                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Shows the reference of the cell that the check button will write, for
                        // example "B3".
                        Text(selectedCell.value, fontWeight = FontWeight.Bold, modifier = Modifier.width(38.dp))
                        // Typing only edits formulaInput. No cell changes until the check button
                        // commits the text.
                        OutlinedTextField(value = formulaInput.value, onValueChange = { formulaInput.value = it }, modifier = Modifier.weight(1f), singleLine = true)
                        // The raw text is stored under the selected reference, replacing any
                        // earlier entry. An empty input is stored as "" rather than removing the
                        // key. calcCells is a snapshot map, so the grid below redraws with freshly
                        // evaluated results.
                        Button(onClick = { calcCells[selectedCell.value] = formulaInput.value }) {
                            Icon(Icons.Default.Check, null, modifier = Modifier.size(18.dp))
                        }
                    }
                    Spacer(Modifier.height(8.dp))

                    // Two independent scroll states, one per axis. The grid is 36 + 20 × 84 = 1716
                    // dp wide, so on a phone the user scrolls sideways as well as down.
                    Box(Modifier.fillMaxSize().horizontalScroll(rememberScrollState()).verticalScroll(rememberScrollState())) {
                        Column {
                            // headers
                            Row {
                                // The blank corner box lines the letter headers up with the 36 dp
                                // row-number column below.
                                Box(Modifier.width(36.dp).height(34.dp).border(1.dp, Color.Gray))
                                cols.forEach { c -> Box(Modifier.width(84.dp).height(34.dp).border(1.dp, Color.Gray), contentAlignment = Alignment.Center) { Text(c, fontWeight = FontWeight.Bold, fontSize = 12.sp) } }
                            }
                            // data rows
                            for (r in 1..calcRowCount.value) {
                                // Rows are built in a plain loop, not lazily, so all rows and
                                // their 20 cells are composed at once. The range 1..calcRowCount
                                // is empty when the count is 0 or less, which leaves only the
                                // header row.
                                Row {
                                    Box(Modifier.width(36.dp).height(34.dp).border(1.dp, Color.Gray), contentAlignment = Alignment.Center) { Text("$r", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                                    for (c in cols) {
                                        // The reference is the column letter followed by the row
                                        // number. Column "C" in row 7 gives "C7", which matches
                                        // the keys the check button writes.
                                        val ref = "$c$r"
                                        // Cells with no entry read as the empty string.
                                        val raw = calcCells[ref] ?: ""
                                        // The text shown is whatever AndroidCalcEngine.evaluate
                                        // returns for the raw entry. It receives the whole map, so
                                        // it can look up other references. The call runs for every
                                        // cell each time the grid recomposes.
                                        val computed = AndroidCalcEngine.evaluate(raw, calcCells)
                                        val isSelected = selectedCell.value == ref
                                        // The selected cell gets a 2 dp border in the theme's
                                        // primary colour. All other cells get a 1 dp grey border.
                                        Box(
                                            modifier = Modifier.width(84.dp).height(34.dp)
                                                .border(if (isSelected) 2.dp else 1.dp, if (isSelected) MaterialTheme.colorScheme.primary else Color.Gray)
                                                .clickable {
                                                    // A click selects the cell and loads its raw entry,
                                                    // not the computed result, into the formula bar.
                                                    // Editing therefore starts from the formula itself.
                                                    selectedCell.value = ref
                                                    formulaInput.value = raw
                                                }.padding(4.dp),
                                            contentAlignment = Alignment.CenterStart
                                        ) { Text(computed, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // ── PRESENTATION (16:9)
            AppScreen.Presentation -> {
                // When the index is outside slides, for example index 0 with an empty list, a new
                // SlideModel("Diapo", "") is used instead. That fallback object is not added to
                // slides.
                val slide = currentSlideIdx.value.let { if (it >= 0 && it <= slides.lastIndex) slides[it] else SlideModel("Diapo", "") }
                // Both remembered values are keyed on currentSlideIdx. Moving to another slide
                // reinitialises them from that slide's title and body; without the key, the fields
                // would keep showing the previous slide's text.
                var slideTitle by remember(currentSlideIdx.value) { mutableStateOf(slide.title) }
                var slideBody by remember(currentSlideIdx.value) { mutableStateOf(slide.body) }

                Column(Modifier.fillMaxSize().padding(12.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Stops at the first slide, because the index is never taken below 0.
                        Button(onClick = { if (currentSlideIdx.value > 0) currentSlideIdx.value = currentSlideIdx.value - 1 }) {
                            Icon(Icons.Default.NavigateBefore, "Previous")
                            Spacer(Modifier.width(2.dp)); Text("Préc.")
                        }
                        // Stops at lastIndex. With an empty list lastIndex is -1, so the index
                        // never moves forward.
                        OutlinedButton(onClick = { if (currentSlideIdx.value < slides.lastIndex) currentSlideIdx.value = currentSlideIdx.value + 1 }) {
                            Text("Suiv.")
                            Spacer(Modifier.width(2.dp)); Icon(Icons.Default.NavigateNext, "Next")
                        }
                        // This only flips slideshowMode. Nothing in this branch reads that flag.
                        Button(onClick = { slideshowMode.value = !slideshowMode.value }, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEF6C00))) {
                            Icon(Icons.Default.PlayArrow, "Slideshow")
                            Spacer(Modifier.width(4.dp)); Text("Diaporama")
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    // vignettes des slides
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Iterating over the indices lets each thumbnail compare its position with
                        // currentSlideIdx for the highlight. A click sets that index, which also
                        // rekeys the remembered title and body fields.
                        items(slides.indices.toList()) { idx ->
                            val s = slides[idx]
                            val isCurrent = currentSlideIdx.value == idx
                            Card(
                                modifier = Modifier.width(100.dp).height(60.dp).border(if (isCurrent) 2.dp else 1.dp, if (isCurrent) MaterialTheme.colorScheme.primary else Color.Gray, RoundedCornerShape(6.dp)).clickable { currentSlideIdx.value = idx },
                                colors = CardDefaults.cardColors(containerColor = s.bgColor), shape = RoundedCornerShape(6.dp)
                            ) { Column(Modifier.padding(4.dp)) { Text(s.title, fontSize = 9.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, color = Color.Black) } }
                        }
                    }
                    Spacer(Modifier.height(8.dp))

                    // Each keystroke updates both the local state, which redraws this field and
                    // the preview, and the slide's own title property. The text therefore stays
                    // with the slide after switching away and back.
                    OutlinedTextField(value = slideTitle, onValueChange = { slideTitle = it; slide.title = it }, label = { Text("Titre de la diapo") }, modifier = Modifier.fillMaxWidth())
                    Spacer(Modifier.height(6.dp))
                    // Body edits follow the same two writes as the title: local state for the
                    // display, and slide.body for the slide itself.
                    OutlinedTextField(value = slideBody, onValueChange = { slideBody = it; slide.body = it }, label = { Text("Contenu / points de présentation") }, modifier = Modifier.fillMaxWidth().height(90.dp))
                    Spacer(Modifier.height(8.dp))

                    // Aperçu 16:9 de la diapo
                    Card(Modifier.fillMaxWidth().aspectRatio(16f / 9f), colors = CardDefaults.cardColors(containerColor = slide.bgColor)) {
                        // The preview centres the title and body taken from the local states, so
                        // it follows each keystroke. The card is full width with a 16:9 height; a
                        // 360 dp wide card is 202.5 dp tall.
                        Column(Modifier.padding(16.dp).fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(slideTitle, fontWeight = FontWeight.ExtraBold, fontSize = 22.sp, color = Color(0xFF0F172A), textAlign = TextAlign.Center)
                            Spacer(Modifier.height(10.dp))
                            Text(slideBody, fontSize = 14.sp, color = Color.DarkGray, textAlign = TextAlign.Center)
                        }
                    }
                }
            }

            // ── PDF STUDIO
            AppScreen.PdfStudio -> {
                Column(Modifier.fillMaxSize().padding(12.dp)) {
                    // Ligne d'outils
                    // It scrolls sideways: on a phone-width screen the zoom buttons would run off its end.
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Only the PDF MIME type is offered in the picker. Setting pdfUri, the
                        // page count and the first bitmap is left to openPdfLauncher's callback.
                        Button(onClick = { openPdfLauncher.launch(arrayOf("application/pdf")) }) {
                            Icon(Icons.Default.FolderOpen, null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp)); Text("Lire/Ouvrir PDF", fontSize = 13.sp)
                        }
                        // Shares exportPdfLauncher with the Writer's export button, and only the
                        // suggested name prefix differs.
                        OutlinedButton(onClick = { exportPdfLauncher.launch("pdf_cree_${System.currentTimeMillis()}.pdf") }) {
                            Icon(Icons.Default.PictureAsPdf, null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp)); Text("Créer PDF", fontSize = 13.sp)
                        }

                        // The rotate and zoom tools appear only once a document is open with at
                        // least one page. Both pdfUri and pdfPageCount are set outside this
                        // function.
                        if (pdfUri.value != null && pdfPageCount.value > 0) {
                            // Adds 90 degrees per press without wrapping, so the stored value only
                            // grows. A rotation of 450 degrees draws the same as 90, so the
                            // picture cycles every four presses.
                            IconButton(onClick = { pdfRotation.value = pdfRotation.value + 90f }) { Icon(Icons.Default.RotateRight, "Pivoter") }
                            // Zoom out stops at 0.1 and zoom in stops at 1.0, in steps of 0.1.
                            // From 1.0, two presses of zoom out give about 0.8, and zoom in then
                            // climbs back to 1.0.
                            IconButton(onClick = { pdfZoom.value = (pdfZoom.value - 0.1f).coerceAtLeast(0.1f) }) { Icon(Icons.Default.ZoomOut, "Zoom -") }
                            IconButton(onClick = { pdfZoom.value = (pdfZoom.value + 0.1f).coerceAtMost(1f) }) { Icon(Icons.Default.ZoomIn, "Zoom +") }
                        }
                    }

                    // Navigation de page
                    if (pdfUri.value != null && pdfPageCount.value > 0) {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                            // The index is decremented first and then used to render, so the new
                            // bitmap matches the label. The check keeps the index at 0 or above,
                            // and renderPdfPageBitmap gets a valid page number.
                            OutlinedButton(onClick = {
                                val uri = pdfUri.value
                                if (uri != null && pdfPageIdx.value > 0) {
                                    pdfPageIdx.value = pdfPageIdx.value - 1
                                    pdfBitmap.value = renderPdfPageBitmap(context, uri, pdfPageIdx.value)
                                }
                            }) {
                                Icon(Icons.Default.NavigateBefore, null)
                            }
                            // Shows a 1-based position: index 0 of a five-page file reads "Page
                            // 1/5".
                            Text(" Page ${pdfPageIdx.value + 1}/${pdfPageCount.value} ", modifier = Modifier.align(Alignment.CenterVertically))
                            // Next stops at pdfPageCount - 1, the last valid page index, and
                            // renders the new page the same way as the previous-page button.
                            OutlinedButton(onClick = {
                                val uri = pdfUri.value
                                if (uri != null && pdfPageIdx.value < pdfPageCount.value - 1) {
                                    pdfPageIdx.value = pdfPageIdx.value + 1
                                    pdfBitmap.value = renderPdfPageBitmap(context, uri, pdfPageIdx.value)
                                }
                            }) {
                                Icon(Icons.Default.NavigateNext, null)
                            }
                        }
                    }
                    Spacer(Modifier.height(8.dp))

                    // Page affichée avec rotation et zoom (largeur au plus 100 %)
                    val bmp = pdfBitmap.value
                    if (bmp != null) {
                        // The rotation is about the origin, and createBitmap sizes its output to
                        // the rotated bounds. At 90 or 270 degrees, a 612 × 792 page becomes 792 ×
                        // 612. The last argument turns on filtering, and the rotated copy is
                        // rebuilt each time this branch recomposes.
                        val matrix = Matrix().apply { postRotate(pdfRotation.value) }
                        val rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
                        Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), contentAlignment = Alignment.Center) {
                            // The zoom is used as the fraction of the available width, capped at
                            // 1. A zoom of 0.5 draws the page at half width, and the height
                            // follows the bitmap's proportions.
                            Image(
                                bitmap = rotatedBmp.asImageBitmap(),
                                contentDescription = "PDF",
                                modifier = Modifier.fillMaxWidth(pdfZoom.value.coerceAtMost(1f))
                            )
                        }
                    } else {
                        // Shown whenever no page bitmap is held, for instance before any PDF has
                        // been opened.
                        Text("Ouvrez un PDF ou créez un nouveau PDF avec les boutons ci-dessus.")
                    }
                }
            }

            // ── NOTES (catégories et recherche)
            AppScreen.Notes -> {
                // These fields are remembered without a key. They survive recompositions while the
                // Notes screen is shown, but they start empty again after switching away and back.
                var inputTitle by remember { mutableStateOf("") }
                var inputBody by remember { mutableStateOf("") }

                // "Toutes" serves as the show-all filter. It is never stored as a note's category,
                // because the save button maps it to "Travail".
                val categories = listOf("Toutes", "Travail", "Personnel", "Idées")

                Column(Modifier.fillMaxSize().padding(12.dp)) {
                    OutlinedTextField(
                        value = noteSearch.value,
                        onValueChange = { noteSearch.value = it },
                        label = { Text("Rechercher dans les notes...") },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(6.dp))

                    // Sélecteur de catégories
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The selected chip both filters the list below and decides the category
                        // that a newly saved note receives.
                        categories.forEach { cat ->
                            FilterChip(
                                selected = noteCategoryFilter.value == cat,
                                onClick = { noteCategoryFilter.value = cat },
                                label = { Text(cat, fontSize = 11.sp) }
                            )
                        }
                    }

                    OutlinedTextField(
                        value = inputTitle,
                        onValueChange = { inputTitle = it },
                        label = { Text("Titre de la note") },
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(value = inputBody, onValueChange = { inputBody = it }, label = { Text("Corps de la note...") }, modifier = Modifier.fillMaxWidth())
                    Spacer(Modifier.height(6.dp))
                    // A note is saved only if the title or the body has some non-whitespace text.
                    // Otherwise the press does nothing and shows no message.
                    Button(onClick = {
                        if (inputTitle.isNotBlank() || inputBody.isNotBlank()) {
                            // The category is taken from the current filter, with "Toutes" mapped
                            // to "Travail". With the filter on "Idées", the new note is filed
                            // under "Idées".
                            val category = noteCategoryFilter.value.takeIf { it != "Toutes" } ?: "Travail"
                            // Inserting at index 0 puts the newest note at the top of the list. A
                            // blank title becomes "Sans titre", and the body is kept as typed.
                            notes.add(0, AndroidNote(title = inputTitle.ifBlank { "Sans titre" }, body = inputBody, category = category))
                            // The whole list is persisted right after the change and before the
                            // input fields are cleared.
                            AndroidLocalStore.saveNotes(context, notes)
                            inputTitle = ""
                            inputBody = ""
                            Toast.makeText(context, "Note enregistrée", Toast.LENGTH_SHORT).show()
                        }
                    }) {
                        Icon(Icons.Default.Add, null); Spacer(Modifier.width(6.dp)); Text("Enregistrer la note")
                    }
                    Spacer(Modifier.height(8.dp))

                    // Liste des notes filtrée
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The filter runs again each time the list composes. An empty search
                        // matches every note, because any string contains "". The category is
                        // compared ignoring case, and a note must pass both tests to be shown.
                        val filteredNotes = notes.filter { note ->
                            val matchesSearch = note.title.contains(noteSearch.value, ignoreCase = true) || note.body.contains(noteSearch.value, ignoreCase = true)
                            val matchesCategory = noteCategoryFilter.value == "Toutes" || note.category.equals(noteCategoryFilter.value, ignoreCase = true)
                            matchesSearch && matchesCategory
                        }
                        items(filteredNotes) { n ->
                            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp)) {
                                Row(Modifier.padding(12.dp), verticalAlignment = Alignment.Top) {
                                    Column(Modifier.weight(1f)) {
                                        Text(n.title, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                                        Text(n.category, fontSize = 10.sp, color = Color(0xFF4F46E5), fontWeight = FontWeight.Bold)
                                        Spacer(Modifier.height(2.dp))
                                        Text(n.body, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                                    }
                                    // remove drops the first element equal to n, then the whole
                                    // list is saved again before the toast confirms the deletion.
                                    IconButton(onClick = {
                                        notes.remove(n)
                                        AndroidLocalStore.saveNotes(context, notes)
                                        Toast.makeText(context, "Note supprimée", Toast.LENGTH_SHORT).show()
                                    }) {
                                        Icon(Icons.Default.Delete, null, tint = Color.Red, modifier = Modifier.size(20.dp))
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // ── DOCUMENT MANAGER
            AppScreen.DocumentManager -> {
                Column(Modifier.fillMaxSize().padding(16.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // The heading switches with docFilterFavOnly. That flag is read here but
                        // not changed in this branch.
                        Text(if (docFilterFavOnly.value) "Documents Favoris" else "Gestionnaire de Documents", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        // Import goes through the same launcher as the dashboard's "Ouvrir DOCX"
                        // button, with any file type allowed.
                        Button(onClick = { openDocxLauncher.launch(arrayOf("*/*")) }) {
                            Icon(Icons.Default.Add, null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp)); Text("Importer", fontSize = 12.sp)
                        }
                    }
                    // This field edits the shared searchQuery, so the dashboard's card filter sees
                    // the same text.
                    OutlinedTextField(
                        value = searchQuery.value,
                        onValueChange = { searchQuery.value = it },
                        label = { Text("Rechercher un document...") },
                        modifier = Modifier.fillMaxWidth(),
                        leadingIcon = { Icon(Icons.Default.Search, null) }
                    )
                    Spacer(Modifier.height(10.dp))

                    // The favourites filter, then the shared search query on the name, give the
                    // list shown; it is rebuilt on each recomposition.
                    val displayList = (if (docFilterFavOnly.value) recentDocs.filter { it.isFavorite } else recentDocs)
                        .filter { it.name.contains(searchQuery.value, ignoreCase = true) }

                    // The empty message covers three cases: no recent documents at all, no
                    // favourites while the favourites filter is on, or no name matching the query.
                    if (displayList.isEmpty()) {
                        Text("Aucun document dans cette liste. Ouvrez ou enregistrez un fichier pour le voir apparaître ici.")
                    } else {
                        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Each card passes its document to onOpenDoc when clicked. Opening it
                            // is left to the caller.
                            items(displayList) { doc ->
                                Card(
                                    modifier = Modifier.fillMaxWidth().clickable { onOpenDoc(doc) },
                                    shape = RoundedCornerShape(12.dp)
                                ) {
                                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                        // Favourites show an amber star, and other documents show
                                        // a page icon in the theme's primary colour.
                                        Icon(if (doc.isFavorite) Icons.Default.Star else Icons.Default.Description, null, tint = if (doc.isFavorite) Color(0xFFF59E0B) else MaterialTheme.colorScheme.primary)
                                        Spacer(Modifier.width(12.dp))
                                        Column(Modifier.weight(1f)) {
                                            Text(doc.name, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                            // The module value is shown under the name as its
                                            // folder label.
                                            Text("Dossier : ${doc.module}", fontSize = 11.sp, color = Color.Gray)
                                        }

                                        // Boutons de gestion
                                        IconButton(onClick = {
                                            val index = recentDocs.indexOf(doc)
                                            if (index >= 0) recentDocs[index] = doc.copy(isFavorite = !doc.isFavorite)
                                            AndroidLocalStore.saveRecentDocs(context, recentDocs)
                                        }) {
                                            // The click above finds doc by equality and replaces
                                            // that slot with a copy whose isFavorite is negated.
                                            // Assigning the element is a write the snapshot list
                                            // records, so the card redraws. The list is then
                                            // saved, and the icon reflects the old value until
                                            // that redraw.
                                            Icon(if (doc.isFavorite) Icons.Default.Star else Icons.Outlined.StarOutline, null, tint = Color(0xFFF59E0B))
                                        }
                                        // This only shows a toast with the document name. No share
                                        // intent is started in this code.
                                        IconButton(onClick = { Toast.makeText(context, "Partage de ${doc.name} réussi", Toast.LENGTH_SHORT).show() }) {
                                            Icon(Icons.Default.Share, null, tint = Color.Gray)
                                        }
                                        IconButton(onClick = {
                                            recentDocs.remove(doc)
                                            AndroidLocalStore.saveRecentDocs(context, recentDocs)
                                        }) {
                                            // The click above removes the first entry equal to doc
                                            // from recentDocs and saves the list. Nothing else is
                                            // touched in this code.
                                            Icon(Icons.Default.Delete, "Supprimer", tint = Color.Red)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // ── SETTINGS
            AppScreen.Settings -> {
                // The Settings screen stacks static text lines and the theme button, 12 dp apart.
                Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("EXAMPLEDEV OFFICE STUDIO V1.0.3", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text("Éditeur : EXAMPLEDEV\nAuteur : DOE.J\nPlateforme : SAMPLEAPPS\nPackage : com.example.officestudio")
                    Text("© 2026 EXAMPLEDEV & DOE.J — Tous droits réservés.")
                    // Flips isDark, which the caller holds. The label names the mode that the next
                    // press switches to.
                    Button(onClick = { isDark.value = !isDark.value }) {
                        Text(if (isDark.value) "Mode clair" else "Mode sombre")
                    }
                }
            }
        }
    }
}

// Renders one page of the PDF at uri into a bitmap.
internal fun renderPdfPageBitmap(context: Context, uri: Uri, pageIndex: Int): Bitmap? {
    // Returns null when the resolver gives no descriptor. Exceptions such as FileNotFoundException
    // from the resolver, or IOException from PdfRenderer for unreadable data, are not caught and
    // reach the caller.
    val descriptor = context.contentResolver.openFileDescriptor(uri, "r") ?: return null
    // The renderer takes ownership of the descriptor. Closing the renderer in the outer finally
    // also closes the descriptor.
    val renderer = PdfRenderer(descriptor)
    try {
        // openPage throws IllegalArgumentException for an index outside 0 until pageCount. The
        // viewer's page buttons keep the index inside that range.
        val page = renderer.openPage(pageIndex)
        try {
            // Page width and height are given in points, at 72 per inch, and no scaling is
            // applied. A US Letter page becomes a 612 × 792 bitmap.
            val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
            // Rendering draws only the page content. Filling with white first gives the bitmap an
            // opaque paper background instead of transparent areas.
            bitmap.eraseColor(android.graphics.Color.WHITE)
            // A null clip and null transform draw the whole page scaled to the full bitmap.
            // Display mode is chosen because the bitmap is only shown on screen.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            return bitmap
        } finally {
            // The page is closed before the renderer. PdfRenderer allows only one open page at a
            // time and refuses to close while a page is still open.
            page.close()
        }
    } finally {
        // Runs even when opening or rendering the page throws, so the renderer and its descriptor
        // are released on every path after construction.
        renderer.close()
    }
}
