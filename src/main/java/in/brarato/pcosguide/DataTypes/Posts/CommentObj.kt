/*
 * One comment as parsed by Gson: its id, name, comment text and ts_added string, each empty by
 * default.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

import com.google.gson.annotations.SerializedName

class CommentObj {
    @SerializedName("id")
    var id:String =""
    @SerializedName("name")
    var name:String =""
    @SerializedName("comment")
    var comment:String =""
    @SerializedName("ts_added")
    var ts_added:String =""
}
