/*
 * Shows a journey's posts as one scrolling list grouped by day, with a weekday and date header
 * above each day's posts. onCreate reads journey and hands it to the adapter, which builds one
 * mixed list of Date headers and Post rows when it is created. The view type for each position
 * comes from the runtime class of its element. Row holders report taps to the adapter through
 * OnCalendarItemClickListener, and the adapter turns the position into a Post and passes it to the
 * lambda that starts JourneyItemActivity.
 */
package com.zenvebex.agsm.ui.journeys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.JourneyCalendarBinding
import com.zenvebex.agsm.content.Guide
import com.zenvebex.agsm.content.Post
import com.zenvebex.agsm.ui.journeys.detail.JourneyDetailActivity
import com.zenvebex.agsm.util.DateFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class JourneyCalendarActivity: JourneyDetailActivity() {
    private lateinit var binding: JourneyCalendarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = JourneyCalendarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With no journey the layout is still shown, but no adapter is attached, so the list stays
        // empty.
        val guide = journey ?: return
        binding.calendarRecyclerView.adapter = JourneyCalendarAdapter(guide) { item ->
            startActivity(JourneyItemActivity.Companion.createIntent(this, guide, item))
        }
    }

    /**
     * Adapter positions index straight into items, so each position is either a Post row or a Date
     * header.
     */
    private class JourneyCalendarAdapter(private val journey: Guide, private val onJourneyItemClick: (Post) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnCalendarItemClickListener {
        companion object {
            const val ITEM = 1
            const val HEADER = 2
        }

        /**
         * Holds Date and Post elements, where each Date comes right before the posts of its day.
         */
        private val items = arrayListOf<Any>()
        /**
         * Built once per adapter with the device locale: "EEEE" gives the full weekday name and
         * "dd MMMM" gives the day and the full month name.
         */
        private val weekdayFormat = SimpleDateFormat("EEEE", Locale.getDefault())
        private val dateFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())

        init {
            loadItems()
        }

        // A date header is inserted before the first item of each new day
        private fun loadItems() = items.clear()
                .also {
                    // Each post is compared only with the last post kept, so the posts must be in
                    // date order.
                    var prevItem: Post? = null
                    journey.items.sortedWith(Post.DATE_COMPARATOR).forEach {
                        val date = it.dateFrom
                        // Posts without dateFrom get neither a row nor a header. Example: sorted
                        // posts A (Mon 09:00), B (Mon 14:00), C (Tue) give [Mon, A, B, Tue, C],
                        // and each header holds the dateFrom of that day's first post.
                        if (date != null) {
                            // The !! is needed because prevItem is a var captured by the lambda,
                            // so Kotlin cannot smart-cast it.
                            if (prevItem == null || !it.isSameDateAs(prevItem!!)) {
                                items.add(date)
                            }
                            items.add(it)
                            prevItem = it
                        }
                    }
                }.also { notifyDataSetChanged() }

        override fun onItemClick(itemViewHolder: JourneyCalendarItemViewHolder, position: Int) {
            // The cast holds because only item holders, which are created for Post positions, call
            // this method.
            onJourneyItemClick(items[position] as Post)
        }

        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = if (items[position] is Post) ITEM
                                                      else if (items[position] is Date) HEADER
                                                      else 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is JourneyCalendarItemViewHolder) {
                val item = items[position] as Post
                val place = journey.findPlaceById(item.placeId)
                val addressText = place?.title ?: ""
                // Locale.US fixes how the pattern is formatted. With no matching place the
                // separator is still shown, followed by empty text.
                holder.dateView.text = String.format(
                        Locale.US,
                        "%s | %s",
                        DateFormatter.formatTimeRange(item.dateFrom, item.dateTo),
                        addressText
                )
                holder.titleView.text = item.title
            }
            if (holder is JourneyCalendarHeaderViewHolder) {
                val date = items[position] as Date
                holder.weekdayView.text = weekdayFormat.format(date)
                holder.dateView.text = dateFormat.format(date)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Any type other than ITEM, including 0, gets a header holder.
            return if (viewType == ITEM) JourneyCalendarItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_journey_calendar_item, parent, false), this
                    ) else JourneyCalendarHeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_journey_calendar_header, parent, false)
            )
        }
    }

    private interface OnCalendarItemClickListener {
        fun onItemClick(itemViewHolder: JourneyCalendarItemViewHolder, position: Int)
    }

    private class JourneyCalendarItemViewHolder(itemView: View, private val itemClickListener: OnCalendarItemClickListener): RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.list_item_journey_calendar_item_title_view)!!
        val dateView = itemView.findViewById<TextView>(R.id.list_item_journey_calendar_item_date_view)!!

        init {
            // adapterPosition is read when the tap happens, so it reflects the row's current
            // position and not the position it had when it was bound.
            itemView.setOnClickListener { view -> handleClick(this, view) }
        }

        private fun handleClick(holder: JourneyCalendarItemViewHolder, view: View) {
            itemClickListener.onItemClick(holder, adapterPosition)
        }
    }

    private class JourneyCalendarHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val weekdayView = itemView.findViewById<TextView>(R.id.list_item_journey_calendar_header_weekday_view)!!
        val dateView = itemView.findViewById<TextView>(R.id.list_item_journey_calendar_header_date_view)!!
    }
}
