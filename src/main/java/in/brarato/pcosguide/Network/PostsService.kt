/*
 * Declares the posts server's four HTTP calls for Retrofit, which implements the interface from
 * ApiClient's client. Gson turns each request object into a JSON body and each JSON answer into
 * its response class, and every returned Call runs once.
 */
package `in`.brarato.pcosguide.Network

import `in`.brarato.pcosguide.DataTypes.Posts.AddCommentRequest
import `in`.brarato.pcosguide.DataTypes.Posts.AddCommentResponse
import `in`.brarato.pcosguide.DataTypes.Posts.AllPostsResponse
import `in`.brarato.pcosguide.DataTypes.Posts.CreatePostRequest
import `in`.brarato.pcosguide.DataTypes.Posts.CreatePostResponse
import `in`.brarato.pcosguide.DataTypes.Posts.GetCommentsRequest
import `in`.brarato.pcosguide.DataTypes.Posts.GetCommentsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The posts server's calls, relative to ApiClient's base URL.
 */
interface PostsService {

    @GET("posts")
    fun getOverview(): Call<AllPostsResponse>

    /**
     * This uses the same path as getOverview; only the HTTP method tells the two apart.
     */
    @POST("posts")
    fun addPost(@Body request: CreatePostRequest): Call<CreatePostResponse>

    /**
     * Reading comments is a POST, so the post id travels in the JSON body, not in the URL.
     */
    @POST("comments")
    fun getComments(@Body request: GetCommentsRequest): Call<GetCommentsResponse>

    @POST("comments/add")
    fun addComment(@Body request: AddCommentRequest): Call<AddCommentResponse>
}
