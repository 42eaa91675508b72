/*
 * Stores one reframed thought with its next step, and id and today's ISO date default.
 */
package art.dinkel.lichtspur

import java.time.LocalDate
import java.util.UUID

data class ThoughtShift(
    val id: String = UUID.randomUUID().toString(),
    val date: String = LocalDate.now().toString(),
    val original: String,
    val reframe: String,
    val nextStep: String,
)
