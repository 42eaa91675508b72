/*
 * Read-only snapshot of everything the store persists; a fresh instance with these defaults and
 * defaultHabits() is what LichtspurStore.reset writes.
 */
package art.dinkel.lichtspur

data class LichtspurState(
    val onboardingDone: Boolean = false,
    val name: String = "",
    val values: Set<String> = setOf("Ruhe", "Klarheit", "Freundlichkeit"),
    val dailyFormula: String = "Ein kleiner guter Schritt reicht.",
    val habits: List<MicroHabit> = defaultHabits(),
    val reflections: List<Reflection> = emptyList(),
    val shifts: List<ThoughtShift> = emptyList(),
    val assessments: List<WheelAssessment> = emptyList(),
)
