/*
 * Shows one forum post whose fields arrive as intent extras, lists the comments fetched for it
 * from PostsService, and lets the user add a comment from a bottom sheet. onCreate runs the setup
 * steps in a fixed order: setupPostDetails must run before the postId check because it is what
 * reads the id, and setupRecyclerView must run before setupComments because the response handler
 * notifies viewAdapter. Fetched comments are copied into commentList, which was handed to
 * CommentsAdapter once and is refilled in place. A successful post reloads the whole list, clears
 * the form and collapses the sheet.
 */
package `in`.brarato.pcosguide

import android.graphics.Rect
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import `in`.brarato.pcosguide.Base.Base
import `in`.brarato.pcosguide.DataTypes.Posts.AddCommentRequest
import `in`.brarato.pcosguide.DataTypes.Posts.AddCommentResponse
import `in`.brarato.pcosguide.DataTypes.Posts.GetCommentsRequest
import `in`.brarato.pcosguide.DataTypes.Posts.GetCommentsResponse
import `in`.brarato.pcosguide.DataTypes.Posts.PostDetails
import `in`.brarato.pcosguide.Network.ApiClient
import `in`.brarato.pcosguide.Network.PostsService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostView : AppCompatActivity() {

    // Network
    val TAG = "PostView-"
    /**
     * Created again by each setupComments and addComment call; null until the first of them runs.
     */
    var postsApiInterface : PostsService? = null

    /**
     * Stays null when the intent lacks the POST_ID extra, in which case neither the bottom sheet
     * nor the comments are set up.
     */
    var postId : String? = null

    // RecyclerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager

    //Bottom Sheet
    var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Assigned only in setupBottomSheet, so it is read only on paths that require sheetBehavior to
     * be non-null and expanded.
     */
    lateinit var layoutBottomSheet : LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_view)

        setupActionBar()
        setupPostDetails()
        setupRecyclerView()
        // Without an id there is nothing to fetch or post to, so sheetBehavior stays null and the
        // code that touches the sheet relies on safe calls.
        if (postId != null) {
            setupBottomSheet()
            setupComments(postId!!)
        } else {
            Toast.makeText(applicationContext,"Could not load comments!", Toast.LENGTH_SHORT).show()
        }
    }

    // Action Bar
    fun setupActionBar() {
        supportActionBar?.hide()
    }

    /**
     * The same list object is cleared and refilled by populateCommentsArray and is never
     * reassigned.
     */
    var commentList = ArrayList<PostDetails.Comment>()

    fun setupBottomSheet() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Bottom Sheet
        layoutBottomSheet = findViewById<LinearLayout>(R.id.add_comment_bottom_sheet)
        // This listener is registered before sheetBehavior is assigned below, but it can only fire
        // after onCreate returns, by which time sheetBehavior is set.
        layoutBottomSheet.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (sheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            })

        // Create sheetBehaviour
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet)

        val addCommentButton = findViewById<Button>(R.id.add_comment_button)

        addCommentButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                addComment()
            }
        })
    }

    /**
     * The back press is consumed only to collapse an expanded sheet; in every other state,
     * including when no sheet exists, the activity handles it as usual.
     */
    override fun onBackPressed() {
        // The bottom sheet is only set up when a post id was given
        if (sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            super.onBackPressed()
        }
    }

    fun setupPostDetails() {
        // getStringExtra yields null for a missing key, and a null extra leaves the matching
        // TextView with no text.
        postId = intent.getStringExtra(Base.POST_ID)

        val postQuestion = intent.getStringExtra(Base.POST_QUESTION)
        val postDetails = intent.getStringExtra(Base.POST_DETAIL)
        val postUsername = intent.getStringExtra(Base.POST_NAME)
        val postCountry = intent.getStringExtra(Base.POST_COUNTRY)
        val postNameInitials = intent.getStringExtra(Base.POST_NAME_INITALS)

        val textViewQuestion = findViewById<TextView>(R.id.post_view_text_view_question)
        val textViewDetails = findViewById<TextView>(R.id.post_view_text_view_details)
        val textViewUsername = findViewById<TextView>(R.id.post_view_text_view_full_name)
        val textViewCountry = findViewById<TextView>(R.id.post_view_text_view_country)
        val textViewNameInitials = findViewById<TextView>(R.id.post_view_text_view_name_initals)

        textViewQuestion.text = postQuestion
        textViewDetails.text = postDetails
        textViewUsername.text = postUsername
        textViewCountry.text = postCountry
        textViewNameInitials.text = postNameInitials

    }

    // MARK: - Recycler View
    // Recycler View
    fun setupRecyclerView() {
        viewManager = LinearLayoutManager(this)
        viewAdapter = CommentsAdapter(commentList)

        recyclerView = findViewById<RecyclerView>(R.id.post_comments_recycler_view).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    fun setupComments(postId: String) {
        // The !! throws if ApiClient.getClient() returns null.
        postsApiInterface = ApiClient.getClient()!!.create(PostsService::class.java)
        val getCommentsRequest = GetCommentsRequest(postId)

        val call = postsApiInterface!!.getComments(getCommentsRequest)
        call.enqueue(object: Callback<GetCommentsResponse> {
            override fun onResponse(call: Call<GetCommentsResponse>, response: Response<GetCommentsResponse>) {

                Log.e(TAG+"RESPONSE", response.code().toString())
                // Only status 200 counts as success; any other code, 201 for example, shows the
                // error toast and leaves the current list unchanged.
                if (response.code() != 200) {
                    Toast.makeText(applicationContext,"ERROR!", Toast.LENGTH_SHORT).show()
                } else {
                    populateCommentsArray(response.body())
                }

            }

            override fun onFailure(call: Call<GetCommentsResponse>, t: Throwable) {
                Toast.makeText(applicationContext,"ERROR!", Toast.LENGTH_SHORT).show()
                Log.e(TAG+"RES_ERROR",t.message)
                // Runs after a transport failure such as no connection; the list keeps whatever it
                // showed before.
                call.cancel()
            }
        })

    }

    fun populateCommentsArray(response: GetCommentsResponse?) {
        // Clearing first makes a reload replace the list rather than append to it: with 3 comments
        // shown and a response of 4, the list ends with 4, not 7.
        commentList.clear()
        val commentsFromResponse = response!!.comments

        // A null comments array leaves the list empty, and the adapter is still notified so the
        // old rows disappear.
        if (commentsFromResponse != null) {
            for (comment in commentsFromResponse) {
                // Only the name and the comment text are taken from each response item; the first
                // field is left empty.
                commentList.add(PostDetails.Comment("",comment.name,comment.comment))
                Log.e("Comment", comment.name)
            }
        }

        viewAdapter.notifyDataSetChanged()
    }

    // MARK: Add Comment
    fun addComment() {
        val fullNameField = findViewById<EditText>(R.id.add_comment_name_edit_text)
        val commentField = findViewById<EditText>(R.id.add_comment_text_edit_text)

        // A failed check has already shown its own toast, so the method just stops without sending
        // anything.
        if (!validateCommentValues(fullNameField.text.toString(), commentField.text.toString())) {
            return
        }

        postsApiInterface = ApiClient.getClient()!!.create(PostsService::class.java)

        // The !! relies on addComment being reachable only from the button wired in
        // setupBottomSheet, which runs only when postId is non-null.
        val addCommentRequest = AddCommentRequest(postId!!,fullNameField.text.toString(),commentField.text.toString())

        val call = postsApiInterface!!.addComment(addCommentRequest)
        call.enqueue(object: Callback<AddCommentResponse> {
            override fun onResponse(call: Call<AddCommentResponse>, response: Response<AddCommentResponse>) {

                Log.e(TAG+"RESPONSE", response.code().toString())
                if (response.code() != 200) {
                    Toast.makeText(applicationContext,"ERROR!", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(applicationContext,"SUCCESS!", Toast.LENGTH_SHORT).show()
                    // Refetching rather than appending locally makes the list show the server's
                    // copy, including the new comment.
                    if (postId != null) {
                        setupComments(postId!!)
                    }
                    // The fields are cleared only on success, so after an error the user can send
                    // the same text again.
                    fullNameField.setText("")
                    commentField.setText("")
                    // The sheet is collapsed only when it is expanded, so a sheet the user already
                    // collapsed is left alone.
                    if (sheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

            }

            override fun onFailure(call: Call<AddCommentResponse>, t: Throwable) {
                Toast.makeText(applicationContext,"ERROR!", Toast.LENGTH_SHORT).show()
                Log.e(TAG+"RES_ERROR",t.message)
                call.cancel()
            }
        })
    }

    /**
     * Trimming rejects whitespace-only input such as "   ". The name is checked first, so when
     * both fields are blank only the name toast appears.
     */
    fun validateCommentValues(name: String, comment: String): Boolean {
        if (name.trim() == "") {
            Toast.makeText(applicationContext,"Enter valid name!", Toast.LENGTH_SHORT).show()
            return false
        }

        if (comment.trim() == "") {
            Toast.makeText(applicationContext,"Enter valid comment!", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * sheetBehavior is null when no post id was given, and then the safe call skips the check
     * entirely.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Collapse the expanded bottom sheet on a touch outside of it
        if (event.action == MotionEvent.ACTION_DOWN && sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            val rect = Rect()
            layoutBottomSheet.getGlobalVisibleRect(rect)
            // The raw touch point is compared with the sheet's global visible rectangle; a touch
            // inside it, such as on the add button, leaves the sheet open.
            if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        // The event is always passed on, so the touch that collapsed the sheet still reaches the
        // view beneath it.
        return super.dispatchTouchEvent(event)
    }

}
