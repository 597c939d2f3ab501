/*
 * Gson reads the JSON success flag here; a missing key leaves false.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

import com.google.gson.annotations.SerializedName

class AddCommentResponse {

    @SerializedName("success")
    var success:Boolean = false

}
