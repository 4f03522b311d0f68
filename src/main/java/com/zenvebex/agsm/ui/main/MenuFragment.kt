/*
 * Builds the drawer menu, a fixed list of feature entries followed by a login or logout entry
 * chosen from the current session, and forwards taps to the host activity. The host is captured in
 * onAttach and must implement MenuFragmentListener. Each click looks up the tapped MenuEntry in
 * the adapter and passes it on. Entries are built as JSON objects and parsed back through
 * MainMenuItem, so their title, icon name and order follow that class's reading rules.
 * updateMenuItems is public, so the host can run it again to swap LOGIN and LOGOUT.
 */
package com.zenvebex.agsm.ui.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.binding.FragmentMenuBinding
import org.json.JSONObject
import ui.recycler.BaseRecyclerAdapter
import ui.recycler.BaseViewHolder

/**
 * The drawer menu: one entry per feature, then LOGIN or LOGOUT by session. The host must implement
 * MenuFragmentListener.
 */
class MenuFragment : Fragment(), BaseRecyclerAdapter.ItemClickListener<MenuEntry> {

    interface MenuFragmentListener {
        fun onItemSelected(menuItem: MenuEntry)
    }

    private var binding: FragmentMenuBinding? = null
    private val adapter = MenuAdapter()
    private var listener: MenuFragmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails at attach time, not on the first
        // click.
        listener = context as? MenuFragmentListener
            ?: throw ClassCastException("Activity must implement MenuFragmentListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach, so a later click reaches no activity, because onItemClick's ?. call
        // then does nothing.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val it = FragmentMenuBinding.inflate(inflater, container, false)
        // Kept only between onCreateView and onDestroyView. The view calls go through binding?.,
        // so they do nothing once the binding is cleared.
        binding = it
        return it.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setItemClickListener(this)
        binding?.recyclerView?.adapter = adapter
        // Runs on every view creation, so a recreated view shows the session as it is now.
        updateMenuItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment, which can outlive its view, does not hold the destroyed view
        // hierarchy.
        binding = null
    }

    override fun onItemClick(listAdapter: BaseRecyclerAdapter<MenuEntry, *>, view: View?, position: Int) {
        // position indexes the adapter's current list, which holds the entries built in
        // updateMenuItems.
        listener?.onItemSelected(listAdapter.getItem(position))
    }

    /** Rebuilds the entries; an authorized user (signed in or guest) gets LOGOUT, anyone else LOGIN. */
    fun updateMenuItems() {
        // Returns without changes when the fragment is not attached, because the titles are read
        // from string resources through a Context.
        val context = context ?: return
        // For example, a guest with a stored method and code counts as authorized and gets LOGOUT,
        // titled with menu_logout.
        val session = if (AuthManager.getInstance().isAuthorized()) {
            MenuType.LOGOUT to R.string.menu_logout
        } else {
            MenuType.LOGIN to R.string.menu_login
        }
        // Clearing first keeps a rebuild from adding a second copy of the entries.
        adapter.clear()
        (ENTRIES + session).forEachIndexed { index, (type, titleRes) ->
            val json = JSONObject()
                .put("type", type.value)
                .put("title", context.getString(titleRes))
                .put("icon", type.value)
                .put("order", index)
            // The icon name reuses the type's lower-case value, so getIconRes finds a drawable
            // only for wifi, events, charging, journeys and muoversi. All other entries, LOGIN and
            // LOGOUT included, get 0. With ten fixed entries, the session entry always gets order
            // 10.
            adapter.add(MenuEntry(json))
        }
    }

    private class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.list_item_menu_textview)
    }

    private class MenuAdapter : BaseRecyclerAdapter<MenuEntry, ItemViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): ItemViewHolder =
            ItemViewHolder(inflater.inflate(R.layout.list_item_menu, parent, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val entry = getItem(position)
            holder.textView.text = entry.title
            // An iconRes of 0 leaves the start slot empty, so entries without a matching icon name
            // show text only.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(entry.iconRes, 0, 0, 0)
        }
    }

    companion object {
        /**
         * Drawer display order. Each pair gives an entry's type and the string resource for its
         * title.
         */
        private val ENTRIES = listOf(
            MenuType.WIFI to R.string.menu_wifi,
            MenuType.EVENTS to R.string.menu_events,
            MenuType.MOBILITY to R.string.menu_mobility,
            MenuType.CHARGING to R.string.menu_charging,
            MenuType.JOURNEYS to R.string.menu_journeys,
            MenuType.MUOVERSI to R.string.menu_muoversi,
            MenuType.SURVEY to R.string.menu_survey,
            MenuType.MANIFESTO to R.string.menu_manifesto,
            MenuType.TUTORIAL to R.string.menu_tutorial,
            MenuType.SETTINGS to R.string.menu_settings,
        )
    }
}
