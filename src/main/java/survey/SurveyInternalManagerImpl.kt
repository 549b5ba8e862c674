/*
 * Answers are read from the preferences once into an in-memory map; after that, every read and
 * change works on that map. Each change rewrites the whole JSON object in preferences and then
 * notifies the listeners. For example, calling addChoice for q1 with a, then b, then a again gives
 * the list [a, b], stored as {"q1":["a","b"]}.
 */
package survey

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores the selected answer ids of each question in order of selection, persisted as one JSON
 * object in the given preferences. Listeners hear the question id of every change.
 */
class SurveyInternalManagerImpl(private val sharedPreferences: SharedPreferences) : SurveyInternalManager {

    @JvmField
    val listeners = ArrayList<SurveyInternalManagerListener>()
    /**
     * actions is another name for listeners and returns the same list.
     */
    val actions: ArrayList<SurveyInternalManagerListener> get() = listeners

    /**
     * This stays null until the first access; after that it is the only copy the methods read.
     */
    private var answers: MutableMap<String, ArrayList<String>>? = null

    private fun loadedAnswers(): MutableMap<String, ArrayList<String>> {
        answers?.let { return it }
        val loaded = HashMap<String, ArrayList<String>>()
        // If nothing is stored yet, the map starts empty; stored text that is not valid JSON makes
        // JSONObject throw JSONException.
        val stored = sharedPreferences.getString(KEY_ANSWERS, null)
        if (stored != null) {
            val json = JSONObject(stored)
            for (questionId in json.keys()) {
                val array = json.getJSONArray(questionId)
                val ids = ArrayList<String>()
                for (i in 0 until array.length()) {
                    ids.add(array.getString(i))
                }
                loaded[questionId] = ids
            }
        }
        answers = loaded
        return loaded
    }

    /**
     * The whole map is serialized and stored, not just the changed question; apply writes the
     * value to disk in the background.
     */
    private fun save(questionId: String) {
        val json = JSONObject()
        for ((id, ids) in loadedAnswers()) {
            json.put(id, JSONArray(ids))
        }
        sharedPreferences.edit().putString(KEY_ANSWERS, json.toString()).apply()
        // The listeners are iterated over a copy, so a listener can add or remove listeners during
        // its callback.
        for (listener in ArrayList(listeners)) {
            listener.onChanged(questionId)
        }
    }

    override fun getAnswers(questionId: String): List<String> = getAnswerIds(questionId)

    /**
     * The caller gets a copy, so changing it never alters the cached answers; an unknown question
     * gives an empty list.
     */
    fun getAnswerIds(questionId: String): List<String> = ArrayList(loadedAnswers()[questionId] ?: emptyList<String>())

    fun answersFor(questionId: String): List<String> = getAnswerIds(questionId)

    fun getSelectedChoices(questionId: String): List<String> = getAnswerIds(questionId)

    fun selectedAnswerIds(questionId: String): List<String> = getAnswerIds(questionId)

    override fun saveAnswer(questionId: String, answerId: String) = setChoice(questionId, answerId)

    /** Replaces the selection of the question with this one answer. */
    fun setChoice(questionId: String, answerId: String) {
        loadedAnswers()[questionId] = arrayListOf(answerId)
        save(questionId)
    }

    fun addChoice(questionId: String, answerId: String) {
        val ids = loadedAnswers().getOrPut(questionId) { ArrayList() }
        // An id that is already selected keeps its place and is not added twice.
        if (!ids.contains(answerId)) {
            ids.add(answerId)
        }
        save(questionId)
    }

    fun removeChoice(questionId: String, answerId: String) {
        // For a question with no answers this does nothing, yet it still saves and notifies.
        loadedAnswers()[questionId]?.remove(answerId)
        save(questionId)
    }

    private companion object {
        const val KEY_ANSWERS = "key.survey_answers"
    }
}
