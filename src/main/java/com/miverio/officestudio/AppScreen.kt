package com.miverio.officestudio

/**
 * The screens of the app; Manil704OfficeApp keeps the current one and the scaffold body draws it.
 */
enum class AppScreen { Splash, Dashboard, Writer, Calc, Presentation, PdfStudio, Notes, DocumentManager, Settings }
