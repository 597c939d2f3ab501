/*
 * Shows a list of post comments in a RecyclerView. Each row is inflated from the comment layout,
 * and its ViewHolder finds the name and comment TextViews once. Binding then only copies the
 * commenter and text at that position into them.
 */
package `in`.brarato.pcosguide

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import `in`.brarato.pcosguide.DataTypes.Posts.PostDetails

import java.util.ArrayList

class CommentsAdapter(private val comments: ArrayList<PostDetails.Comment>) : RecyclerView.Adapter<CommentsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val itemLayoutView = LayoutInflater.from(parent.context)
                .inflate(R.layout.comment_item, parent, false)

        return ViewHolder(itemLayoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both fields are set on every bind, so a recycled row never keeps the previous comment's
        // text.
        holder.nameTextView.setText(comments.get(position).commentedBy)
        holder.commentsTextView.setText(comments.get(position).commentText)
    }

    /**
     * The count is read live from the list, so any change to the list must be followed by a notify
     * call.
     */
    override fun getItemCount(): Int = comments.size

    // holds the views of each RecyclerView item
    class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {

        var nameTextView: TextView
        var commentsTextView: TextView

        init {
            nameTextView = itemView.findViewById(R.id.comment_item_text_view_full_name)
            commentsTextView = itemView.findViewById(R.id.comment_item_text_view_comment)
        }
    }
}
