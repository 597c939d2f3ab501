/*
 * Lists post summaries and reloads them from the server each time the screen resumes. onCreate
 * sets the layout, the action bar logo, a button that opens NewPost and a RecyclerView whose
 * MyAdapter is built once around postsList. Each onResume calls callGetPostsRequest, which shows
 * the progress bar and queues getOverview through Retrofit; the callback hides the bar and either
 * shows an error toast or passes the body to populatePostsArray. That method refills postsList in
 * place and notifies the adapter.
 */
package `in`.brarato.pcosguide

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import `in`.brarato.pcosguide.DataTypes.Posts.AllPostsResponse
import `in`.brarato.pcosguide.DataTypes.Posts.PostOverview
import `in`.brarato.pcosguide.Network.ApiClient
import `in`.brarato.pcosguide.Network.PostsService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Posts : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Handed to MyAdapter in onCreate; populatePostsArray edits its contents instead of replacing
     * it.
     */
    var postsList: ArrayList<PostOverview> = arrayListOf()
    var postsApiInterface: PostsService? = null
    var progressBar: ProgressBar? = null
    val TAG: String = "Posts-"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posts)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setLogo(R.drawable.pcos_text_white_small_2)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Must be set here, since onCreate runs before onResume and callGetPostsRequest
        // dereferences it with !!.
        progressBar = findViewById<ProgressBar>(R.id.progress_bar_post_list)

        val fab: FloatingActionButton  = findViewById(R.id.new_post_fab)
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent  =  Intent(this@Posts, NewPost::class.java)
                startActivity(intent)
            }
        })


        viewManager = LinearLayoutManager(this)
        viewAdapter = MyAdapter(postsList)
        recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view).apply {
            // Tells RecyclerView its own size does not change when items change.
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
        recyclerView.itemAnimator = DefaultItemAnimator()

    }

    override fun onResume() {
        super.onResume()
        // Fetching here, not in onCreate, also refreshes the list on return from NewPost.
        callGetPostsRequest()
    }

    fun callGetPostsRequest(){
        progressBar!!.setVisibility(View.VISIBLE)
        // A new PostsService is created on every request.
        postsApiInterface = ApiClient.getClient()!!.create(PostsService::class.java)
        postsApiInterface!!.getOverview().enqueue(object : Callback<AllPostsResponse> {
            // On Android, Retrofit delivers this callback on the main thread, so views are updated
            // directly.
            override fun onResponse(call: Call<AllPostsResponse>, response: Response<AllPostsResponse>) {
                progressBar!!.setVisibility(View.GONE)
                Log.e(TAG+"RESPONSE", response.code().toString())
                // Any code other than exactly 200, including other 2xx codes, counts as an error
                // and the body is not read.
                if(response.code()!=200) {
                    Toast.makeText(applicationContext, "ERROR!" , Toast.LENGTH_SHORT).show()
                } else {
                   populatePostsArray(response.body())
                }
            }

            // Runs on network or conversion errors, where no HTTP response exists.
            override fun onFailure(call: Call<AllPostsResponse>, t: Throwable) {
                progressBar!!.setVisibility(View.GONE)
                Toast.makeText(applicationContext, "ERROR!" , Toast.LENGTH_SHORT).show()
                Log.e(TAG+"RES_ERROR", t.message)
                call.cancel()
            }
        })
    }

    fun populatePostsArray(postArray: AllPostsResponse?){
        // Cleared first, so a null body yields an empty list rather than stale posts.
        postsList.clear()
        if(postArray!=null && postArray.posts!=null) {
            for (postOverview in postArray.posts) {
                postsList.add(postOverview)
            }
        }
        // Redraws every row, since the whole list was rebuilt.
        recyclerView.adapter.notifyDataSetChanged()
    }


}
