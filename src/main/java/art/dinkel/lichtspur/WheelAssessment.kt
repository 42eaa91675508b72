/*
 * Holds one score per life dimension, and id and date default automatically.
 */
package art.dinkel.lichtspur

import java.time.LocalDate
import java.util.UUID

data class WheelAssessment(
    val id: String = UUID.randomUUID().toString(),
    val date: String = LocalDate.now().toString(),
    val scores: Map<LifeDimension, Int>,
)
