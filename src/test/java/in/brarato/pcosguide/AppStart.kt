/*
 * Drives the real app under Robolectric against a loopback posts server. Each screen is turned
 * from the intent its predecessor started into a live activity and its visible text is printed.
 * The main looper is paused, so delayed and asynchronous work runs only when its clock is advanced
 * or pumped. The server's URL must be in the ApiClient property before any screen asks for a
 * client.
 */
package `in`.brarato.pcosguide

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import `in`.brarato.pcosguide.Network.ApiClient
import `in`.brarato.pcosguide.server.PostsServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start command, not a test (surefire runs it only when asked with -Dtest=AppStart):
 * starts the posts server, launches the app as Android does, follows the splash to CategoryView
 * and prints what it shows, then opens the community posts from the menu and prints them.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    /**
     * Resolves the intent's target class by name and takes it through create, start and resume
     * with that same intent, so the activity sees the extras its predecessor put in. An intent
     * without an explicit component fails at the !!.
     */
    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Prints visible TextViews (buttons included, as they are TextViews) indented two spaces per
     * level. The visibility check comes before the recursion, so an invisible or gone group hides
     * its whole subtree.
     */
    private fun print(view: View, depth: Int = 0) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ".repeat(depth) + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), depth + 1) }
    }

    @Test
    fun start() {
        val server = PostsServer().start()
        // ApiClient reads this property on each getClient call, so it must be set before the first
        // screen loads posts.
        System.setProperty(ApiClient.BASE_URL_SETTING, server.url)
        println("Posts server on " + server.url)
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent comes from the manifest's launcher entry, so the first screen is
        // chosen as on a device.
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        println("== " + splash.localClassName + " (splash)")
        print(splash.window.decorView)
        // The splash's delayed start runs only once the paused looper's clock passes it; 2000 ms
        // covers it, as GuideTest pins it between 1900 and 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // nextStartedActivity removes the intent from the shadow's queue, so each started screen
        // is read once.
        val categories = launch(shadowOf(splash).nextStartedActivity)
        println("== " + categories.localClassName)
        print(categories.window.decorView)

        shadowOf(categories).clickMenuItem(R.id.discuss_with_people)
        val posts = launch(shadowOf(categories).nextStartedActivity)
        // The list comes back on an HTTP thread and is delivered through the main looper, so
        // waitFor pumps the looper until the progress bar is gone.
        waitFor { posts.findViewById<View>(R.id.progress_bar_post_list).visibility == View.GONE }
        println("== " + posts.localClassName + ": " + posts.findViewById<RecyclerView>(R.id.my_recycler_view).adapter!!.itemCount
                + " posts from the server")
        server.stop()
    }
}
