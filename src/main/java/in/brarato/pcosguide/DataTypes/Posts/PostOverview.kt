/*
 * Summary of one post in the all-posts list, filled by Gson from JSON.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

import com.google.gson.annotations.SerializedName

class PostOverview (id:String, question:String, nameInitials:String, fullName:String,
                    details:String, country:String, comments:Int){

    @SerializedName("id")
    var id:String =""
    @SerializedName("question")
    var question:String =""
    /**
     * Filled from the JSON key initials, not nameInitials.
     */
    @SerializedName("initials")
    var nameInitials:String =""
    /**
     * Filled from the JSON key name.
     */
    @SerializedName("name")
    var fullName:String =""
    @SerializedName("details")
    var details:String =""
    @SerializedName("country")
    var country:String =""
    /**
     * A count read from total_comments, not the comments themselves; a missing key leaves 0.
     */
    @SerializedName("total_comments")
    var comments:Int =0

    init {
        this.id=id
        this.question=question
        this.comments=comments
        this.nameInitials=nameInitials
        this.fullName=fullName
        this.details=details
        this.country=country
    }

}
