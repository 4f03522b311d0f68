/*
 * Shows the home screen's menu and banners from a Firebase Realtime Database. Snapshots of
 * menus/main replace the items list, which refreshItems sorts by order into the adapter.
 * home/notice fills a coloured notice card, and home/vrr shows a campaign button when it is true.
 * One onDataChange serves both menus and notice and tells them apart by reference; events is
 * listened to as well, but its snapshots match neither branch. Menu and events listeners follow
 * the fragment's life and the notice and campaign ones follow its view; clicks on menu buttons go
 * to the host activity, which must implement MainFragmentListener.
 */
package com.zenvebex.agsm.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenvebex.agsm.R;
import com.zenvebex.agsm.binding.FragmentMainBinding;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import json.model.JsonModel;
import ui.recycler.BaseRecyclerAdapter;
import ui.recycler.BaseViewHolder;

/**
 * Fragment showing the main menu.
 */
public final class MainFragment extends Fragment implements BaseRecyclerAdapter.ItemClickListener<MainMenuItem>, ValueEventListener {
    /**
     * Set in onCreateView; view-bound listeners write through it, which is why they are detached
     * in onDestroyView.
     */
    private FragmentMainBinding binding;
    private final MainAdapter adapter;
    /**
     * Unsorted items from the last menus snapshot, kept apart from the adapter so a view created
     * later can be refilled from them.
     */
    private final List<MainMenuItem> items;
    /**
     * The host activity, cast in onAttach.
     */
    private MainFragmentListener listener;

    public interface MainFragmentListener {
        public void onItemSelected(MainMenuItem item);
    }

    private DatabaseReference menusRef;
    private DatabaseReference eventsRef;
    private final DatabaseReference noticeRef;
    /**
     * The campaign flag's listener is an anonymous object, and removing it in onDestroyView needs
     * this exact instance.
     */
    private ValueEventListener vrrListener;

    /**
     * The references live as long as the fragment, not its view. The menus and events listeners
     * are added in onCreate and removed in onDestroy, so their snapshots can arrive while no view
     * exists; the notice and campaign listeners write into the view, so they follow it.
     */
    public MainFragment() {
        super();
        this.adapter = new MainAdapter();
        this.items = new ArrayList<>();
        DatabaseReference _ref = FirebaseDatabase.getInstance("https://realtime-db.example").getReference("menus/main");
        this.menusRef = _ref;
        DatabaseReference _ref2 = FirebaseDatabase.getInstance("https://realtime-db.example").getReference("events");
        this.eventsRef = _ref2;
        DatabaseReference _ref3 = FirebaseDatabase.getInstance("https://realtime-db.example").getReference("home/notice");
        this.noticeRef = _ref3;
    }

    /**
     * Rebuilds the adapter contents from items in ascending order value, so orders 3, 1, 2 display
     * as 1, 2, 3. sortedWith returns a new list and is stable, so items with equal orders keep
     * their snapshot order.
     */
    private final void refreshItems() {
        this.adapter.clear();
        this.adapter.addAll(CollectionsKt.sortedWith(this.items, new Comparator<MainMenuItem>() {
            @Override
            public int compare(MainMenuItem o1, MainMenuItem o2) {
                return Intrinsics.compare(o1.getOrder(), o2.getOrder());
            }
        }));
    }

