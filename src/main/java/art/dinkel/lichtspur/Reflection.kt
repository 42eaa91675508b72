/*
 * Holds one evening reflection, and id and today's ISO date fill in when omitted.
 */
package art.dinkel.lichtspur

import java.time.LocalDate
import java.util.UUID

data class Reflection(
    val id: String = UUID.randomUUID().toString(),
    val date: String = LocalDate.now().toString(),
    val mood: Int,
    val difficult: String,
    val good: String,
    val next: String,
)
