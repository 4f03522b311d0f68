/*
 * Shows the signed-in user's charging history as a list of stations. On creation it sets up the
 * loader and an adapter with selection turned off, then loads all stations, and only after that
 * loads the user's charges. The order matters because each history row is found by matching a
 * charge's station id against the station list fetched first. The nested adapter puts each matched
 * station's name and address into one history row.
 */
package com.zenvebex.agsm.ui.charging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.binding.ActivityChargingStateBinding
import com.zenvebex.agsm.data.session.ApiClient
import com.zenvebex.agsm.data.model.Station
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import ui.recycler.BaseRecyclerAdapter
import ui.recycler.BaseViewHolder
import util.NetworkUtils.isNetworkAvailable
import kotlinx.coroutines.launch

class ChargingStateActivity : BaseActivity() {
    private lateinit var binding: ActivityChargingStateBinding
    /**
     * Filled by loadStations; while still empty, every charge fails to match and the history list
     * stays empty.
     */
    private var stations: List<Station> = emptyList()
    private var adapter = HistoryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChargingStateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loader.setViews(null, binding.loaderView)
        adapter =
            HistoryAdapter().apply { setSelectionMode(BaseRecyclerAdapter.SelectionMode.NONE) }
        binding.historyList.adapter = adapter
        loadStations()
    }

    /**
     * Stops at once when no user is signed in; without network it only shows a toast and leaves
     * the current rows in place.
     */
    private fun loadHistory() = launch {
        val user = AuthManager.getInstance().currentUser() ?: return@launch
        if (isNetworkAvailable(applicationContext)) {
            loader.load {
                val charges = ApiClient.getCharges(user.userId)
                // Known stations the user has charged at, in charge order
                val relatedStations = charges.mapNotNull { charge ->
                    stations.find { it.id == charge.stationId }
                }
                // Each charge yields one entry, so three charges at one station give three
                // identical rows, while charges with an unknown station id are dropped; clearing
                // first makes a reload replace rows instead of appending.
                adapter.clear()
                adapter.addAll(relatedStations)
                binding.historyList.adapter = adapter
            }
        } else {
            Toast.makeText(
                applicationContext,
                R.string.error_network_unavailable,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The station list is assigned inside the load block before loadHistory runs, so the matching
     * above sees the fetched stations.
     */
    private fun loadStations() = launch {
        loader.load { stations = ApiClient.getStations() }
        loadHistory()
    }

    private class HistoryAdapter : BaseRecyclerAdapter<Station, HistoryAdapter.HistoryViewHolder>() {
        override fun createViewHolder(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup,
            viewType: Int
        ): HistoryViewHolder {
            return HistoryViewHolder(
                layoutInflater.inflate(
                    R.layout.list_item_history_bay,
                    viewGroup,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val station = getItem(position)
            holder.titleView.text = station.name
            holder.descriptionView.text = station.address
        }

        class HistoryViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.list_item_history_title)
            val descriptionView: TextView = itemView.findViewById(R.id.list_item_history_description)
        }
    }
}
