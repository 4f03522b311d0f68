/*
 * Lists a journey's posts in date order under tabs: "all", then "favourites", then one tab for
 * each tag in menu. onCreate attaches the adapter, registers the activity as tab and item-click
 * listener, adds the tabs and calls updateItems. Each tab selection runs updateItems again, which
 * filters journey.items for that tab and refills the adapter. When a row is tapped, the post at
 * that position opens in JourneyItemActivity with a transition bundle.
 */
package com.zenvebex.agsm.ui.journeys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityJourneyItemsBinding
import com.zenvebex.agsm.content.Post
import com.zenvebex.agsm.ui.journeys.detail.JourneyDetailActivity
import com.zenvebex.agsm.util.DateFormatter
import com.zenvebex.agsm.util.ImageLoader
import ui.recycler.BaseRecyclerAdapter
import ui.recycler.BaseViewHolder
import util.UiUtils

class JourneyItemsActivity : JourneyDetailActivity(), BaseRecyclerAdapter.ItemClickListener<Post>, TabLayout.OnTabSelectedListener {
    private lateinit var binding: ActivityJourneyItemsBinding
    private val adapter: JourneyItemsAdapter

    init {
        // The adapter is created when the activity is constructed, so it already exists when
        // onCreate attaches it.
        adapter = JourneyItemsAdapter()
    }

    /**
     * Without both journey and menu the list keeps whatever it already shows.
     */
    private fun updateItems() {
        val journey = journey ?: return
        val menu = menu ?: return
        // Tab positions map as 0 = all, 1 = favourites, and n ≥ 2 = menu.tags[n - 2]. For example,
        // position 3 filters on the second tag.
        val position = binding.tabLayout.selectedTabPosition
        var items: List<Post> = journey.items
        items = when (position) {
            0 -> items
            1 ->// favourites only
                items.filter { item ->
                    GeofenceMonitor.isFavourite(this, journey.guideId, item.id)
                }
            else ->// tag tabs follow the "all" and "favourites" tabs
                items.filter { item ->
                    item.tags.contains(menu.tags.getOrNull(position - 2)?.tag)
                }
        }
        // The filtered posts are sorted before they are added. The visibility checks below use the
        // unsorted list, which has the same size.
        adapter.clear()
        adapter.addAll(items.sortedWith(Post.DATE_COMPARATOR))

        // Exactly one of the list and notFoundView is visible, so an empty filter shows the
        // not-found view.
        binding.recyclerView.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        binding.notFoundView.visibility = if (items.size > 0) View.GONE else View.VISIBLE
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    // BaseRecyclerAdapter.ItemClickListener
    override fun onItemClick(adapter: BaseRecyclerAdapter<Post, *>?, view: View?, position: Int) {
        val journey = journey
        // If adapter or journey is null, the tap is ignored.
        val item = adapter?.getItem(position)
        if (journey != null && item != null) {
            // The tapped view and the name "journey_item_transition" are passed to UiUtils to
            // build the options for the started activity.
            startActivity(JourneyItemActivity.Companion.createIntent(this, journey, item),
                    UiUtils.makeTransitionBundle(this, "journey_item_transition", view, true))
        }
    }

    // OnTabSelectedListener
    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabSelected(tab: TabLayout.Tab?) {
        updateItems()
    }

    // Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityJourneyItemsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter.setItemClickListener(this)
        binding.recyclerView.adapter = adapter

        // With no menu the indicator colour is 0.
        binding.tabLayout.setSelectedTabIndicatorColor(menu?.color ?: 0)
        // The listener is added before any tab exists, so adding the first tab selects it and
        // already calls updateItems.
        binding.tabLayout.addOnTabSelectedListener(this)

        binding.tabLayout.addTab(
                binding.tabLayout.newTab().setText(R.string.journey_tab_title_all)
        )
        binding.tabLayout.addTab(
                binding.tabLayout.newTab().setText(R.string.journey_tab_title_favourites)
        )
        // Tag tabs are added in menu.tags order, which the position - 2 lookup in updateItems
        // depends on.
        menu?.tags?.forEach { tag ->
            binding.tabLayout.addTab(
                    binding.tabLayout.newTab().setText(tag.title)
            )
        }

        // Runs once more after all tabs exist, so the list matches the selected tab.
        updateItems()
    }

    private class JourneyItemViewHolder(view: View): BaseViewHolder(view) {
        val imageView = itemView.findViewById<ImageView>(R.id.list_item_journey_item_imageview)!!
        val loaderView = itemView.findViewById<View>(R.id.list_item_journey_item_loaderview)!!
        val titleView = itemView.findViewById<TextView>(R.id.list_item_journey_item_titleview)!!
        val dateView = itemView.findViewById<TextView>(R.id.list_item_journey_item_dateview)!!
        val timeView = itemView.findViewById<TextView>(R.id.list_item_journey_item_timeview)!!
        val placeView = itemView.findViewById<TextView>(R.id.list_item_journey_item_placeview)!!
    }

    private inner class JourneyItemsAdapter: BaseRecyclerAdapter<Post, JourneyItemViewHolder>() {
        override fun onBindViewHolder(holder: JourneyItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.titleView.text = item.title
            holder.dateView.text = DateFormatter.formatDateRange(item.dateFrom, item.dateTo)
            holder.timeView.text = DateFormatter.formatTimeRange(item.dateFrom, item.dateTo)

            val journey = journey
            // The place title is set only when journey is present. A post whose place is not found
            // gets empty text.
            if (journey != null) {
                val place = journey.findPlaceById(item.placeId)
                holder.placeView.text = place?.title ?: ""
            }

            val images = item.images
            if (images.isNotEmpty()) {
                ImageLoader.displayImageWithLoader(images[0], holder.imageView, holder.loaderView)
            } else {
                // Clearing the image stops a reused holder from showing the previous post's
                // picture.
                holder.imageView.setImageDrawable(null)
            }
        }

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): JourneyItemViewHolder {
            val view = inflater.inflate(R.layout.list_item_journey_item, parent, false)
            return JourneyItemViewHolder(view)
        }
    }
}
