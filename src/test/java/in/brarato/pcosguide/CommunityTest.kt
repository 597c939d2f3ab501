/*
 * Exercises the community screens (Posts, NewPost, PostView) against a fresh in-memory posts
 * server per test. Before any screen is built, the server's URL on its free port goes into the
 * ApiClient property, which also makes ApiClient build a new client. Screens are driven by clicks,
 * and results are read from views, toasts and the server's own lists. Retrofit callbacks are
 * posted to Robolectric's paused main looper, so every check that depends on an answer goes
 * through waitFor.
 */
package `in`.brarato.pcosguide

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import `in`.brarato.pcosguide.Network.ApiClient
import `in`.brarato.pcosguide.server.PostsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the main looper until the condition holds, as the server's answers arrive on other threads. */
fun waitFor(condition: () -> Boolean) {
    // The deadline is checked before each pause, so a condition never met fails with "timed out"
    // after about 5 s. The 10 ms sleep gives the server thread time to answer, and idling 50 ms of
    // looper time runs the callbacks it posted and any animation steps due.
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}

/** The community posts against the posts server stand-in: the list, a new post, reading a post, a comment. */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {

    private lateinit var server: PostsServer

    @Before
    fun startServer() {
        server = PostsServer().start()
        // Each test's server has a new port, so the property changes and ApiClient builds a client
        // for it.
        System.setProperty(ApiClient.BASE_URL_SETTING, server.url)
    }

    @After
    fun stopServer() = server.stop()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The Posts screen once its list has loaded and been laid out. */
    private fun postsList(rows: Int): RecyclerView {
        val posts = Robolectric.buildActivity(Posts::class.java).setup().get()
        val list = posts.findViewById<RecyclerView>(R.id.my_recycler_view)
        waitFor { list.childCount == rows }
        // The progress bar is gone once the answer has been shown.
        assertEquals(View.GONE, posts.findViewById<View>(R.id.progress_bar_post_list).visibility)
        return list
    }

    /**
     * Clicks the first row and checks that Posts starts PostView with the post's id in the "id"
     * extra. It then launches PostView with that very intent, so its comment requests carry that
     * id.
     */
    private fun postView(post: PostsServer.Post): PostView {
        // postsList(1) requires exactly one post on the server.
        val row = postsList(1).getChildAt(0)
        row.performClick()
        val intent = shadowOf(row.context as Posts).nextStartedActivity
        assertEquals(post.id, intent.getStringExtra("id"))
        return Robolectric.buildActivity(PostView::class.java, intent).setup().get()
    }

    @Test
    fun postsListsWhatTheServerHolds() {
        // Added straight into the server, which numbers ids from 1 and puts new posts first.
        val post = server.addPost("Is PCOS curable?", "Asha Rao", "Diagnosed last year.", "India")
        // Added to the post's list directly, so the overview's total_comments is 1 without a
        // request.
        post.comments.add(PostsServer.Comment("1", "Meera", "It can be managed.", "now"))
        val row = postsList(1).getChildAt(0)
        assertEquals("Is PCOS curable?", text(row, R.id.text_view_question))
        assertEquals("Diagnosed last year.", text(row, R.id.text_view_details))
        // The server takes the first letters of up to two words of the name, so a two-word name
        // gives two initials.
        assertEquals("AR", text(row, R.id.text_view_name_initals))
        assertEquals("Asha Rao", text(row, R.id.text_view_full_name))
        // The count is followed by "Comments" with no singular form.
        assertEquals("1 Comments", text(row, R.id.text_view_comments))
        assertEquals(Color.parseColor("#00aee0"), (row.findViewById<View>(R.id.card_view_colored_strip).background as ColorDrawable).color)
    }

    @Test
    fun failedOrNon200AnswersShowError() {
        // Requests now go to /missing/posts, which matches no server context, so the server
        // answers 404 and the app takes the non-200 path.
        System.setProperty(ApiClient.BASE_URL_SETTING, server.url + "missing/")
        Robolectric.buildActivity(Posts::class.java).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "ERROR!" }
        // Without the reset, the next wait would pass on the toast already shown.
        ShadowToast.reset()
        // With the server stopped, the same URL refuses connections, so this second half covers
        // the failure callback.
        server.stop()
        System.setProperty(ApiClient.BASE_URL_SETTING, server.url)
        Robolectric.buildActivity(Posts::class.java).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "ERROR!" }
    }

    @Test
    fun newPostIsCheckedSentAndClosed() {
        val posts = Robolectric.buildActivity(Posts::class.java).setup().get()
        posts.findViewById<View>(R.id.new_post_fab).performClick()
        val newPost = Robolectric.buildActivity(NewPost::class.java, shadowOf(posts).nextStartedActivity).setup().get()
        fun type(id: Int, text: String) = newPost.findViewById<EditText>(id).setText(text)
        val submit = newPost.findViewById<View>(R.id.button_new_post_submit)

        type(R.id.edit_text_new_post_question, "Does yoga help?")
        type(R.id.edit_text_new_post_details, "Thinking of starting.")
        // The name and country are still empty, so the post is rejected before anything is sent.
        submit.performClick()
        assertEquals("Invalid name!", ShadowToast.getTextOfLatestToast())
        // The button stays enabled after a rejected submit.
        assertTrue(submit.isEnabled)

        type(R.id.edit_text_new_post_name, "Neha")
        type(R.id.autocomplete_text_view_new_post_country, "Nepal")
        submit.performClick()
        // NewPost finishes only after the server's answer arrives, so this waits for the round
        // trip.
        waitFor { newPost.isFinishing }
        assertEquals("SUCCESS!", ShadowToast.getTextOfLatestToast())
        // single() also fails if the post was sent twice.
        val sent = server.posts.single()
        // initials comes from the server's Post class: a one-word name gives one letter.
        assertEquals(listOf("Does yoga help?", "Thinking of starting.", "Neha", "Nepal", "N"),
                listOf(sent.question, sent.details, sent.name, sent.country, sent.initials))

        // Built with no intent, to check that the close icon alone finishes the screen.
        val closed = Robolectric.buildActivity(NewPost::class.java).setup().get()
        closed.findViewById<View>(R.id.image_view_new_post_close).performClick()
        assertTrue(closed.isFinishing)
    }

    @Test
    fun tappedPostOpensWithItsComments() {
        val post = server.addPost("Best diet?", "Priya Shah", "Any tips?", "Kenya")
        post.comments.add(PostsServer.Comment("1", "Meera", "Less sugar.", "now"))
        val view = postView(post)
        assertEquals(listOf("Best diet?", "Any tips?", "Priya Shah", "Kenya", "PS"), listOf(R.id.post_view_text_view_question,
                R.id.post_view_text_view_details, R.id.post_view_text_view_full_name, R.id.post_view_text_view_country,
                R.id.post_view_text_view_name_initals).map { text(view.window.decorView, it) })
        val comments = view.findViewById<RecyclerView>(R.id.post_comments_recycler_view)
        // The comments come from a getComments request for the post's id, so they appear only
        // after the looper is pumped.
        waitFor { comments.childCount == 1 }
        assertEquals("Meera", text(comments.getChildAt(0), R.id.comment_item_text_view_full_name))
        assertEquals("Less sugar.", text(comments.getChildAt(0), R.id.comment_item_text_view_comment))

        // This PostView is started without the "id" extra.
        Robolectric.buildActivity(PostView::class.java).setup()
        // It is checked straight after setup, with no waitFor, so the message must be shown during
        // setup itself.
        assertEquals("Could not load comments!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun commentIsCheckedSentAndTheSheetCollapses() {
        val post = server.addPost("Hair fall?", "Riya", "Since March.", "India")
        val view = postView(post)
        val sheet = BottomSheetBehavior.from(view.findViewById<View>(R.id.add_comment_bottom_sheet))
        val name = view.findViewById<EditText>(R.id.add_comment_name_edit_text)
        val comment = view.findViewById<EditText>(R.id.add_comment_text_edit_text)
        val send = view.findViewById<View>(R.id.add_comment_button)

        comment.setText("Try biotin.")
        name.setText("  ")
        // A name of only spaces counts as empty.
        send.performClick()
        assertEquals("Enter valid name!", ShadowToast.getTextOfLatestToast())

        // Setting the state starts a settle animation, so the expanded state is waited for as the
        // looper runs.
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        waitFor { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        name.setText("Meera")
        send.performClick()
        val comments = view.findViewById<RecyclerView>(R.id.post_comments_recycler_view)
        // A successful send both refreshes the list from the server and collapses the sheet; the
        // wait needs both.
        waitFor { comments.childCount == 1 && sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
        assertEquals("Try biotin.", post.comments.single().comment)
        assertEquals("Try biotin.", text(comments.getChildAt(0), R.id.comment_item_text_view_comment))
        // The concatenation is empty only if both fields were cleared.
        assertEquals("", name.text.toString() + comment.text.toString())

        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        waitFor { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        // A back press with the sheet expanded collapses it, and the screen keeps running.
        view.onBackPressed()
        waitFor { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
        assertFalse(view.isFinishing)

        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        waitFor { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN at (1, 1) in window coordinates, dispatched to the activity, must
        // also collapse the expanded sheet.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        waitFor { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
    }
}
