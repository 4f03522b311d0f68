/*
 * Lists all journeys read from a realtime database reference and opens a journey's menu screen
 * when one is tapped. onCreate binds the adapter, subscribes to the journeys path and shows the
 * progress indicator. Each later onDataChange replaces the adapter contents and switches between
 * the list and the empty view, while onCancelled falls back to the empty view. The listener stays
 * registered until onDestroy removes it, so database changes keep refreshing the list while the
 * screen lives.
 */
package com.zenvebex.agsm.ui.journeys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityJourneysBinding
import com.zenvebex.agsm.content.Guide
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.util.ImageLoader
import ui.recycler.BaseRecyclerAdapter
import ui.recycler.BaseViewHolder
import util.UiUtils

class JourneysActivity : BaseActivity(), ValueEventListener, BaseRecyclerAdapter.ItemClickListener<Guide> {

    /**
     * Looks each row view up once per inflated row, so binding does not search the hierarchy
     * again.
     */
    private class JourneyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val loaderView: View = itemView.findViewById(R.id.list_item_journey_loader_view)
        val imageView: ImageView = itemView.findViewById(R.id.list_item_journey_imageview)
        val titleView: TextView = itemView.findViewById(R.id.list_item_journey_title_view)
        val durationView: TextView = itemView.findViewById(R.id.list_item_journey_duration_view)
        val lengthView: TextView = itemView.findViewById(R.id.list_item_journey_length_view)
        val difficultyView: TextView = itemView.findViewById(R.id.list_item_journey_difficulty_view)
    }

    private class JourneyAdapter : BaseRecyclerAdapter<Guide, JourneyViewHolder>() {

        override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, viewType: Int): JourneyViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_journey, viewGroup, false)
            return JourneyViewHolder(view)
        }

        override fun onBindViewHolder(holder: JourneyViewHolder, position: Int) {
            val journey = getItem(position)
            holder.apply {
                titleView.text = journey.title
                durationView.text = journey.duration
                lengthView.text = journey.length
                difficultyView.text = journey.difficulty
                // The loader view stands in while the journey image is loaded into the image view.
                ImageLoader.displayImageWithLoader(journey.image, imageView, loaderView)
            }
        }
    }

    private val adapter: JourneyAdapter = JourneyAdapter()
    private lateinit var binding: ActivityJourneysBinding

    private lateinit var databaseReference: DatabaseReference

    /**
     * A cancelled read hides the progress indicator and shows the empty view.
     */
    override fun onCancelled(databaseError: DatabaseError) {
        loader.showContent()
        binding.emptyView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
    }

    override fun onItemClick(adapter: BaseRecyclerAdapter<Guide, *>?, view: View?, position: Int) {
        // A null adapter or a null item drops the click.
        val journey = adapter?.getItem(position) ?: return
        // The transition bundle ties the tapped row's view to the shared element named
        // journey_transition on the next screen.
        startActivity(JourneyMenuActivity.Companion.createIntent(this, journey), UiUtils.makeTransitionBundle(this, "journey_transition", view, true))
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Only snapshots of the journeys reference are handled
        if (dataSnapshot.ref != databaseReference) return
        loader.showContent()

        val data = Guide.fromSnapshots(dataSnapshot)

        // Clearing before adding makes each snapshot replace the list rather than append to it, so
        // repeated updates never duplicate journeys.
        adapter.clear()
        adapter.addAll(data)

        // An empty snapshot shows the empty view in place of the list; otherwise the list is shown
        // and the empty view hidden.
        binding.emptyView.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityJourneysBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The empty view starts hidden so that only the progress indicator shows until the first
        // result or cancellation arrives.
        binding.emptyView.visibility = View.GONE
        binding.recyclerView.adapter = adapter
        adapter.setItemClickListener(this)
        databaseReference = FirebaseDatabase.getInstance("https://app-database.example").getReference("/journeys")
        // The listener is called with the current value first, then again on every change under
        // /journeys.
        databaseReference.addValueEventListener(this)

        loader.setViews(binding.recyclerView, binding.loaderView)
        // Progress shows from here until onDataChange or onCancelled switches the loader to
        // content.
        loader.showProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops callbacks from reaching the views of a destroyed activity.
        databaseReference.removeEventListener(this)
    }
}