    private final void observeVrrFlag() {
        FragmentMainBinding binding = this.binding;

        // Hidden until a true value arrives. Any other value leaves the button as it is, so once
        // shown it stays shown until the view is rebuilt.
        binding.vrrView.setVisibility(View.GONE);
        this.vrrListener = FirebaseDatabase.getInstance("https://realtime-db.example").getReference("home/vrr").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object value = dataSnapshot.getValue();

                // Only an actual Boolean true counts; a missing node, the string "true" or a
                // number does not show the button.
                if (value instanceof Boolean && (Boolean) value) {
                    FragmentMainBinding binding = MainFragment.this.binding;

                    binding.vrrView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentMainBinding it = FragmentMainBinding.inflate(inflater, container, false);
        this.binding = it;

        NestedScrollView root = it.getRoot();
        return root;
    }

    /**
     * Must detach from the same two references onCreate attached to, or callbacks keep reaching
     * a destroyed fragment.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        this.menusRef.removeEventListener(this);
        this.eventsRef.removeEventListener(this);
    }

    /**
     * Detaches the notice and campaign listeners that onViewCreated attached, so none writes into
     * a destroyed view and a new view gets its own.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        this.noticeRef.removeEventListener(this);
        FirebaseDatabase.getInstance("https://realtime-db.example").getReference("home/vrr").removeEventListener(this.vrrListener);
    }

    /**
     * {@inheritDoc}
     *
     * If the fragment is attached to a context, it will pass the
     * selected {@link MainMenuItem} to it through the implementing {@link MainFragmentListener}.
     */
    @Override public void onItemClick(BaseRecyclerAdapter<MainMenuItem, ?> listAdapter, View view, int i) {
        MainFragmentListener listener = this.listener;

        if (listener != null) {
            Object item = listAdapter.getItem(i);
            listener.onItemSelected((MainMenuItem) item);
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Snapshots from notice and menus both arrive here, so each is identified by comparing its
        // reference with the stored ones. A snapshot that matches neither, such as one from
        // events, changes nothing.
        if (Intrinsics.areEqual(dataSnapshot.getRef(), this.noticeRef)) {
            Object value = dataSnapshot.getValue();
            Map map;

            // A missing node or a value that is not an object leaves the notice null, which hides
            // the card.
            if (value instanceof Map) {
                map = (Map) value;
            } else {
                map = null;
            }

            Notice notice;

            if (map == null) {
                notice = null;
            } else {
                JSONObject jsonObject = new JSONObject(map);
                notice = new Notice(jsonObject);
            }

            // Text that is empty after trimming also hides the card.
            if (notice != null && notice.getText().length() > 0) {
                FragmentMainBinding binding = this.binding;

                binding.noticeLabel.setText(notice.getText());
                binding.noticeView.setVisibility(View.VISIBLE);
                binding.noticeView.setCardBackgroundColor(notice.getColor());

                // Light backgrounds get opaque black text and dark ones get white; a luminance of
                // exactly 0.5 counts as dark.
                if (ColorUtils.calculateLuminance(notice.getColor()) > 0.5D) {
                    binding.noticeLabel.setTextColor(-16777216);
                } else {
                    binding.noticeLabel.setTextColor(-1);
                }
            } else {
                FragmentMainBinding binding = this.binding;

                binding.noticeView.setVisibility(View.GONE);
            }
        }

        if (Intrinsics.areEqual(dataSnapshot.getRef(), this.menusRef)) {
            this.items.clear();
            // Each menus snapshot replaces the whole list rather than merging into it.
            this.items.addAll(MainMenuItem.companion.fromSnapshot(dataSnapshot));
            this.refreshItems();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentMainBinding binding = this.binding;

        // RecyclerView
        binding.recyclerView.setAdapter(this.adapter);
        binding = this.binding;

        // Opens the campaign page through ACTION_VIEW; if no app can handle it, startActivity
        // throws ActivityNotFoundException.
        binding.vrrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.lighting-campaign.example")));
            }
        });
        // Fills the new adapter from items, which may already hold a snapshot that arrived while
        // no view existed.
        this.refreshItems();
        // Attached here and detached in onDestroyView, so each new view gets its own notice
        // updates.
        this.noticeRef.addValueEventListener(this);
        this.observeVrrFlag();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface fails at attach time with a clear
            // message, rather than later on a click.
            this.listener = (MainFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MainFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once here, since the adapter lives as long as the fragment.
        this.adapter.setItemClickListener(this);
        this.menusRef.addValueEventListener(this);
        this.eventsRef.addValueEventListener(this);
    }

    /**
     * Holds the single button that makes up each menu row.
     */
    private static final class ItemViewHolder extends BaseViewHolder {
        private final Button button;

        public ItemViewHolder(View itemView) {
            super(itemView);

            View _findViewById = itemView.findViewById(R.id.list_item_main_button);
            this.button = (Button)_findViewById;
        }

        public final Button getButton() {
            return this.button;
        }
    }

    private static final class MainAdapter extends BaseRecyclerAdapter<MainMenuItem, MainFragment.ItemViewHolder> {
        public MainAdapter() {
        }

        @Override
        public MainFragment.ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
            View v = layoutInflater.inflate(R.layout.list_item_main, viewGroup, false);
            return new MainFragment.ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MainFragment.ItemViewHolder holder, int position) {
            Context context = holder.itemView.getContext();

            MainMenuItem menuItem = this.getItem(position);
            // One luminance value drives both the icon tint and the text colour. Above 0.5 the
            // background counts as light and both use colorPrimary; otherwise the icon is white
            // and the text uses the platform's dark-theme primary text colour.
            double luminance = ColorUtils.calculateLuminance(menuItem.getColor());

            holder.getButton().setText(menuItem.getTitle());

            // An icon resource of 0 means no icon, and the button's compound drawables are cleared,
            // so a recycled holder drops the icon of its earlier item.
            if (menuItem.getIconRes() != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, menuItem.getIconRes());
                Drawable icon;
                
                if (drawable != null) {
                    // mutate() gives this button its own drawable state, so the tint does not
                    // spread to other users of the same resource.
                    icon = DrawableCompat.wrap(drawable).mutate();
                } else {
                    icon = null;
                }
                
                if (icon != null) {
                    DrawableCompat.setTint(icon, luminance > 0.5D ? ContextCompat.getColor(context, R.color.colorPrimary) : -1);
                }

                holder.getButton().setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            } else {
                holder.getButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // The button's background takes the item colour as a tint.
            ViewCompat.setBackgroundTintList(holder.getButton(), ColorStateList.valueOf(menuItem.getColor()));

            TextView textView = holder.getButton();
            int textColor;

            if (luminance > 0.5D) {
                textColor = ContextCompat.getColor(context, R.color.colorPrimary);
            } else {
                textColor = ContextCompat.getColor(context, android.R.color.primary_text_dark);
            }

            textView.setTextColor(textColor);
        }
    }

    /**
     * Contents of the notice card: the colour comes from "color" and the text from
     * getLocalizedString("text"), trimmed. So "  Closed today " becomes "Closed today", and
     * whitespace-only text counts as empty.
     */
    private static final class Notice extends JsonModel {
        private final int color;
        private final String text;

        public Notice(JSONObject json) {
            super(json);
            this.color = super.getColor("color");
            
            String notice = super.getLocalizedString("text");
            
            this.text = kotlin.text.StringsKt.trim(notice).toString();
        }

        public final int getColor() {
            return this.color;
        }

        public final String getText() {
            return this.text;
        }
    }
}
