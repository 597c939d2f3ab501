/*
 * Shows a fullscreen splash layout for two seconds, then opens CategoryView and finishes itself,
 * so Back does not return to the splash.
 */
package `in`.brarato.pcosguide

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)
        // The delay is 2000 milliseconds.
        Handler().postDelayed({
            val i = Intent(this@MainActivity, CategoryView::class.java)
            startActivity(i)
            finish()
        }, 2000)
    }
}
