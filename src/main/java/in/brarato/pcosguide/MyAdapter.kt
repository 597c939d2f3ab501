package `in`.brarato.pcosguide

import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import `in`.brarato.pcosguide.Base.Base
import `in`.brarato.pcosguide.DataTypes.Posts.PostOverview

import java.util.ArrayList

/**
 * Binds PostOverview items to cards. A tap opens PostView with the tapped post's fields as extras.
 */
class MyAdapter(private val posts: ArrayList<PostOverview>) : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

    /**
     * The ViewHolder class is used to store the
     * view reference of every item of RecyclerView
     *
     * @param itemLayoutView view of the item
     *
     * questionTextView Holds the post question
     * detailsTextView Holds the details of the post
     * initialsNameTextView Holds the name initials of the user who created the post
     * commentsTextView Displays the number of comments
     */
    class ViewHolder(itemLayoutView: View, var mListener: IMyViewHolderClicks) : RecyclerView.ViewHolder(itemLayoutView), View.OnClickListener {
        var questionTextView: TextView = itemView.findViewById(R.id.text_view_question)
        var detailsTextView: TextView = itemView.findViewById(R.id.text_view_details)
        var initialsNameTextView: TextView = itemView.findViewById(R.id.text_view_name_initals)
        var fullNameTextView: TextView = itemView.findViewById(R.id.text_view_full_name)
        var commentsTextView: TextView = itemView.findViewById(R.id.text_view_comments)
        var coloredStrip : View = itemView.findViewById(R.id.card_view_colored_strip)
        var parentLayout : View = itemView.findViewById(R.id.post_item_main_layout)

        /**
         * Taps on either the main layout or the item root go to the same listener.
         */
        init {
            parentLayout.setOnClickListener(this)
            itemLayoutView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            mListener.onPostClick(v)
        }

        interface IMyViewHolderClicks {
            fun onPostClick(caller: View)
        }
    }

    //called when the view holder is created for the list view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.post_overview_item, parent, false)
        // Each holder's listener captures its own inflated view, so it reads the index from the
        // most recent bind even after recycling.
        val myViewHolderClicks = object : ViewHolder.IMyViewHolderClicks {
            override fun onPostClick(caller: View) {
                Log.e("Postion",view.getTag(R.string.index).toString())
                // If the index tag is missing, not numeric or out of range, getItemDetails returns
                // an empty placeholder, and PostView receives empty strings.
                val item = getItemDetails(view.getTag(R.string.index).toString())
                val intent = Intent(view.context, PostView::class.java)
                intent.putExtra(Base.POST_ID,item.id)
                intent.putExtra(Base.POST_QUESTION,item.question)
                intent.putExtra(Base.POST_DETAIL,item.details)
                intent.putExtra(Base.POST_NAME,item.fullName)
                intent.putExtra(Base.POST_COUNTRY,item.country)
                intent.putExtra(Base.POST_NAME_INITALS,item.nameInitials)
                ContextCompat.startActivity(view.context, intent, null)
            }
        }
        return ViewHolder(view, myViewHolderClicks)
    }

    //bind the data with the appropriate view holder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Colours cycle by position, for example position 7 gives 7 % 5 = 2, which is "#7ac740".
        holder.coloredStrip.setBackgroundColor(Color.parseColor(getColor(position)))
        holder.questionTextView.text = posts[position].question
        holder.detailsTextView.text = posts[position].details
        holder.initialsNameTextView.text = posts[position].nameInitials
        holder.fullNameTextView.text = posts[position].fullName
        holder.commentsTextView.text = posts[position].comments.toString() + " Comments"
        // The key is a resource id, as setTag(int, Object) requires, so it does not clash with
        // other tags on the view.
        holder.parentLayout.setTag(R.string.index, position)
    }

    //picks a color from the color array by position
    fun getColor(position: Int): String {
        // The colour list is rebuilt on every call.
        val colorArray = getColorArray()
        return colorArray[position % colorArray.size]
    }

    //hardcoded color array
    fun getColorArray(): ArrayList<String> {
        val colorArray = ArrayList<String>()
        colorArray.add("#00aee0")
        colorArray.add("#eb2a47")
        colorArray.add("#7ac740")
        colorArray.add("#fdbd00")
        colorArray.add("#e760ae")
        return colorArray
    }

    /**
     * Any failure, whether parsing or indexing, yields a post with empty strings and 0 comments
     * instead of throwing.
     */
    fun getItemDetails(position: String) : PostOverview{
        try {
            return posts[position.toInt()]
        }catch (e : Exception){
            return PostOverview("","","","","","",0)
        }
    }

    //this method is called to get number of items in the view
    override fun getItemCount(): Int {
        return posts.size
    }
}
