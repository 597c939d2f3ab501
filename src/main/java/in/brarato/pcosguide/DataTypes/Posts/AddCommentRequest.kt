/*
 * Request body for adding a comment; the init block copies the three constructor arguments into
 * fields that Gson serializes under post_id, name and comment.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

import com.google.gson.annotations.SerializedName

class AddCommentRequest(postId:String, name:String, comment:String) {
    @SerializedName("post_id")
    var postId:String =""
    @SerializedName("name")
    var name:String =""
    @SerializedName("comment")
    var comment:String =""
    init {
        this.postId=postId
        this.name=name
        this.comment=comment
    }
}
