/*
 * Builds German coaching text from user input: a daily formula from a value and focus, a reframe
 * plus next step chosen by keyword matching, and a weekly summary over stored entries. The object
 * holds no state, so calls are independent and can come in any order.
 */
package art.dinkel.lichtspur

object PositiveCoach {
    fun buildDailyFormula(values: Set<String>, focus: String): String {
        // The set's iteration order decides which value is used, and an empty set falls back to a
        // fixed default.
        val value = values.firstOrNull() ?: "Klarheit"
        val focusText = focus.trim().ifBlank { "einen kleinen guten Schritt" }
        return "Heute wähle ich $value. Ich muss nicht alles lösen — ich gehe $focusText."
    }

    fun reframe(thought: String): Pair<String, String> {
        val t = thought.trim().ifBlank { "Ich stecke fest." }
        val lower = t.lowercase()
        val text = when {
            // Checks run top to bottom and the first match wins, so "Ich schaffe nie etwas" gets
            // the absolute-thinking text rather than the worry text. Matching finds substrings,
            // not whole words.
            listOf("immer","nie","nichts","alles").any { lower.contains(it) } -> "Der Gedanke klingt absolut. Wahrscheinlicher ist: Es ist gerade schwer, aber nicht die ganze Wahrheit."
            listOf("schuld","versagt","falsch").any { lower.contains(it) } -> "Das ist Selbstkritik, kein Urteil. Du darfst Verantwortung übernehmen, ohne dich fertigzumachen."
            listOf("angst","sorge","schaffe").any { lower.contains(it) } -> "Da ist Sorge. Hilfreich ist jetzt nicht Beweisen, sondern den nächsten sicheren Schritt wählen."
            else -> "Dieser Gedanke darf da sein. Du musst ihm nicht alles glauben; du kannst ihn kleiner und konkreter machen."
        }
        val step = when {
            // The step is chosen separately from the text above, so any of the four texts can pair
            // with any of the four steps.
            lower.contains("arbeit") || lower.contains("aufgabe") -> "Wähle eine Teilaufgabe, die weniger als 5 Minuten dauert."
            lower.contains("müde") || lower.contains("leer") -> "Trink Wasser, atme dreimal langsam aus und reduziere die Erwartung für die nächsten 20 Minuten."
            lower.contains("streit") || lower.contains("allein") -> "Schreib eine ruhige Nachricht oder pausiere, bevor du reagierst."
            else -> "Notiere eine konkrete Sache, die jetzt möglich ist — nicht die perfekte Lösung."
        }
        return text to step
    }

    fun weeklyInsight(reflections: List<Reflection>, shifts: List<ThoughtShift>, habits: List<MicroHabit>): String {
        if (reflections.isEmpty() && shifts.isEmpty()) return "Noch keine Woche sichtbar. Starte mit einem Gedanken oder einer Abendreflexion."
        // average() of an empty list is NaN, which is shown as a dash; moods 3 and 4 give 3.5.
        val avg = reflections.map { it.mood }.average().let { if (it.isNaN()) "–" else "%.1f".format(it) }
        val done = habits.count { it.isDone() }
        return "Mood Ø $avg · $done Mikro-Gewohnheiten heute · ${shifts.size} Gedanken aktiv umformuliert. Fortschritt heißt: bemerken, umlenken, wieder anfangen."
    }
}
