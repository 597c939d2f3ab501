/*
 * Exercises the guide side of the app under Robolectric: the splash timer, CategoryView's article
 * cards, its intro overlay and menu, and ContactActivity's form and mail. Screens are built fresh
 * for each check. A started screen is mostly checked only by the intent taken from the shadow's
 * queue; it is run only where its own content is tested. The intro test relies on state that
 * survives from one CategoryView to the next within a test.
 */
package `in`.brarato.pcosguide

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.getkeepsafe.taptargetview.TapTargetView
import com.thefinestartist.finestwebview.FinestWebViewActivity
import com.vstechlab.easyfonts.EasyFonts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The splash, the guide articles, the expert button intro, the menu and Ask an expert. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {

    private fun categoryView() = Robolectric.buildActivity(CategoryView::class.java).setup().get()

    /**
     * TapTargetView adds itself as a direct child of the activity's decor view, so counting such
     * children counts the intro overlays on screen.
     */
    private fun tapTargets(activity: Activity): Int {
        val decor = activity.window.decorView as ViewGroup
        return (0 until decor.childCount).count { decor.getChildAt(it) is TapTargetView }
    }

    @Test
    fun splashOpensCategoryViewAfterTwoSeconds() {
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(splash.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // Nothing may start after 1900 ms and something must start after a further 100 ms, which
        // pins the splash delay in the range 1900 to 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(CategoryView::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash finishes itself once it has started CategoryView.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun eachCardOpensItsArticleInTheWebView() {
        val activity = categoryView()
        // Cards are found by composed ids card_view_c<category>_<card> (for example
        // card_view_c3_2), for categories 1 to 5 and cards 2 to 4: 15 cards, each of which must
        // start the web page screen. A name with no such id gives 0, and performClick then fails
        // on the null view.
        for (category in 1..5) for (card in 2..4) {
            activity.findViewById<View>(activity.resources.getIdentifier("card_view_c${category}_$card", "id", activity.packageName)).performClick()
            assertEquals(FinestWebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // One card is followed through to the page it loads.
        activity.findViewById<View>(R.id.card_view_c3_2).performClick()
        val page = Robolectric.buildActivity(FinestWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The page screen's content view is the WebView itself, so it is the first child of
        // android.R.id.content.
        val webView = page.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // Robolectric's shadow records the last URL passed to loadUrl; nothing is fetched.
        assertEquals("https://www.pcosdietsupport.com/the-best-pcos-diet/", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun expertButtonIsIntroducedOnlyOnce() {
        // The first CategoryView shows the intro and a second one in the same test does not, so
        // the "already shown" state outlives the first activity.
        assertEquals(1, tapTargets(categoryView()))
        assertEquals(0, tapTargets(categoryView()))
    }

    @Test
    fun menuPreviewsThePeriodTrackerAndOpensPosts() {
        val activity = categoryView()
        val before = tapTargets(activity)
        // The period tracker item shows one more overlay and starts no activity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.period_tracker))
        assertEquals(before + 1, tapTargets(activity))
        assertTrue(shadowOf(activity).clickMenuItem(R.id.discuss_with_people))
        assertEquals(Posts::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // ContactActivity's menu must open Posts too.
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        assertTrue(shadowOf(contact).clickMenuItem(R.id.discuss_with_people))
        assertEquals(Posts::class.java.name, shadowOf(contact).nextStartedActivity.component!!.className)
    }

    @Test
    fun askAnExpertChecksTheFormAndComposesTheMail() {
        val categories = categoryView()
        categories.findViewById<View>(R.id.fab).performClick()
        val contact = Robolectric.buildActivity(ContactActivity::class.java, shadowOf(categories).nextStartedActivity).setup().get()
        fun type(id: Int, text: String) = contact.findViewById<EditText>(id).setText(text)
        val send = contact.findViewById<View>(R.id.send_button)

        type(R.id.edit_text_contact_name, "Asha")
        send.performClick()
        // Only the name is filled, and the country error comes first.
        assertEquals("Enter valid country", ShadowToast.getTextOfLatestToast())
        type(R.id.edit_text_contact_country, "India")
        type(R.id.edit_text_contact_age, "24")
        send.performClick()
        assertEquals("Write your doubt", ShadowToast.getTextOfLatestToast())
        // No activity is started while the form is rejected.
        assertNull(shadowOf(contact).nextStartedActivity)

        // Height is never filled, yet the mail is still composed with an empty Height line.
        type(R.id.edit_text_contact_weight, "60")
        type(R.id.edit_text_contact_doubt, "Can diet help?")
        send.performClick()
        // The mail intent is wrapped in a chooser, so the real intent is the chooser's
        // EXTRA_INTENT.
        val chooser = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.fromParts("mailto", "contact@mail.example", null), mail.data)
        assertEquals("Ask Expert", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body format is: greeting with name and country, then Age, Height and Weight lines,
        // then the question after a blank line.
        assertEquals("Hi, I am Asha from India.\n\nBelow are my details :\nAge : 24\nHeight : \nWeight : 60\n\nI want to ask : Can diet help?",
                mail.getStringExtra(Intent.EXTRA_TEXT))

        // Called directly, so the dialog is checked apart from whatever opens it in the app.
        contact.showDialog()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Typefaces are compared by equals, so the dialog text must use the font that EasyFonts
        // gives.
        assertEquals(EasyFonts.robotoLight(contact), dialog.findViewById<TextView>(R.id.price_text).typeface)

        // With only the language qualifier, the locale has no country, as the next line asserts.
        // ContactActivity must still start when the country code is empty.
        RuntimeEnvironment.setQualifiers("en")
        assertEquals("", categories.application.resources.configuration.locale.country)
        categories.findViewById<View>(R.id.fab).performClick()
        Robolectric.buildActivity(ContactActivity::class.java, shadowOf(categories).nextStartedActivity).setup()
    }
}
