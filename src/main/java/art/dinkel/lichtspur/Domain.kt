/*
 * Converts the app's whole state to and from one JSON string, and supplies seed habits plus a
 * day-streak counter. toJson writes each collection as an array of objects, with enum dimensions
 * stored by name and date sets as string arrays. stateFromJson reads the same keys back and uses a
 * default for any that is absent, so key names in both functions must stay in step.
 */
package art.dinkel.lichtspur

import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

fun defaultHabits(): List<MicroHabit> = listOf(
    MicroHabit(title = "Eine Sache bemerken, die funktioniert", dimension = LifeDimension.MIND, cue = "morgens", minutes = 1),
    MicroHabit(title = "Drei langsame Ausatmer", dimension = LifeDimension.HEALTH, cue = "bei Stress", minutes = 2),
    MicroHabit(title = "Eine Aufgabe kleiner schneiden", dimension = LifeDimension.WORK, cue = "vor dem Start", minutes = 3),
    MicroHabit(title = "Eine freundliche Nachricht senden", dimension = LifeDimension.RELATIONSHIPS, cue = "nachmittags", minutes = 2),
)

/**
 * Walks back one day at a time from `from` and stops at the first day whose ISO text is not in
 * `dates`. If `from` is absent the result is 0 even when yesterday is present; with `from` and the
 * day before present but not the day before that, it returns 2.
 */
fun computeStreak(dates: Set<String>, from: LocalDate = LocalDate.now()): Int {
    var count = 0
    var cursor = from
    while (cursor.toString() in dates) {
        count++
        cursor = cursor.minusDays(1)
    }
    return count
}

fun LichtspurState.toJson(): String {
    val root = JSONObject()
    root.put("onboardingDone", onboardingDone)
    root.put("name", name)
    root.put("dailyFormula", dailyFormula)
    root.put("values", JSONArray(values.toList()))
    root.put("habits", JSONArray(habits.map { habit ->
        JSONObject().apply {
            put("id", habit.id)
            put("title", habit.title)
            // Stored by enum name so stateFromJson can restore it with valueOf.
            put("dimension", habit.dimension.name)
            put("cue", habit.cue)
            put("minutes", habit.minutes)
            // The streak is written as held; nothing here recomputes it from completedDates.
            put("streak", habit.streak)
            put("completedDates", JSONArray(habit.completedDates.toList()))
        }
    }))
    root.put("reflections", JSONArray(reflections.map { r ->
        JSONObject().apply {
            put("id", r.id); put("date", r.date); put("mood", r.mood)
            put("difficult", r.difficult); put("good", r.good); put("next", r.next)
        }
    }))
    root.put("shifts", JSONArray(shifts.map { s ->
        JSONObject().apply {
            put("id", s.id); put("date", s.date); put("original", s.original)
            put("reframe", s.reframe); put("nextStep", s.nextStep)
        }
    }))
    root.put("assessments", JSONArray(assessments.map { a ->
        JSONObject().apply {
            put("id", a.id); put("date", a.date)
            val scores = JSONObject()
            // Only dimensions present in the map are written; the reader fills the rest with 5.
            a.scores.forEach { (dimension, score) -> scores.put(dimension.name, score) }
            put("scores", scores)
        }
    }))
    return root.toString()
}

/**
 * Null or blank input gives a fresh state, and any exception while parsing discards everything and
 * also returns a fresh state, never a partial one.
 */
fun stateFromJson(raw: String?): LichtspurState = if (raw.isNullOrBlank()) LichtspurState() else runCatching {
    val root = JSONObject(raw)
    val habits = root.optJSONArray("habits")?.let { array -> (0 until array.length()).map { i ->
        val h = array.getJSONObject(i)
        // An unknown or missing dimension name falls back to MIND; minutes defaults to 2 and
        // streak to 0.
        MicroHabit(h.optString("id"), h.optString("title"), runCatching { LifeDimension.valueOf(h.optString("dimension")) }.getOrDefault(LifeDimension.MIND), h.optString("cue"), h.optInt("minutes", 2), h.optInt("streak", 0), h.optJSONArray("completedDates")?.let { d -> (0 until d.length()).map { d.getString(it) }.toSet() } ?: emptySet())
    } } ?: defaultHabits()
    LichtspurState(
        onboardingDone = root.optBoolean("onboardingDone", false),
        name = root.optString("name", ""),
        values = root.optJSONArray("values")?.let { a -> (0 until a.length()).map { a.getString(it) }.toSet() } ?: setOf("Ruhe", "Klarheit", "Freundlichkeit"),
        dailyFormula = root.optString("dailyFormula", "Ein kleiner guter Schritt reicht."),
        habits = habits,
        reflections = root.optJSONArray("reflections")?.let { a -> (0 until a.length()).map { i -> val r = a.getJSONObject(i); Reflection(r.optString("id"), r.optString("date"), r.optInt("mood", 5), r.optString("difficult"), r.optString("good"), r.optString("next")) } } ?: emptyList(),
        shifts = root.optJSONArray("shifts")?.let { a -> (0 until a.length()).map { i -> val s = a.getJSONObject(i); ThoughtShift(s.optString("id"), s.optString("date"), s.optString("original"), s.optString("reframe"), s.optString("nextStep")) } } ?: emptyList(),
        assessments = root.optJSONArray("assessments")?.let { a -> (0 until a.length()).map { i -> val item = a.getJSONObject(i); val scores = item.getJSONObject("scores"); WheelAssessment(item.optString("id"), item.optString("date"), LifeDimension.entries.associateWith { scores.optInt(it.name, 5) }) } } ?: emptyList(),
    )
}.getOrDefault(LichtspurState())
