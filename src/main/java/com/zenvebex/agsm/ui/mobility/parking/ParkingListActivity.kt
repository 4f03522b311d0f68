/*
 * Lists parking items fetched from ApiClient and opens the detail screen for a tapped row. Loading
 * runs in a coroutine started from onStart and from the pull-to-refresh gesture. After a load the
 * spinner stops, and the adapter's rows are replaced by the new list, or a toast is shown and the
 * old rows stay. ParkingAdapter inflates list_item_parking rows and fills them through the view
 * binding held by ParkingViewHolder.
 */
package com.zenvebex.agsm.ui.mobility.parking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityParkingListBinding
import com.zenvebex.agsm.binding.ListItemParkingBinding
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import ui.recycler.BaseRecyclerAdapter
import ui.recycler.BaseViewHolder
import kotlinx.coroutines.launch

class ParkingListActivity : BaseActivity() {

    private lateinit var binding: ActivityParkingListBinding
    private val adapter = ParkingAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityParkingListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.recyclerView.adapter = adapter

        binding.swipeRefreshLayout.setOnRefreshListener {
            onRefresh()
        }

        adapter.setItemClickListener { recycler, view, position ->
            onItemClick(recycler, view, position)
        }
    }

    /**
     * Loading here rather than in onCreate refreshes the list each time the screen becomes visible
     * again, such as on return from the detail screen.
     */
    override fun onStart() {
        super.onStart()
        loadParkings()
    }

    private fun loadParkings() = launch {

        // A null result is treated as a failed load.
        val parkings = ApiClient.parkings()

        // This runs before the null check, so the refresh spinner stops on success and on failure
        // alike.
        binding.swipeRefreshLayout.isRefreshing = false

        if (parkings != null) {
            // Calling clear before addAll replaces the rows instead of appending, so repeated
            // loads do not duplicate items.
            adapter.clear()
            adapter.addAll(parkings)
        } else {
            Toast.makeText(this@ParkingListActivity, R.string.error_load_parking, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onRefresh() {
        loadParkings()
    }

    /**
     * The adapter parameter shadows the field, so the item is taken from the adapter that reported
     * the click.
     */
    private fun onItemClick(adapter: BaseRecyclerAdapter<ParkingItem, *>, view: View, position: Int) {
        val parking = adapter.getItem(position)
        val intent = ParkingDetailActivity.createIntent(this, parking)
        startActivity(intent)
    }

    class ParkingViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val binding: ListItemParkingBinding = ListItemParkingBinding.bind(itemView)
    }

    class ParkingAdapter : BaseRecyclerAdapter<ParkingItem, ParkingViewHolder>() {

        override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, i: Int): ParkingViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_parking, viewGroup, false)
            return ParkingViewHolder(view)
        }

        override fun onBindViewHolder(holder: ParkingViewHolder, i: Int) {
            val parking = getItem(i)
            holder.binding.titleView.text = parking.title
            // The slot count is formatted through the parking_slots_format string resource, while
            // the free count is shown as a bare number.
            holder.binding.slotsView.text = holder.itemView.context?.getString(R.string.parking_slots_format, parking.slots)
            holder.binding.freeView.text = parking.free.toString()
        }
    }
}
