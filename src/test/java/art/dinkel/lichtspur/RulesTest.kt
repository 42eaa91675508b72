/*
 * Unit tests for the pure rules behind the screens: streak counting over ISO date strings, habit
 * toggling, the JSON round trip and its fallbacks, and the coach's generated texts. A fixed day
 * keeps every date-based result independent of the clock.
 */
package art.dinkel.lichtspur

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the screens rest on: streaks, the stored JSON and the coach's texts. */
class RulesTest {
    private val day = LocalDate.of(2026, 3, 10)
    /**
     * For example, ago(1) is "2026-03-09", the same ISO form the habits store.
     */
    private fun ago(n: Long) = day.minusDays(n).toString()
    private fun reflection(mood: Int) = Reflection(mood = mood, difficult = "", good = "", next = "")
    private val shift = ThoughtShift(original = "o", reframe = "r", nextStep = "n")

    @Test fun streakCountsTheRunEndingAtTheDayAndToggleRecomputesIt() {
        // The days 10, 9 and 7 form a run of two ending at the 10th, broken at the 8th.
        assertEquals(2, computeStreak(setOf(ago(0), ago(1), ago(3)), day))
        // Without the day itself the run is empty, even though yesterday is present.
        assertEquals(0, computeStreak(setOf(ago(1)), day))
        // Adding the 10th to the 9th and 8th makes a run of three.
        val on = MicroHabit(title = "t", dimension = LifeDimension.JOY, completedDates = setOf(ago(1), ago(2))).toggled(day)
        assertEquals(3, on.streak); assertTrue(on.isDone(day))
        val off = on.toggled(day)
        assertEquals(0, off.streak); assertEquals(setOf(ago(1), ago(2)), off.completedDates)
    }

    @Test fun jsonRoundTripsTheWholeState() {
        // Every field gets a non-default value, so a field dropped by toJson or stateFromJson
        // fails the round trip.
        val state = LichtspurState(true, "Mara", setOf("Mut", "Ruhe"), "F", listOf(MicroHabit(title = "t", dimension = LifeDimension.WORK, cue = "c", minutes = 4, streak = 1, completedDates = setOf(ago(0)))),
            listOf(reflection(3)), listOf(shift), listOf(WheelAssessment(scores = LifeDimension.entries.associateWith { it.ordinal + 1 })))
        assertEquals(state, stateFromJson(state.toJson()))
    }

    @Test fun malformedJsonOrAnAssessmentWithoutScoresGivesTheDefaultState() {
        // One bad assessment discards the whole state, even though the name is valid.
        listOf("{kaputt", """{"name":"Mara","assessments":[{"id":"a"}]}""").forEach { raw ->
            val s = stateFromJson(raw)
            assertEquals(LichtspurState(habits = s.habits), s); assertEquals(defaultHabits().map { it.title }, s.habits.map { it.title })
        }
    }

    @Test fun anUnknownDimensionLoadsAsMindAndMissingMinutesAsTwo() {
        // An unknown dimension name loads as MIND, and missing minutes load as 2.
        val habit = stateFromJson("""{"habits":[{"id":"h","title":"t","dimension":"GONE"}]}""").habits.single()
        assertEquals(LifeDimension.MIND to 2, habit.dimension to habit.minutes)
    }

    @Test fun reframeTakesTheFirstMatchingBranchOfEachAnswer() {
        // Each input maps to the expected opening of the reframe text and of the next step; the
        // first input contains words for more than one branch, so it checks which branch wins, and
        // blank input reaches the fallback.
        mapOf("Immer mache ich es falsch, müde von der Arbeit" to ("Der Gedanke klingt absolut" to "Wähle eine Teilaufgabe"),
            "Ich habe versagt und bin leer" to ("Das ist Selbstkritik" to "Trink Wasser"),
            "Angst vor dem Streit" to ("Da ist Sorge" to "Schreib eine ruhige Nachricht"),
            "  " to ("Dieser Gedanke darf da sein" to "Notiere eine konkrete Sache"),
        ).forEach { (thought, want) ->
            val (text, step) = PositiveCoach.reframe(thought)
            // The thought is used as the failure message, so a failure names the input.
            assertTrue(thought, text.startsWith(want.first) && step.startsWith(want.second))
        }
    }

    @Test fun dailyFormulaFallsBackForEmptyValuesAndBlankFocus() {
        // Empty values fall back to Klarheit, and a blank focus falls back to the default step
        // phrase.
        assertEquals("Heute wähle ich Klarheit. Ich muss nicht alles lösen — ich gehe einen kleinen guten Schritt.", PositiveCoach.buildDailyFormula(emptySet(), "  "))
        // The focus is trimmed before it is inserted.
        assertEquals("Heute wähle ich Mut. Ich muss nicht alles lösen — ich gehe langsam.", PositiveCoach.buildDailyFormula(setOf("Mut"), " langsam "))
    }

    @Test fun weeklyInsightWaitsForAReflectionOrShiftAndAveragesTheMood() {
        val done = MicroHabit(title = "t", dimension = LifeDimension.JOY).toggled()
        // A done habit alone still gives the waiting message.
        assertEquals("Noch keine Woche sichtbar. Starte mit einem Gedanken oder einer Abendreflexion.", PositiveCoach.weeklyInsight(emptyList(), emptyList(), listOf(done)))
        // Without reflections the mood shows as "–".
        assertTrue(PositiveCoach.weeklyInsight(emptyList(), listOf(shift), emptyList()).startsWith("Mood Ø – · 0 Mikro-Gewohnheiten heute · 1 Gedanken"))
        // The average of 3 and 4 is 3.5; toggling done again un-does it, so only one of the two
        // habits counts as done today.
        assertEquals("Mood Ø ${"%.1f".format(3.5)} · 1 Mikro-Gewohnheiten heute · 0 Gedanken aktiv umformuliert. Fortschritt heißt: bemerken, umlenken, wieder anfangen.",
            PositiveCoach.weeklyInsight(listOf(reflection(3), reflection(4)), emptyList(), listOf(done, done.toggled())))
    }
}
