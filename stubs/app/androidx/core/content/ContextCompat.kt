/*
 * Stand-in for the one androidx.core member that TapTargetView calls at run time; androidx.core is
 * not served by any registry here.
 */
package androidx.core.content

import android.content.Context

object ContextCompat {

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = context.getColor(id)
}
