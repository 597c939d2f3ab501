package `in`.brarato.pcosguide

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.thefinestartist.finestwebview.FinestWebView
import com.vstechlab.easyfonts.EasyFonts

import `in`.brarato.pcosguide.Entity.SpManager

import kotlinx.android.synthetic.main.category_view.*

class CategoryView : AppCompatActivity() {

    lateinit var webView: FinestWebView.Builder
    // The same key is used to read and to write the flag. Renaming it makes the introduction
    // appear again, because any earlier stored value stays under the old key.
    val FAB_INTRODUCED = "fab_expert_introduced"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_view)
        // Shows the logo in place of the text title in the action bar.
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setLogo(R.drawable.pcos_text_white_small_2)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // setupConfig must run before any card can be clicked. The card listeners read the
        // lateinit builder, which throws if it is still unassigned.
        setupConfig()
        setupCategory1Clicks()
        setupCategory2Clicks()
        setupCategory3Clicks()
        setupCategory4Clicks()
        setupCategory5Clicks()

        // Runs after setContentView, because TapTarget.forView needs the fab to exist in the
        // inflated layout.
        introduceNewFeature()
    }

    fun introduceNewFeature() {

        // Skips the introduction once it has been shown, so it does not reappear on every launch
        // of this screen.
        if (expertFabButtonIntroduced()) {
            return
        }


        TapTargetView.showFor(this,
                TapTarget.forView(findViewById(R.id.fab), "Say hello to PCOS experts",
                        "Now you can disucss your concerns for FREE!")
                        .outerCircleColor(R.color.transparent_black_hex_11)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                        .titleTextSize(20)                  // Specify the size (in sp) of the title text
                        .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                        .textTypeface(Typeface.SANS_SERIF)     // Specify a typeface for the text
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                   // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                object : TapTargetView.Listener() {
                    // Delegates to the library's default handling of a tap on the target.
                    override fun onTargetClick(view: TapTargetView) {
                        super.onTargetClick(view)
                    }
                })

        // The flag is stored as soon as the introduction is shown, whether the user taps the
        // target or dismisses it. It therefore appears only while the flag is still unset.
        SpManager().setBoolean(FAB_INTRODUCED, true, this)
    }

    fun expertFabButtonIntroduced(): Boolean {
        return SpManager().getBoolean(FAB_INTRODUCED, this)
    }

    fun setupConfig() {
        // One builder is shared by every card listener, so all articles open with the same web
        // view settings.
        webView = FinestWebView.Builder(this)
        (findViewById(R.id.text_view_category_1) as TextView).typeface = EasyFonts.robotoLight(this)
        (findViewById(R.id.text_view_category_2) as TextView).typeface = EasyFonts.robotoLight(this)
        (findViewById(R.id.text_view_category_3) as TextView).typeface = EasyFonts.robotoLight(this)
        (findViewById(R.id.text_view_category_4) as TextView).typeface = EasyFonts.robotoLight(this)

        (findViewById(R.id.fab) as FloatingActionButton).setOnClickListener { view ->
            val intent = Intent(this@CategoryView, ContactActivity::class.java)
            // The fab opens ContactActivity on top of this screen.
            startActivity(intent)
        }
    }

    // Each card opens its article through the shared builder rather than an external browser.
    fun setupCategory1Clicks() {
        card_view_c1_2.setOnClickListener { v ->
            webView.show("https://www.doctoroz.com/article/your-guide-understanding-pcos")
        }
        card_view_c1_3.setOnClickListener { v ->
            webView.show("http://www.gatherandgrow.co/pcos-made-simple/")
        }
        card_view_c1_4.setOnClickListener { v ->
            webView.show("https://www.hellopcos.com/what-is-pcos/")
        }
    }

    fun setupCategory2Clicks() {
        card_view_c2_2.setOnClickListener { v ->
            webView.show("http://www.obgyn.net/infertility/patients-guide-management-hair-loss-polycystic-ovary-syndrome")
        }
        card_view_c2_3.setOnClickListener { v ->
            webView.show("https://www.olivaclinic.com/blog/pcos-hair-loss-treatment/")
        }
        card_view_c2_4.setOnClickListener { v ->
            webView.show("http://www.thepcosnutritionist.com/resources/pcos-hair-loss/")
        }
    }

    fun setupCategory3Clicks() {
        card_view_c3_2.setOnClickListener { v ->
            webView.show("https://www.pcosdietsupport.com/the-best-pcos-diet/")
        }
        card_view_c3_3.setOnClickListener { v ->
            webView.show("http://madeleineshaw.com/7-life-changing-tips-to-help-you-manage-and-alleviate-pcos/")
        }
        card_view_c3_4.setOnClickListener { v ->
            webView.show("https://jeanhailes.org.au/health-a-z/pcos/healthy-living")
        }
    }

    fun setupCategory4Clicks() {
        card_view_c4_2.setOnClickListener { v ->
            webView.show("https://www.thefitindian.com/yoga-poses-for-pcos-treatment/")
        }
        card_view_c4_3.setOnClickListener { v ->
            webView.show("https://www.doyouyoga.com/how-i-experienced-the-yoga-benefits-for-pcos-49522/")
        }
        card_view_c4_4.setOnClickListener { v ->
            webView.show("http://www.yupptv.in/#!/bazaar/play/vaa1h13/Stylecraze-Yoga/6-effective-yoga-asanas-for-pcod-hormonal-imbalance")
        }
    }

    fun setupCategory5Clicks() {
        card_view_c5_2.setOnClickListener { v ->
            webView.show("https://www.ruled.me/reverse-polycystic-ovary-syndrome-pcos-naturally/")
        }
        card_view_c5_3.setOnClickListener { v ->
            webView.show("https://natural-fertility-info.com/pcos-fertility-diet")
        }
        card_view_c5_4.setOnClickListener { v ->
            webView.show("https://natural-fertility-info.com/pcos-fertility-diet")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.category_screen_menu, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // A handled item returns true to consume the event. Any other item, such as the home
        // button, falls through to super.
        when (id) {
            R.id.period_tracker -> {
                showFeaturePreview()
                return true
            }
            R.id.discuss_with_people -> {
                startActivity(Intent(this, Posts::class.java))
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun showFeaturePreview() {
        // Only reached from a menu selection, so the action bar menu, and with it the
        // period_tracker item, has already been inflated.
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.period_tracker),
                        "Yup! We are coming up with specialized Period Tracker for women with PCOS.",
                        "PCOS Period Tracker will be out soon.")
                        .outerCircleColor(R.color.transparent_black_hex_11)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                        .titleTextSize(20)                  // Specify the size (in sp) of the title text
                        .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                        .textTypeface(Typeface.SANS_SERIF)     // Specify a typeface for the text
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                   // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                object : TapTargetView.Listener() {
                    override fun onTargetClick(view: TapTargetView) {
                        super.onTargetClick(view)
                    }
                })
    }

}
