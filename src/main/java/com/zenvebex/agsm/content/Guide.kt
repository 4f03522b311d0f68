/*
 * Builds a read-only guide from a JSON object, whether that object comes from a raw JSON string or
 * from a database snapshot, and reads its fields through the getters it inherits from JsonModel.
 * Nested arrays become lists of posts, menu tiles and map markers. The same model can be passed
 * between Android components as a Parcelable. The parcel constructor re-reads every field from the
 * state that JsonModel restores.
 */
package com.zenvebex.agsm.content

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.firebase.database.DataSnapshot
import com.zenvebex.agsm.util.MiscUtils.runOrNull
import json.model.JsonModel
import org.json.JSONObject

class Guide : JsonModel, Parcelable {
    companion object {
        private fun fromSnapshotValue(dataSnapshot: DataSnapshot): Guide {
            // The snapshot value is cast to a map. A child whose value is not a map therefore
            // throws ClassCastException instead of producing a guide.
            val obj = JSONObject((dataSnapshot.value as MutableMap<Any?, Any?>))

            return Guide(obj)
        }

        fun fromJson(string: String): Guide? = runOrNull {
            Guide(JSONObject(string))
        }

        /**
         * Each direct child of the snapshot becomes one guide, in the snapshot's child order.
         */
        fun fromSnapshots(dataSnapshot: DataSnapshot): List<Guide> =
            dataSnapshot.children.map { fromSnapshotValue(it) }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Guide> {
            override fun createFromParcel(parcel: Parcel) = Guide(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Guide>(size)
        }
    }

    val header: String
    /**
     * This initializer runs after the superclass constructor and before either constructor body,
     * so the JSON state is already available to getInt.
     */
    val guideId: Int = getInt("id")
    val title: String
    val image: String
    val items: List<Post>

    private val color: Int
    private val url: String

    /**
     * Texts.
     */
    private val subtitle: String
    private val description: String
    val duration: String
    val length: String
    val difficulty: String

    /**
     * Menu.
     */
    val places: List<MapMarker>
    val menu: List<Tile>

    private constructor(jsonObject: JSONObject) : super(jsonObject) {
        header = getString("header")
        title = getLocalizedString("title")
        color = getColor("color")
        image = getString("image")
        items = getJSONObjectArrayList("items").map { Post(it) }
        subtitle = getLocalizedString("subtitle")
        description = getLocalizedString("description")
        url = getString("url")
        duration = getLocalizedString("duration")
        length = getLocalizedString("length")
        difficulty = getLocalizedString("difficulty")

        menu = getJSONObjectArrayList("menu").map { Tile(it) }
        places = getJSONObjectArrayList("places").map { MapMarker(it) }
    }

    /**
     * Only the superclass state is taken from the parcel. Every field below is then rebuilt with
     * the same getters as the JSON constructor, so the two constructors must stay in step.
     */
    private constructor(parcel: Parcel): super(parcel) {
        header = getString("header")
        title = getLocalizedString("title")
        color = getColor("color")
        image = getString("image")
        items = getJSONObjectArrayList("items").map { Post(it) }
        subtitle = getLocalizedString("subtitle")
        description = getLocalizedString("description")
        url = getString("url")
        duration = getLocalizedString("duration")
        length = getLocalizedString("length")
        difficulty = getLocalizedString("difficulty")

        menu = getJSONObjectArrayList("menu").map { Tile(it) }
        places = getJSONObjectArrayList("places").map { MapMarker(it) }
    }

    /**
     * If several places share an id, the first one in list order is returned.
     */
    fun findPlaceById(id: Int): MapMarker? = places.find { it.id == id }

    override fun describeContents(): Int = 0
    /**
     * Nothing of Guide's own is written to the parcel, because the parcel constructor recomputes
     * all fields from the restored superclass state.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = super.writeToParcel(parcel, flags)

    fun resolveColor(context: Context, @ColorRes fallbackColorRes: Int): Int {
        // A color of 0 counts as unset and is replaced by the fallback resource. For example, 0
        // resolves through ContextCompat, while 0xFF336699 is returned unchanged. A fully
        // transparent black would therefore also fall back.
        return if (color == 0) ContextCompat.getColor(context, fallbackColorRes) else color
    }
}
