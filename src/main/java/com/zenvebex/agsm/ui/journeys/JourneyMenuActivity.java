/*
 * Shows a journey's menu as a two-column grid under a collapsing toolbar. onCreate reads the
 * journey from the "journey" extra and styles the toolbar with the journey's color, a font and its
 * header image. It then loads the adapter with the journey itself at position 0, followed by the
 * journey's menu tiles. The adapter chooses a view type from each entry's runtime class: it binds
 * the journey's length, duration and difficulty into a full-span header, and each tile's image,
 * title and colors into a card. Tile clicks return to onItemClick, which opens one of three
 * journey screens with a shared transition or sends a URL tile to an external app.
 */
package com.zenvebex.agsm.ui.journeys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenvebex.agsm.R;
import com.zenvebex.agsm.binding.ActivityJourneyMenuBinding;
import com.zenvebex.agsm.content.Guide;
import com.zenvebex.agsm.content.Tile;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;
import com.zenvebex.agsm.util.AnalyticsTracker;
import com.zenvebex.agsm.util.ImageLoader;

import java.util.Collection;

import ui.recycler.BaseRecyclerAdapter;
import ui.recycler.BaseViewHolder;
import util.UiUtils;

/**
 * Touristic journey menu screen.
 */
@SuppressWarnings("ConstantConditions")
public final class JourneyMenuActivity extends BaseActivity implements BaseRecyclerAdapter.ItemClickListener<Object> {

    /**
     * Shared factory for this screen's intent; only code inside this activity can construct its
     * class.
     */
    @NonNull
    public static final JourneyMenuCompanion Companion = new JourneyMenuCompanion();
    /**
     * The activity registers itself as this adapter's click listener in onCreate.
     */
    @NonNull
    private final MenuAdapter adapter = new MenuAdapter();

    /**
     * Activity binding object.
     */
    private ActivityJourneyMenuBinding binding;

    /**
     * Screen's journey.
     */
    private Guide journey;

    /**
     * Only tiles react to clicks. The header entry is a Guide, so it returns at the instanceof
     * check, and a missing journey also ends the handler.
     */
    @Override
    public void onItemClick(final BaseRecyclerAdapter<Object, ?> adapter, final View view, final int position) {
        // Guards against a null adapter; otherwise the clicked entry is read by its adapter
        // position.
        final Object clicked = adapter == null ? null : adapter.getItem(position);
        final Tile tile = clicked instanceof Tile ? (Tile) clicked : null;
        if (tile == null) {
            return;
        }
        final Guide journey = this.journey;
        if (journey == null) {
            return;
        }
        final Intent intent;
        // ITEMS, CALENDAR and LOCATIONS choose a target screen and continue to the shared extras
        // below. URL opens externally and returns, and any other type is ignored.
        switch (tile.getType()) {
            case ITEMS: {
                intent = new Intent(this, JourneyItemsActivity.class);
                break;
            }
            case CALENDAR: {
                intent = new Intent(this, JourneyCalendarActivity.class);
                break;
            }
            case LOCATIONS: {
                intent = new Intent(this, JourneyLocationsActivity.class);
                break;
            }
            case URL: {
                // URL tiles skip the extras and the transition. A chooser with no title lets the
                // user pick the app that opens the address.
                final Uri uri = Uri.parse(tile.getUrl());
                final Intent external = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(Intent.createChooser(external, null));
                return;
            }
            default: {
                return;
            }
        }
        // Every target screen receives the journey under "journey" and the clicked tile under
        // "menu".
        intent.putExtra("journey", journey);
        intent.putExtra("menu", tile);
        // Uses the shared transition name "header_transition", anchored on the clicked view's first image.
        startActivity(intent, UiUtils.makeTransitionBundle(this, "header_transition", view, true));
    }

