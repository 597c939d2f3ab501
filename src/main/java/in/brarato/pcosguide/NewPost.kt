/*
 * Screen for writing a new question post. On creation it hides the action bar, focuses the
 * question field and forces the soft keyboard open, attaches country suggestions, and wires the
 * close and submit buttons. Submitting disables the button, checks the four fields for emptiness
 * in turn, and only then sends the post asynchronously through the posts service. The progress bar
 * field is set at the end of onCreate and is read by the network callbacks, so addNewPost relies
 * on onCreate having run. Any server response closes the screen through onBackPressed, which also
 * hides the keyboard.
 */
package `in`.brarato.pcosguide

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import `in`.brarato.pcosguide.DataTypes.Posts.CreatePostRequest
import `in`.brarato.pcosguide.DataTypes.Posts.CreatePostResponse
import `in`.brarato.pcosguide.Network.ApiClient
import `in`.brarato.pcosguide.Network.PostsService
import retrofit2.Call
import retrofit2.Response

class NewPost : AppCompatActivity() {

    var postsApiInterface: PostsService? = null

    /**
     * Stays null until onCreate finishes; addNewPost and both callbacks dereference it with !!, so
     * calling them earlier would throw.
     */
    var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post)
        supportActionBar?.hide()
        openSoftKeyboard()
        setAdapters()
        setOnClickListeners()
        // Looked up last, which still works because the listeners set above only read this field
        // when the user submits, after onCreate has returned.
        progressBar =
            findViewById<ProgressBar>(R.id.progress_bar_new_post)
    }

    /**
     * The keyboard is hidden before the default back handling finishes the activity. The close
     * button and every server response also end up here.
     */
    override fun onBackPressed() {
        hideKeyboard(this)
        super.onBackPressed()
    }

    fun setAdapters() {
        val countryTextView =
            findViewById<AutoCompleteTextView>(R.id.autocomplete_text_view_new_post_country)
        val countries = resources.getStringArray(R.array.countries)
        // The suggestion list is only a typing aid: text that matches no entry is still accepted,
        // because validation only checks for emptiness.
        val countriesAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, countries)
        countryTextView.setAdapter(countriesAdapter)
    }

    fun setOnClickListeners() {
        val closeButton = findViewById<ImageView>(R.id.image_view_new_post_close)
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        val submitButton = findViewById<Button>(R.id.button_new_post_submit)
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Disabled before validating so that repeated taps cannot queue duplicate
                // requests; every path below that does not start a request turns it back on.
                submitButton.isEnabled = false
                val questionEditText = findViewById<EditText>(R.id.edit_text_new_post_question)
                val detailsEditText = findViewById<EditText>(R.id.edit_text_new_post_details)
                val nameEditText = findViewById<EditText>(R.id.edit_text_new_post_name)
                val countryEditText =
                    findViewById<AutoCompleteTextView>(R.id.autocomplete_text_view_new_post_country)
                val correctData: Boolean = checkIfDataEnteredIsCorrect(
                    questionEditText.text.toString(),
                    detailsEditText.text.toString(),
                    nameEditText.text.toString(),
                    countryEditText.text.toString()
                )
                if (correctData) {
                    addNewPost(
                        questionEditText.text.toString(),
                        detailsEditText.text.toString(),
                        nameEditText.text.toString(),
                        countryEditText.text.toString()
                    )
                } else {
                    // Let the user correct the input and submit again
                    submitButton.isEnabled = true
                }
            }
        })
    }

    /**
     * Stops at the first empty field and shows a toast for that field only. For example, with both
     * details and name empty, only "Invalid details!" appears. The comparison is exact, so text
     * made only of spaces passes.
     */
    fun checkIfDataEnteredIsCorrect(
        question: String,
        details: String,
        name: String,
        country: String
    ): Boolean {
        if (question == "") {
            Toast.makeText(this@NewPost.applicationContext, "Invalid question!", Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (details == "") {
            Toast.makeText(this@NewPost.applicationContext, "Invalid details!", Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (name == "") {
            Toast.makeText(this@NewPost.applicationContext, "Invalid name!", Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (country == "") {
            Toast.makeText(this@NewPost.applicationContext, "Invalid country!", Toast.LENGTH_SHORT)
                .show()
            return false
        }
        return true
    }

    fun openSoftKeyboard() {
        val edittextView: EditText = findViewById<EditText>(R.id.edit_text_new_post_question)
        edittextView.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which is why
        // onBackPressed calls hideKeyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager = activity.getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun addNewPost(question:String, details:String, name:String, country:String){
        progressBar!!.setVisibility(View.VISIBLE)
        // A new service proxy is created for each submission. If getClient() returns null, the !!
        // throws.
        val post = ApiClient.getClient()!!.create(PostsService::class.java)
            .addPost(getRequestBody(question, details, name, country))
        post.enqueue(object : retrofit2.Callback<CreatePostResponse> {
            override fun onFailure(call: Call<CreatePostResponse>, t: Throwable) {
                progressBar!!.visibility = View.GONE
                Toast.makeText(this@NewPost.applicationContext, "ERROR!", Toast.LENGTH_SHORT).show()
                val submitButton = findViewById<Button>(R.id.button_new_post_submit)
                submitButton.isEnabled = true
                call.cancel()
            }

            override fun onResponse(call: Call<CreatePostResponse>, response: Response<CreatePostResponse>) {
                progressBar!!.visibility = View.GONE
                // Only exactly 200 counts as success. Any other code, including other 2xx codes,
                // shows "ERROR!".
                if (response.code()==200){
                    Toast.makeText(this@NewPost.applicationContext, "SUCCESS!", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@NewPost.applicationContext, "ERROR!", Toast.LENGTH_SHORT).show()
                }
                Log.e("NEW_POST_RESPONSE", response.code().toString())
                // Retrofit gives a null body for unsuccessful responses, so this logs "null" in
                // those cases.
                Log.e("NEW_POST_RESPONSE", response.body().toString())
                val submitButton = findViewById<Button>(R.id.button_new_post_submit)
                submitButton.isEnabled = true
                // Closes the screen after every server response, whatever its code. Only a network
                // failure keeps the screen open with the button re-enabled so the user can retry.
                onBackPressed()
            }
        })
    }

    fun getRequestBody(
        question: String,
        details: String,
        name: String,
        country: String
    ): CreatePostRequest {
        // Passes name before details, unlike this method's parameter order. Keep this positional
        // order matched to the CreatePostRequest constructor when changing either one.
        return CreatePostRequest(question, name, details, country)
    }
}
