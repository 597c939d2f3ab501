/*
 * Request body carrying one post id, which Gson serializes under the key post_id.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

import com.google.gson.annotations.SerializedName

class GetCommentsRequest (postId:String){
    @SerializedName("post_id")
    var postId:String =""
    init {
        this.postId=postId
    }
}