    // BaseActivity methods.

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated and set before the recycler and toolbar views below are used.
        binding = ActivityJourneyMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        // The listener is set before any entries are added, so clicks work from the first bind.
        adapter.setItemClickListener(this);
        // Two-column staggered grid. The header entry is switched to full span when bound, so it
        // covers both columns.
        binding.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is shared with the activity, so entries added later in onCreate appear
        // without a new adapter.
        binding.recyclerView.setAdapter(adapter);
        // Without the extra, the grid stays empty and the toolbar keeps its layout defaults.
        journey = getIntent().getParcelableExtra("journey");
        if (journey != null) {
            setTitle(journey.getTitle());
            // Records a view of this journey under the "Journey" label, using its title.
            AnalyticsTracker.INSTANCE.trackItemView(this, "Journey", journey.getTitle());
            // Loaded from assets on every onCreate and used for both the collapsed and the
            // expanded title.
            final Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Bold.ttf");
            // The color comes from the journey's resolveColor with R.color.colorJourneys passed
            // in. It is applied to both scrims so the status bar and the collapsed toolbar match.
            final int accentColor = journey.resolveColor(this, R.color.colorJourneys);
            binding.collapsingToolbar.setStatusBarScrimColor(accentColor);
            binding.collapsingToolbar.setContentScrimColor(accentColor);
            binding.collapsingToolbar.setCollapsedTitleTypeface(regular);
            binding.collapsingToolbar.setExpandedTitleTypeface(regular);
            ImageLoader.displayImage(journey.getHeader(), binding.toolbarImageview);

            // Order matters: the journey must be the first entry so it binds as the header above
            // the tiles.
            adapter.add(journey);
            // The cast through a raw Collection lets the tile list enter an adapter typed on
            // Object. The elements are still Tiles, so getItemViewType maps them to type 0.
            adapter.addAll((Collection<Object>) (Collection) journey.getMenu());
        }
    }

    /**
     * Base view holder of the menu adapter.
     */
    private static class MenuViewHolder extends BaseViewHolder {

        /**
         * Common base that lets the adapter keep both holder kinds under one type parameter.
         */
        public MenuViewHolder(@NonNull final View itemView) {
            super(itemView);
        }
    }

    /**
     * Journey information view holder.
     */
    private static final class MenuHeaderViewHolder extends MenuViewHolder {

        /**
         * Item's difficulty value view.
         */
        @NonNull
        private final TextView difficultyView;

        /**
         * Item's duration value view.
         */
        @NonNull
        private final TextView durationView;

        /**
         * Item's length value view.
         */
        @NonNull
        private final TextView lengthView;

        public MenuHeaderViewHolder(@NonNull final View itemView) {
            // The three value views are looked up once per holder rather than on every bind.
            super(itemView);
            lengthView = itemView.findViewById(R.id.list_item_journey_menu_header_length_textview);
            durationView = itemView.findViewById(R.id.list_item_journey_menu_header_duration_textview);
            difficultyView = itemView.findViewById(R.id.list_item_journey_menu_header_difficulty_textview);
        }

        // Public methods.

        @NonNull
        @MainThread
        public TextView getDifficultyView() {
            return difficultyView;
        }

        @NonNull
        @MainThread
        public TextView getDurationView() {
            return durationView;
        }

        @NonNull
        @MainThread
        public TextView getLengthView() {
            return lengthView;
        }
    }

    /**
     * Touristic journey menu voice view holder.
     */
    private static final class MenuItemViewHolder extends MenuViewHolder {

        /**
         * Voice's card view.
         */
        @NonNull
        private final CardView cardView;

        /**
         * Voice's image view.
         */
        @NonNull
        private final ImageView imageView;

        /**
         * Voice's title view.
         */
        @NonNull
        private final TextView textView;

        public MenuItemViewHolder(@NonNull final View itemView) {
            // The card's image, title and card views are looked up once per holder and reused on
            // each rebind.
            super(itemView);
            imageView = itemView.findViewById(R.id.list_item_journey_menu_item_imageview);
            textView = itemView.findViewById(R.id.list_item_journey_menu_item_textview);
            cardView = itemView.findViewById(R.id.list_item_journey_menu_item_cardview);
        }

        // Public methods.

        /**
         * Returns the card view.
         */
        @NonNull
        @MainThread
        public CardView getCardView() {
            return cardView;
        }

        /**
         * Returns the image view.
         */
        @NonNull
        @MainThread
        public ImageView getImageView() {
            return imageView;
        }

        /**
         * Returns the title view.
         */
        @NonNull
        @MainThread
        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * Touristic journey menu recycler adapter.
     */
    private static final class MenuAdapter extends BaseRecyclerAdapter<Object, MenuViewHolder> {

        /**
         * Companion with no members beyond its private constructor.
         */
        @NonNull
        public static final MenuAdapterCompanion companion = new MenuAdapterCompanion();

        // BaseRecyclerAdapter methods.

        /**
         * {@inheritDoc}
         */
        @Override
        public void onBindViewHolder(@NonNull final MenuViewHolder holder, final int position) {
            // Each branch checks both the holder type and the item type, so a holder paired with
            // the other kind of entry binds nothing.
            final Object item = getItem(position);
            if (holder instanceof MenuHeaderViewHolder && item instanceof Guide) {
                final StaggeredGridLayoutManager.LayoutParams layoutParams;
                // The params are cast only when the recycler's StaggeredGridLayoutManager has
                // supplied its own LayoutParams; otherwise the span is left unchanged.
                final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
                } else {
                    layoutParams = null;
                }
                // Without full span, the header would take just one of the grid's two columns.
                if (layoutParams != null) {
                    layoutParams.setFullSpan(true); // Span full width.
                }
                final MenuHeaderViewHolder headerViewHolder = (MenuHeaderViewHolder) holder;
                final Guide journey = (Guide) item;
                // Fills the header with the journey's length, duration and difficulty as returned
                // by Guide.
                headerViewHolder.getLengthView().setText(journey.getLength());
                headerViewHolder.getDurationView().setText(journey.getDuration());
                headerViewHolder.getDifficultyView().setText(journey.getDifficulty());
            }
            if (holder instanceof MenuItemViewHolder && item instanceof Tile) {
                final Tile tile = (Tile) item;
                // The card color comes from the tile's resolveColor with R.color.colorJourneys
                // passed in.
                final int cardColor = tile.resolveColor(holder.itemView.getContext(), R.color.colorJourneys);
                // The title color is picked by UiUtils from the card color, with colorPrimary and
                // white as the two candidates.
                final int textColor = UiUtils.resolveByLuminance(holder.itemView.getContext(), cardColor, R.color.colorPrimary, android.R.color.white);
                // Loads the tile's image into the card's image view through ImageLoader.
                ImageLoader.displayImage(((Tile) item).getImage(), ((MenuItemViewHolder) holder).getImageView());
                ((MenuItemViewHolder) holder).getTextView().setText(tile.getTitle());
                ((MenuItemViewHolder) holder).getTextView().setTextColor(textColor);
                ((MenuItemViewHolder) holder).getCardView().setCardBackgroundColor(cardColor);
            }
        }

        /**
         * {@inheritDoc}
         */
        @NonNull
        @Override
        public MenuViewHolder createViewHolder(
                @NonNull final LayoutInflater layoutInflater,
                @NonNull final ViewGroup viewGroup,
                final int viewType) {

            final MenuViewHolder viewHolder;
            // View types must match getItemViewType: 0 for a tile, 1 for the journey header.
            // Any other type goes to the base adapter.
            switch (viewType) {
                case 0: {
                    // attachToRoot is false because RecyclerView adds the item view itself.
                    final View itemView = layoutInflater.inflate(R.layout.list_item_journey_menu_item, viewGroup, false);
                    viewHolder = new MenuItemViewHolder(itemView);
                    break;
                }
                case 1: {
                    final View itemView = layoutInflater.inflate(R.layout.list_item_journey_menu_header, viewGroup, false);
                    viewHolder = new MenuHeaderViewHolder(itemView);
                    break;
                }
                default: {
                    // Type -1, given to entries that are neither Tile nor Guide, is handed to the
                    // base adapter, and its result is cast to MenuViewHolder.
                    viewHolder = (MenuViewHolder) super.onCreateViewHolder(viewGroup, viewType);
                    break;
                }
            }

            return viewHolder;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getItemViewType(final int position) {
            // For example, the journey at position 0 gives 1, each tile gives 0, and any other
            // object gives -1.
            final Object item = getItem(position);
            return item instanceof Tile ? 0 : item instanceof Guide ? 1 : -1;
        }

        /**
         * Holds no members; the private constructor leaves the static field above as the only
         * instance.
         */
        public static final class MenuAdapterCompanion {

            private MenuAdapterCompanion() {
            }
        }
    }

    /**
     * Holder for the static intent factory, reached through the Companion field.
     */
    public static final class JourneyMenuCompanion {

        private JourneyMenuCompanion() {
        }

        /**
         * Creates an intent to show a touristic journey.
         */
        @NonNull
        @MainThread
        public Intent createIntent(
                @NonNull final Activity activity,
                @NonNull final Guide journey) {
            // Only the journey is passed, under the key that onCreate reads back.
            final Intent intent = new Intent(activity, JourneyMenuActivity.class);
            intent.putExtra("journey", journey);
            return intent;
        }
    }
}
