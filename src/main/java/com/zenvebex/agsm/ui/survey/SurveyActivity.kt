/*
 * Reads the "surveys" node of the realtime database once when the screen opens. Each child becomes
 * a SurveyItem through JsonModel's getters, and the list goes to the adapter that fills the
 * recycler rows. The activity is also the adapter's click listener: a tap looks up the tapped item
 * and opens its page in WebViewActivity under the item's title. After that first read nothing
 * refreshes the list, and a cancelled read changes nothing.
 */
package com.zenvebex.agsm.ui.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivitySurveyBinding
import com.zenvebex.agsm.binding.ListItemSurveyBinding
import com.zenvebex.agsm.ui.common.activity.WebViewActivity
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.util.ImageLoader
import json.model.JsonModel
import org.json.JSONObject
import ui.recycler.BaseRecyclerAdapter
import ui.recycler.BaseViewHolder

/**
 * The surveys listed under "surveys" in the realtime database, each with its image, title and
 * description. A tap opens the survey's page in the in-app web view.
 */
class SurveyActivity : BaseActivity(), BaseRecyclerAdapter.ItemClickListener<SurveyActivity.SurveyItem> {

    private lateinit var binding: ActivitySurveyBinding

    /**
     * Created together with the activity, so onCreate can wire the click listener and the list
     * before any data arrives.
     */
    private val surveyAdapter = SurveyAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySurveyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        enableHomeUp()
        setTitle(R.string.menu_survey)

        surveyAdapter.setItemClickListener(this)
        binding.surveysList.adapter = surveyAdapter

        loadSurveys()
    }

    private fun loadSurveys() {
        // addListenerForSingleValueEvent delivers the node once and then detaches, so later
        // changes in the database do not reach a screen that is already open.
        FirebaseDatabase.getInstance("https://realtime-db.example")
            .getReference("surveys")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // Each child's value is cast to a map and wrapped as JSON so the JsonModel
                    // helpers can read it. Title, description and url go through
                    // getLocalizedString, while image is read as a plain string.
                    val surveys = snapshot.children
                        .map { input -> JsonModel(JSONObject(input.value as Map<String, Any?>)) }
                        .map { model ->
                            SurveyItem(
                                model.getLocalizedString("title"),
                                model.getLocalizedString("description"),
                                model.getString("image"),
                                model.getLocalizedString("url")
                            )
                        }
                    // Clearing before adding makes the result replace whatever the adapter held
                    // instead of appending to it.
                    surveyAdapter.clear()
                    surveyAdapter.addAll(surveys)
                }

                // A failed or denied read is dropped silently: no message is shown and the list
                // keeps its current contents.
                override fun onCancelled(error: DatabaseError) {
                }
            })
    }

    override fun onItemClick(adapter: BaseRecyclerAdapter<SurveyItem, *>?, view: View?, position: Int) {
        val survey = adapter?.getItem(position) ?: return
        // A survey without a page has nothing to open.
        val url = survey.url?.ifEmpty { null } ?: return
        val color = ContextCompat.getColor(this, R.color.colorPrimary)
        // A survey without a title is passed on with an empty string as its title.
        startActivity(WebViewActivity.createIntent(this, url, survey.title ?: "", 0, color))
    }

    data class SurveyItem(
        val title: String?,
        val description: String?,
        val image: String?,
        val url: String?
    )

    /**
     * Rows are inflated from list_item_survey, and each holder binds its views once when it is
     * created.
     */
    private class SurveyAdapter : BaseRecyclerAdapter<SurveyItem, SurveyViewHolder>() {

        override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup?, viewType: Int): SurveyViewHolder {
            val itemView = layoutInflater.inflate(R.layout.list_item_survey, parent, false)
            return SurveyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: SurveyViewHolder, position: Int) {
            val survey = getItem(position)
            holder.binding.titleView.text = survey.title
            holder.binding.descriptionView.text = survey.description
            // Cleared first, so a recycled row never shows the previous survey's picture.
            holder.binding.imageView.setImageDrawable(null)
            survey.image?.let { ImageLoader.displayImage(it, holder.binding.imageView) }
        }
    }

    private class SurveyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val binding: ListItemSurveyBinding = ListItemSurveyBinding.bind(itemView)
    }
}
