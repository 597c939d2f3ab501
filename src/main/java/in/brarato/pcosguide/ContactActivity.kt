/*
 * Collects a user's name, country, age, height, weight and question from a form and hands the
 * composed text to an email app picked through a chooser. The send button calls
 * checkDetailsAndReturnBody, which shows a toast and returns an empty string when a required field
 * is blank, so mail is only started for a non-empty body. The country field offers suggestions
 * from a string array resource, and the current locale's currency details are logged when the
 * screen is created. The options menu opens the Posts screen.
 */
package `in`.brarato.pcosguide

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.vstechlab.easyfonts.EasyFonts

import java.util.Currency
import java.util.Locale

class ContactActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        // Each call uses a safe call, so nothing happens when the theme provides no action bar;
        // together these show the logo in place of the title text.
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setLogo(R.drawable.pcos_text_white_small_2)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val expertText = findViewById(R.id.expert_text) as TextView
        expertText.setTypeface(EasyFonts.robotoLight(this))

        val sendButton = findViewById(R.id.send_button) as Button
        sendButton.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View) {
                // An empty result means validation failed and the user has already seen a toast
                // naming the field.
                val body: String = checkDetailsAndReturnBody()
                if(body != ""){
                    // ACTION_SENDTO with a mailto URI is handled by mail apps, and the subject and
                    // text extras prefill the message.
                    val mailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto","contact@mail.example", null))
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ask Expert")
                    mailIntent.putExtra(Intent.EXTRA_TEXT, body)
                    // The chooser lets the user pick a mail app each time instead of relying on a
                    // saved default.
                    startActivity(Intent.createChooser(mailIntent, "Mail to PCOS Expert"))
                }

            }
        })

        //code for suggessting countries
        val countryInput = findViewById(R.id.edit_text_contact_country) as AutoCompleteTextView
        // The field stays free text, so a country not in this array can still be typed and is
        // accepted as long as it is not blank.
        val countries: Array<String> = resources.getStringArray(R.array.countries)
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, countries)
        countryInput.setAdapter(adapter)

        val locale = resources.configuration.locale
        // Only writes to the log and has no effect on the form.
        displayCurrencyInfoForLocale(locale)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.category_screen_menu, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.discuss_with_people -> {
                // Returns true to mark the item as handled; any other item is passed to the
                // superclass.
                startActivity(Intent(this, Posts::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Currency.getInstance throws IllegalArgumentException when the locale's country is not a
     * supported ISO 3166 code, for example a language-only locale, and returns null for a country
     * without a currency. In both cases only the locale is logged.
     */
    fun displayCurrencyInfoForLocale(locale: Locale) {
        Log.e("Log 1", "Locale: " + locale.displayName)

        val currency: Currency = try { Currency.getInstance(locale) } catch (e: IllegalArgumentException) { null } ?: return
        Log.e("Log 2", "Currency Code: " + currency.getCurrencyCode())
        Log.e("Log 3", "Symbol: " + currency.getSymbol())
        Log.e("Log 4", "Default Fraction Digits: " + currency.getDefaultFractionDigits())
    }

    fun showDialog(){
        val mBuilder = AlertDialog.Builder(this)
        val mView = layoutInflater.inflate(R.layout.call_doctor_dialog, null)
        mBuilder.setView(mView)
        // The dialog is created before its views are styled, and it is shown only after every font
        // is set.
        val dialog = mBuilder.create()
        val priceTextView = mView.findViewById(R.id.price_text)  as TextView
        priceTextView.setTypeface(EasyFonts.robotoLight(this))
        val point1 = mView.findViewById(R.id.reasons_point_1)  as TextView
        point1.setTypeface(EasyFonts.robotoLight(this))
        val point2 = mView.findViewById(R.id.reasons_point_2)  as TextView
        point2.setTypeface(EasyFonts.robotoLight(this))
        val point3 = mView.findViewById(R.id.reasons_point_3)  as TextView
        point3.setTypeface(EasyFonts.robotoLight(this))
        val point4 = mView.findViewById(R.id.reasons_point_4)  as TextView
        point4.setTypeface(EasyFonts.robotoLight(this))
        dialog.show()
    }

    /**
     * Checks name, country, age and question in that order, and the first blank one stops the
     * check. Only an exactly empty string fails, so text made only of spaces passes. Height and
     * weight are optional and are copied in as typed, even when empty.
     */
    fun checkDetailsAndReturnBody() : String{
        val nameEditText     = findViewById(R.id.edit_text_contact_name)     as EditText
        val countryEditText  = findViewById(R.id.edit_text_contact_country)  as AutoCompleteTextView
        val ageEditText      = findViewById(R.id.edit_text_contact_age)      as EditText
        val heightEditText   = findViewById(R.id.edit_text_contact_height)   as EditText
        val weightEditText   = findViewById(R.id.edit_text_contact_weight)   as EditText
        val doubtEditText    = findViewById(R.id.edit_text_contact_doubt)    as EditText

        if(nameEditText.text.toString() == ""){
            Toast.makeText(applicationContext, "Enter valid name", Toast.LENGTH_SHORT).show()
            return ""
        }
        if(countryEditText.text.toString() == ""){
            Toast.makeText(applicationContext, "Enter valid country", Toast.LENGTH_SHORT).show()
            return ""
        }
        if(ageEditText.text.toString() == ""){
            Toast.makeText(applicationContext, "Enter valid age", Toast.LENGTH_SHORT).show()
            return ""
        }
        if(doubtEditText.text.toString() == ""){
            Toast.makeText(applicationContext, "Write your doubt", Toast.LENGTH_SHORT).show()
            return ""
        }

        val body : String = "Hi, I am " + nameEditText.text.toString() + " from " + countryEditText.text.toString() +
                ".\n\nBelow are my details :\n" + "Age : " + ageEditText.text.toString() +
                "\n" + "Height : " + heightEditText.text.toString() +
                "\n" + "Weight : " + weightEditText.text.toString() +
                "\n\nI want to ask : " + doubtEditText.text.toString()

        return body
    }


}
