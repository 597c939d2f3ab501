/*
 * Request body for creating a post; the init block copies the four constructor arguments into the
 * fields Gson serializes as question, name, details and country.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

import com.google.gson.annotations.SerializedName

class CreatePostRequest(question:String, fullName:String, details:String, country:String) {
    @SerializedName("question")
    var question:String =""
    /**
     * The Kotlin name differs from the JSON key: fullName goes out as name.
     */
    @SerializedName("name")
    var fullName:String =""
    @SerializedName("details")
    var details:String =""
    @SerializedName("country")
    var country:String =""
    init {
        this.question=question
        this.fullName=fullName
        this.details=details
        this.country=country
    }
}
