/*
 * Starts MainActivity under Robolectric, optionally seeds the stored state first, drives the
 * Compose UI by visible text, test tags and semantics actions, then reads the persisted JSON back
 * to check what the app wrote. launch() writes the seed before the activity starts, because the
 * first screen depends on what is stored. Every scenario is recorded so that close() can shut them
 * all after each test. The helpers scroll before acting, so nodes below the visible area can still
 * be clicked or typed into.
 */
package art.dinkel.lichtspur

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Each test drives one feature through MainActivity as a person would. */
@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    /**
     * The empty rule launches nothing itself; it only finds the composition of whichever activity
     * launch() has started.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * The getter fetches the preferences on every access, and the file name and the "state" key
     * are where the tests expect the app to read and write its JSON.
     */
    private val prefs get() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("lichtspur_v1", Context.MODE_PRIVATE)
    /**
     * Past onboarding and named, so the home greeting reads "Mara, wie ist dein Blick?"; every
     * other field keeps the LichtspurState default, including four default habits.
     */
    private val home = LichtspurState(onboardingDone = true, name = "Mara")

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    private fun launch(state: LichtspurState? = null): ActivityScenario<MainActivity> {
        // commit() writes synchronously, so the seed is on disk before the activity reads it; with
        // a null state whatever is already stored is left in place.
        state?.let { prefs.edit().putString("state", it.toJson()).commit() }
        return ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }
    }
    @After fun close() = scenarios.forEach { it.close() }
    /**
     * Parses the stored JSON with the same function the app uses, so assertions compare whole
     * states.
     */
    private fun saved() = stateFromJson(prefs.getString("state", null))
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun type(tag: String, text: String) = rule.onNodeWithTag(tag).performScrollTo().performTextReplacement(text)
    /**
     * Matches a substring, so text that is part of a longer label also counts.
     */
    private fun shows(text: String) = rule.onNodeWithText(text, substring = true).assertExists()
    /**
     * SetProgress hands the target value straight to the slider's action, so no drag gesture is
     * needed.
     */
    private fun slide(tag: String, to: Float) = rule.onNodeWithTag(tag).performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(to) }

    @Test fun freshInstallOpensOnboardingAndADoneOneOpensHome() {
        val fresh = launch()
        shows("Deinen Blick einrichten")
        fresh.close(); launch(home)
        shows("Mara, wie ist dein Blick?")
    }

    @Test fun onboardingSavesNameValuesAndFormula() {
        launch()
        // The assertion below implies that clicking Mut adds it and clicking Ruhe removes it from
        // the preselected values; Zurück must land back on the name step.
        type("Name", "Mara"); click("Weiter"); click("Mut"); click("Ruhe")
        click("Zurück"); shows("Dein Name"); click("Weiter"); click("Weiter")
        type("Fokus", "tief atmen"); rule.onNodeWithTag("finishOnboarding").performClick()
        val s = saved(); val values = setOf("Klarheit", "Freundlichkeit", "Mut")
        // Packing four fields into one list makes a failure show all of them together.
        assertEquals(listOf(true, "Mara", values, PositiveCoach.buildDailyFormula(values, "tief atmen")), listOf(s.onboardingDone, s.name, s.values, s.dailyFormula))
        shows("Mara, wie ist dein Blick?")
    }

    @Test fun homeShowsFormulaValuesInsightAndLeadsToEveryScreen() {
        // A blank name makes the greeting drop the name, which the exact-text check on the next
        // line pins down.
        launch(home.copy(name = " ", dailyFormula = "Heute reicht Atmen.", reflections = listOf(Reflection(mood = 4, difficult = "", good = "", next = ""))))
        rule.onNodeWithText("Wie ist dein Blick?").assertExists()
        // A single reflection with mood 4 gives an average of 4.0, formatted with the default
        // locale just like the app's text.
        shows("Heute reicht Atmen."); shows("Ruhe"); shows("Mood Ø ${"%.1f".format(4.0)}"); shows("Drei langsame Ausatmer")
        // Each tile maps to a label that only its screen shows; Zurück returns home before the
        // next tile is tried.
        mapOf("Tagesformel anpassen" to "Formel speichern", "Umlenken" to "Neu rahmen", "Gewohnheiten" to "Hinzufügen", "Lebensrad" to "Einschätzung speichern",
            "Abend" to "Reflexion speichern", "Bibliothek" to "Abendreflexionen", "Privat & Export" to "Alle Daten löschen")
            .forEach { (tile, screen) -> click(tile); shows(screen); click("Zurück") }
    }

    @Test fun habitCheckboxTogglesTodayAndShowsTheStreak() {
        val yesterday = LocalDate.now().minusDays(1).toString()
        launch(home.copy(habits = listOf(MicroHabit(title = "Wasser", dimension = LifeDimension.HEALTH, streak = 1, completedDates = setOf(yesterday)))))
        // Yesterday is already done, so ticking today gives a run of two days, shown as "Serie 2".
        rule.onNode(isToggleable()).performScrollTo().performClick()
        shows("Serie 2"); assertTrue(saved().habits.single().isDone())
        rule.onNode(isToggleable()).performClick()
        // Unticking removes only today, so the run ending today is empty and yesterday's date
        // stays.
        shows("Serie 0"); assertEquals(setOf(yesterday), saved().habits.single().completedDates)
    }

    @Test fun habitsScreenAddsAHabitWithItsDimensionButNoBlankOne() {
        launch(home); click("Gewohnheiten")
        // A blank title adds nothing, and the count stays at the four default habits.
        click("Hinzufügen"); assertEquals(4, saved().habits.size)
        type("Titel", "Wasser trinken"); click("✨ Freude"); click("Hinzufügen")
        val added = saved().habits.last(); assertEquals("Wasser trinken" to LifeDimension.JOY, added.title to added.dimension)
        // Index 4 is the fifth checkbox, the new habit after the four defaults.
        rule.onAllNodes(isToggleable())[4].performScrollTo().performClick()
        assertTrue(saved().habits.last().isDone())
    }

    @Test fun thoughtShiftShowsAndSavesTheReframe() {
        val thought = "Ich habe Angst vor der Arbeit"
        launch(home); click("Umlenken"); type("Dein Gedanke", thought); click("Neu rahmen")
        // "Angst" selects the worry text and "Arbeit" selects the sub-task step.
        shows("Da ist Sorge."); shows("Wähle eine Teilaufgabe")
        val s = saved().shifts.single()
        assertEquals(thought, s.original); assertEquals(PositiveCoach.reframe(thought), s.reframe to s.nextStep)
    }

    @Test fun dailyFormulaIsRebuiltFromTheFocusAndSaved() {
        // The editor starts out showing the formula already stored.
        launch(home); click("Tagesformel anpassen"); shows(home.dailyFormula)
        type("Fokus", "langsam"); click("Formel speichern")
        val formula = PositiveCoach.buildDailyFormula(home.values, "langsam")
        assertEquals(formula, saved().dailyFormula); shows(formula); shows("Mara, wie ist dein Blick?")
    }

    @Test fun wheelSavesScoresAndShowsTheNewestAssessment() {
        launch(home.copy(assessments = listOf(WheelAssessment(date = "2026-01-01", scores = LifeDimension.entries.associateWith { 2 }))))
        click("Lebensrad"); slide("🧠 Gedanken", 8f); click("Einschätzung speichern")
        // The editor starts every dimension at 5 rather than at the seeded 2s, so only MIND
        // differs.
        assertEquals(LifeDimension.entries.associateWith { if (it == LifeDimension.MIND) 8 else 5 }, saved().assessments.last().scores)
        click("Lebensrad")
        // Reopening shows today's assessment with its single 8 and none of the older 2s.
        shows("vom ${LocalDate.now()}"); rule.onNodeWithText("8/10").assertExists(); rule.onAllNodesWithText("2/10").assertCountEquals(0)
    }

    @Test fun eveningSavesTheReflectionAndGoesBack() {
        // The mood slider starts at 6.
        launch(home); click("Abend"); shows("6/10")
        slide("Stimmung", 3f); type("Was war schwer?", "Streit"); type("Was war gut?", "Spaziergang"); click("Reflexion speichern")
        val r = saved().reflections.single()
        // A field left untouched is saved as an empty string.
        assertEquals(listOf(3, "Streit", "Spaziergang", ""), listOf(r.mood, r.difficult, r.good, r.next)); shows("Mara, wie ist dein Blick?")
    }

    @Test fun libraryListsWhatWasSavedNewestFirst() {
        val shifts = listOf("Erster Gedanke", "Zweiter Gedanke").map { ThoughtShift(original = it, reframe = "r", nextStep = "n") }
        launch(home.copy(shifts = shifts, assessments = listOf(WheelAssessment(date = "2026-02-03", scores = LifeDimension.entries.associateWith { 7 }))))
        click("Bibliothek")
        // A smaller top edge is higher on screen, so the second shift above the first means newest
        // first.
        fun top(text: String) = rule.onNodeWithText(text, substring = true).fetchSemanticsNode().boundsInRoot.top
        assertTrue(top("Zweiter Gedanke") < top("Erster Gedanke"))
        rule.onNodeWithText("Noch nichts gespeichert.").assertExists(); shows("2026-02-03"); shows("Sinn 7")
    }

    @Test fun exportSharesTheStateAsJsonAndResetClearsIt() {
        val scenario = launch(home); click("Privat & Export"); click("Als JSON exportieren")
        scenario.onActivity {
            // Export starts a chooser, which Robolectric records; the chooser carries the actual
            // send intent in EXTRA_INTENT.
            val send = shadowOf(it).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action); assertEquals(saved(), stateFromJson(send.getStringExtra(Intent.EXTRA_TEXT)))
        }
        click("Alle Daten löschen")
        // After reset only the habits may differ from a default state, and the home screen shows
        // the greeting without a name.
        val s = saved(); assertEquals(LichtspurState(habits = s.habits), s); rule.onNodeWithText("Wie ist dein Blick?").assertExists()
    }

    @Test fun updatesSurviveARestartAndUnreadableDataGivesTheDefault() {
        val first = launch(home); click("Umlenken"); type("Dein Gedanke", "Alles bleibt"); click("Neu rahmen")
        // launch() with no seed reads what the first run persisted.
        first.close(); val second = launch(); click("Bibliothek"); shows("Alles bleibt")
        second.close(); prefs.edit().putString("state", "{kaputt").commit()
        // Unparseable JSON loads as the default state, so onboarding shows again.
        launch(); shows("Deinen Blick einrichten")
    }
}
