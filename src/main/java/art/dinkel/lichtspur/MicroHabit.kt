/*
 * Describes a small habit whose completions are stored as ISO date strings; toggling a day returns
 * a new copy with a recomputed streak.
 */
package art.dinkel.lichtspur

import java.time.LocalDate
import java.util.UUID

data class MicroHabit(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val dimension: LifeDimension,
    val cue: String = "",
    val minutes: Int = 2,
    val streak: Int = 0,
    val completedDates: Set<String> = emptySet(),
) {
    fun isDone(date: LocalDate = LocalDate.now()) = date.toString() in completedDates
    fun toggled(date: LocalDate = LocalDate.now()): MicroHabit {
        val key = date.toString()
        // A second toggle on the same date removes it again.
        val nextDates = if (key in completedDates) completedDates - key else completedDates + key
        return copy(completedDates = nextDates, streak = computeStreak(nextDates, date))
    }
}
