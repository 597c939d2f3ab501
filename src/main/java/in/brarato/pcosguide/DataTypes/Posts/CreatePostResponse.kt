/*
 * Gson reads the post_id and status strings of a create-post reply here.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

import com.google.gson.annotations.SerializedName

class CreatePostResponse {
    @SerializedName("post_id")
    var postId:String = ""
    @SerializedName("status")
    var status:String=""
}
