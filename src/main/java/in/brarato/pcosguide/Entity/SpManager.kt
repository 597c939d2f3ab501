/*
 * Stores flags per key, false until set; each call fetches the shared default preferences from the
 * given context, so the instance itself holds no state.
 */
package `in`.brarato.pcosguide.Entity

import android.content.Context
import android.preference.PreferenceManager

/**
 * Reads and writes flags in the app's default SharedPreferences.
 */
class SpManager {

    fun getBoolean(key: String, context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false)
    }

    fun setBoolean(key: String, value: Boolean, context: Context) {
        // apply() updates the in-memory values at once, so a later getBoolean sees them, and
        // writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }
}
