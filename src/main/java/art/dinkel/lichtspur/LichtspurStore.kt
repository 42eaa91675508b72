/*
 * Keeps the app state Compose-observable, loads it once from preferences JSON, and rewrites the
 * whole JSON after each update.
 */
package art.dinkel.lichtspur

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class LichtspurStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("lichtspur_v1", Context.MODE_PRIVATE)
    var state by mutableStateOf(stateFromJson(prefs.getString("state", null)))
        private set

    fun update(block: (LichtspurState) -> LichtspurState) {
        state = block(state)
        // apply() writes asynchronously; state is already replaced, so readers see the change
        // before it reaches disk.
        prefs.edit().putString("state", state.toJson()).apply()
    }

    fun reset() = update { LichtspurState() }
}
