/*
 * Parsed reply to a comments request: a success flag and a CommentObj list, false and empty by
 * default.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

import com.google.gson.annotations.SerializedName

class GetCommentsResponse{
    @SerializedName("success")
    var success:Boolean = false
    @SerializedName("comments")
    var comments: ArrayList<CommentObj> = arrayListOf()
}
