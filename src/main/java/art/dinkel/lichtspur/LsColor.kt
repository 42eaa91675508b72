package art.dinkel.lichtspur

import androidx.compose.ui.graphics.Color

/**
 * Colors are opaque ARGB values (alpha 0xFF) for a dark theme with warm accents.
 */
private object LsColor {
    val Bg = Color(0xFF090806)
    val Surface = Color(0xFF15120E)
    val SurfaceHigh = Color(0xFF201B14)
    val Line = Color(0xFF3A3024)
    val Text = Color(0xFFFFF7EA)
    val Muted = Color(0xFFBBAF9C)
    val Gold = Color(0xFFF4C86B)
    val Apricot = Color(0xFFFF9E74)
    val Indigo = Color(0xFF8B96FF)
    val Green = Color(0xFF62E192)
    val Red = Color(0xFFFF817A)
}
