/*
 * Stand-in for the one androidx.core member that TapTargetView calls at run time; androidx.core is
 * not served by any registry here.
 */
package androidx.core.view

import android.view.View

object ViewCompat {

    @JvmStatic
    fun isLaidOut(view: View): Boolean = view.isLaidOut
}
