/*
 * Named Compose color constants kept in one object, so the palette lives in one place.
 */
package art.dinkel.lichtspur

import androidx.compose.ui.graphics.Color

object LsColor {
    /**
     * The FF alpha byte makes each color fully opaque.
     */
    val bg = Color(0xFF090806)
    val surface = Color(0xFF15120E)
    val surfaceHigh = Color(0xFF201B14)
    val line = Color(0xFF3A3024)
    val text = Color(0xFFFFF7EA)
    val muted = Color(0xFFBBAF9C)
    val gold = Color(0xFFF4C86B)
    val apricot = Color(0xFFFF9E74)
    val indigo = Color(0xFF8B96FF)
    val green = Color(0xFF62E192)
    val red = Color(0xFFFF817A)
}
