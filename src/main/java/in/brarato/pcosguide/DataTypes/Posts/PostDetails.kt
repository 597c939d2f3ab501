/*
 * Plain holder pairing a post id with its comments, each a nested Comment holding time, author and
 * text strings; it has no Gson annotations.
 */
package `in`.brarato.pcosguide.DataTypes.Posts

class PostDetails (postId:String, comments:ArrayList<Comment>){

    var postId:String =""
    var comments:ArrayList<Comment> = arrayListOf()

    init {
        this.postId=postId
        // Stores the same list reference passed in, not a copy, so later changes by the caller
        // show here.
        this.comments=comments
    }

    /**
     * Nested, not inner, so a Comment keeps no link to a PostDetails and can be built alone as
     * PostDetails.Comment(...).
     */
    class Comment(timeOfComment:String, commentedBy:String, commentText:String){

        var timeOfComment:String =""
        var commentedBy:String =""
        var commentText:String =""

        init {
            this.timeOfComment=timeOfComment
            this.commentedBy=commentedBy
            this.commentText=commentText
        }

    }
}
