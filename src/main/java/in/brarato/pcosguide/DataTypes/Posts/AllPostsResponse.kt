/*
 * Holds the posts array of the all-posts JSON reply, empty by default.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

import com.google.gson.annotations.SerializedName

class AllPostsResponse {
    @SerializedName("posts")
    var posts :ArrayList<PostOverview> = arrayListOf()
}
