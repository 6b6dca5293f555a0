package com.miverio.officestudio

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the notes and the recent documents in the app's SharedPreferences, each list as one JSON
 * array. An empty or unreadable store loads as an empty list.
 */
object AndroidLocalStore {
    private const val PREFS = "office_store"
    private const val KEY_NOTES = "notes"
    private const val KEY_RECENT_DOCS = "recent_docs"

    fun loadNotes(context: Context): List<AndroidNote> = load(context, KEY_NOTES) {
        AndroidNote(it.getLong("id"), it.getString("title"), it.getString("body"), it.getString("category"))
    }

    fun saveNotes(context: Context, notes: List<AndroidNote>) = save(context, KEY_NOTES, notes) {
        JSONObject().put("id", it.id).put("title", it.title).put("body", it.body).put("category", it.category)
    }

    fun loadRecentDocs(context: Context): List<RecentDoc> = load(context, KEY_RECENT_DOCS) {
        RecentDoc(it.getString("name"), it.getString("path"), it.getString("module"), it.getBoolean("isFavorite"))
    }

    fun saveRecentDocs(context: Context, docs: List<RecentDoc>) = save(context, KEY_RECENT_DOCS, docs) {
        JSONObject().put("name", it.name).put("path", it.path).put("module", it.module).put("isFavorite", it.isFavorite)
    }

    private fun <T> load(context: Context, key: String, read: (JSONObject) -> T): List<T> {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(json)
            List(array.length()) { read(array.getJSONObject(it)) }
        }.getOrDefault(emptyList())
    }

    private fun <T> save(context: Context, key: String, items: List<T>, write: (T) -> JSONObject) {
        val array = JSONArray()
        items.forEach { array.put(write(it)) }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, array.toString()).apply()
    }
}
