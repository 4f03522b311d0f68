/*
 * Fetches events from a remote client and lists the ones visible right now, filtered by the
 * selected tab. onCreate wires the adapter, tabs and loader, then starts loadEvents. The fetched
 * list is kept in events, and filterEvents rebuilds the adapter from it when loading ends or a tab
 * is selected. Tapping a row opens EventActivity for that event, and AGSM events get a large image
 * while others get a placeholder plus an optional small image.
 */
package com.zenvebex.agsm.ui.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.zenvebex.agsm.binding.EventsBinding
import com.zenvebex.agsm.event.Event
import com.zenvebex.agsm.remote.events.EventClient
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.ui.events.web.EventActivity
import com.zenvebex.agsm.util.DateFormatter.formatDateRange
import com.zenvebex.agsm.util.ImageLoader.displayImageWithLoader
import com.zenvebex.agsm.util.MiscUtils.orZeroLong
import com.zenvebex.agsm.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.recycler.BaseRecyclerAdapter
import ui.recycler.BaseViewHolder
import util.DateUtils

private const val EVENT_CATEGORY_AGSM = "AGSM"
private const val EVENT_CATEGORY_NEWS = "NEWS"

class EventsActivity : BaseActivity(),
    BaseRecyclerAdapter.ItemClickListener<Event>,
    TabLayout.OnTabSelectedListener {

    /**
     * Full unfiltered result of the last successful fetch; it stays empty until then and is left
     * unchanged when a fetch fails.
     */
    private var events = listOf<Event>()

    private lateinit var binding: EventsBinding

    private val adapter = EventAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EventsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitleDrawable(R.drawable.ic_toolbar_events_dark)

        adapter.setItemClickListener(this)
        binding.tabLayout.addOnTabSelectedListener(this)
        binding.eventsList.layoutManager = LinearLayoutManager(this)
        binding.eventsList.adapter = adapter

        // Tab order matters: filterEvents treats position 0 as AGSM only, 1 as everything else,
        // and any other position, here the third tab, as no category filter.
        binding.tabLayout.removeAllTabs()
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(EVENT_CATEGORY_AGSM))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(EVENT_CATEGORY_NEWS))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.event_tab_title_all))

        loader.setViews(binding.eventsList, binding.progressBar)

        loadEvents()
    }

    /**
     * The fetch runs inside loader.load, which was given the list and progress bar, and
     * filterEvents runs after it returns. On Failure the error message becomes the empty-view
     * text, and filtering still runs so that view can be shown.
     */
    private fun loadEvents(): Job = launch {
        loader.load {
            val result = EventClient.getEvents()
            if (result is EventClient.Result.Success) events = result.list
            else if (result is EventClient.Result.Failure) binding.emptyView.text = result.throwable.message
        }
        filterEvents()
    }

    private fun filterEvents() {
        val category = binding.tabLayout.selectedTabPosition
        val nowMillis = System.currentTimeMillis()

        // Keep events visible right now that match the selected tab
        val list = events
            .filter {
                // A null visibleFrom becomes 0 and always passes, but a null visibleTo also
                // becomes 0 and fails the check, so events with no end time are hidden. For
                // example, with now at 1000, visibleFrom null and visibleTo 2000, the event is
                // kept. The two category clauses each apply to only one tab, so the third tab
                // passes both. The comparator takes b before a, which reverses DateUtils.compare
                // order.
                orZeroLong(it.visibleFrom?.time) <= nowMillis &&
                        orZeroLong(it.visibleTo?.time) >= nowMillis &&
                        (category != 0 || it.category.contains(EVENT_CATEGORY_AGSM)) &&
                        (category != 1 || !it.category.contains(EVENT_CATEGORY_AGSM))
            }.sortedWith { a, b ->
                DateUtils.compare(b.start, a.start)
            }

        // Clearing first replaces the previous filter result instead of appending to it.
        adapter.clear()
        adapter.addAll(list)

        binding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        binding.eventsList.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onItemClick(listAdapter: BaseRecyclerAdapter<Event, *>, view: View, position: Int) {
        // The position indexes the adapter's filtered list, not events.
        val event = listAdapter.getItem(position)
        startActivity(EventActivity.newIntent(this, event))
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        filterEvents()
    }

    private class EventAdapter : BaseRecyclerAdapter<Event, EventViewHolder>() {

        override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): EventViewHolder {
            val convertView = layoutInflater.inflate(R.layout.list_item_event, parent, false)
            return EventViewHolder(convertView)
        }

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
            val event = getItem(position)

            holder.titleView.text = event.name
            holder.subtitleView.text = formatDateRange(event.start, event.end)

            // Rows are recycled, so each branch sets every image view it uses to avoid showing a
            // previous row's picture.
            if (event.category.contains(EVENT_CATEGORY_AGSM)) {
                displayImageWithLoader(event.imageUrl, holder.imageView, holder.loaderView)
                holder.smallImageView.visibility = View.GONE
            } else {
                if (event.imageUrl.isEmpty()) {
                    holder.smallImageView.visibility = View.GONE
                    holder.smallImageView.setImageDrawable(null)
                } else {
                    // Clearing before the load stops a recycled row's old small image from showing
                    // while the new one loads.
                    holder.smallImageView.setImageDrawable(null)
                    displayImageWithLoader(event.imageUrl, holder.smallImageView, holder.loaderView)
                    holder.smallImageView.visibility = View.VISIBLE
                }

                holder.imageView.setImageResource(R.drawable.placeholder_events)
            }
        }

    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    private class EventViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val loaderView: View = itemView.findViewById(R.id.list_item_event_loader_view)
        val imageView: ImageView = itemView.findViewById(R.id.list_item_event_imageview)
        val titleView: TextView = itemView.findViewById(R.id.list_item_event_title_view)
        val subtitleView: TextView = itemView.findViewById(R.id.list_item_event_subtitle_view)
        val smallImageView: ImageView = itemView.findViewById(R.id.list_item_event_smallimageview)
    }

}
