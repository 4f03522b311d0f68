/*
 * Shows one journey item. The companion's createIntent packs the journey and item as parcelable
 * extras, and onCreate reads them back and hands them to showItem. showItem fills either native
 * views or a web view, depending on whether the item has HTML, and wires the buttons to
 * addToCalendar, openNavigation and toggleFavorite. Those handlers read the journey and item
 * fields stored in onCreate and do nothing if either is missing. Toggling stores the favourite
 * flag through GeofenceMonitor, and requestNavigation then either asks for fine location or starts
 * or stops monitoring the item's place. Once location is granted, onRequestPermissionsResult calls
 * requestNavigation again.
 */
package com.zenvebex.agsm.ui.journeys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.zenvebex.agsm.binding.ActivityJourneyItemBinding;
import com.zenvebex.agsm.content.Guide;
import com.zenvebex.agsm.content.MapMarker;
import com.zenvebex.agsm.content.Post;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;
import com.zenvebex.agsm.util.DateFormatter;
import com.zenvebex.agsm.util.ImageLoader;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Journey item detail screen.
 */
@SuppressWarnings("ConstantConditions")
public final class JourneyItemActivity extends BaseActivity {

    /**
     * Shared factory for this screen's intent; its class has a private constructor, so only code
     * inside this activity can create another one.
     */
    @NonNull
    public static final JourneyItemCompanion Companion = new JourneyItemCompanion();
    /**
     * One adapter per activity instance. showItem attaches it to the view pager and fills it with
     * the item's image URLs.
     */
    @NonNull
    private final ItemImagePagerAdapter imageAdapter = new ItemImagePagerAdapter();

    /**
     * Activity binding object.
     */
    private ActivityJourneyItemBinding binding;

    /**
     * Screen's journey.
     */
    private Guide journey;

    /**
     * Screen's item.
     */
    private Post item;

    /**
     * Picks item data to create an event on user's calendar.
     */
    private void addToCalendar() {
        // Copied into a local so the null checks and the reads below all see the same reference.
        Post item = this.item;
        // Null when either the item or its start date is missing. The calendar button is hidden in
        // that case, and this guard keeps a click from sending an event with no start time.
        Date begin = item == null ? null : item.getDateFrom();
        if (item == null || begin == null) {
            return;
        }

        // The insert intent for the event type opens a prefilled event form. The end time falls
        // back to start plus 3600000 ms, so a start at 10:00 with no end date gives an event from
        // 10:00 to 11:00.
        final Intent intent = new Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, item.getDateTo() != null
                        ? item.getDateTo().getTime()
                        : begin.getTime() + 3600000) // Add one hour.
                .putExtra(CalendarContract.Events.TITLE, item.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, item.getDescription());

        startActivity(intent);
    }

    /**
     * Starts navigation toward item location.
     */
    private void openNavigation() {
        final Post item = this.item;
        if (item == null) {
            return;
        }

        final Guide journey = this.journey;
        if (journey != null) {
            // Looks up the item's place within the journey. If no marker matches, or the journey
            // is null, the direction button does nothing.
            final MapMarker marker = journey.findPlaceById(item.getPlaceId());
            if (marker != null) {
                final String format = "google.navigation:q=%s,%s";
                // Builds the navigation URI from the marker's coordinates; for example, latitude
                // 45.5 and longitude 9.2 give "google.navigation:q=45.5,9.2".
                final String data = String.format(format, marker.getLatitude(), marker.getLongitude());
                final Uri uri = Uri.parse(data);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // A chooser with a null title, so the user picks which app receives the navigation
                // URI.
                startActivity(Intent.createChooser(intent, null));
            }
        }
    }

    /**
     * Toggles favorite state of the screen's item.
     */
    private void toggleFavorite() {
        final Guide journey = this.journey;
        final Post item = this.item;
        if (journey != null && item != null) {
            // The new state is the inverse of the value stored for this guide id and item id. The
            // stored value, not the button's selected state, decides what the toggle does.
            final boolean favourite = !GeofenceMonitor.isFavourite(this, journey.getGuideId(), item.getId());
            GeofenceMonitor.setFavourite(this, journey.getGuideId(), item.getId(), favourite);
            // Keeps the button in step with the value just stored.
            binding.favouriteButton.setSelected(favourite);
            // Must run after setFavourite, because requestNavigation reads the stored flag back to
            // choose between starting and stopping monitoring.
            requestNavigation(journey, item);
        }
    }

    /**
     * Displays content and images of a journey item.
     */
    private void showItem(@NonNull final Post item, @NonNull final Guide journey) {
        setTitle(item.getTitle());
        // The listeners and the adapter are attached only here, so they stay unset when onCreate
        // lacks either extra.
        binding.viewPager.setAdapter(imageAdapter);
        binding.directionButton.setOnClickListener(v -> openNavigation());
        binding.calendarButton.setOnClickListener(v -> addToCalendar());
        // Hidden when there is no start date, which matches the early return in addToCalendar.
        binding.calendarButton.setVisibility(item.getDateFrom() != null ? View.VISIBLE : View.GONE);
        binding.favouriteButton.setOnClickListener(v -> toggleFavorite());
        // The initial selected state comes from the stored favourite flag for this guide and item.
        binding.favouriteButton.setSelected(GeofenceMonitor.isFavourite(this, journey.getGuideId(), item.getId()));
        // Appends the item's image URLs to the adapter. This method runs once from onCreate, so
        // the list starts empty.
        imageAdapter.setImages(item.getImages());
        // Items without HTML content use the native views, the others are shown in the web view.
        if (item.getHtml().isEmpty()) {
            // Native views go in a scroll view, and the web view is hidden so only one content
            // area shows.
            binding.scrollView.setVisibility(View.VISIBLE);
            binding.webView.setVisibility(View.GONE);

            binding.titleView.setText(item.getTitle());
            // The place line shows an empty string when no marker matches or the marker has no
            // title.
            final MapMarker place = journey.findPlaceById(item.getPlaceId());
            final String placeTitle = place == null ? null : place.getTitle();
            binding.placeView.setText(placeTitle == null ? "" : placeTitle);
            binding.descriptionView.setText(item.getDescription());
            // dateView is set only when a start date exists; otherwise it keeps whatever the
            // layout gives it.
            if (item.getDateFrom() != null) {
                String format = "EEEE d MMMM yyyy";
                // Weekday and month names follow the device's default locale.
                final String day = new SimpleDateFormat(format, Locale.getDefault()).format(item.getDateFrom());
                // The end date may be null here; DateFormatter builds the time part from both
                // dates.
                final String time = DateFormatter.formatTimeRange(item.getDateFrom(), item.getDateTo());
                format = "%s %s";
                // Locale.US affects only the "%s %s" join, because both parts are already
                // formatted strings.
                binding.dateView.setText(String.format(Locale.US, format, day, time));
            }
        } else {
            binding.scrollView.setVisibility(View.GONE);
            binding.webView.setVisibility(View.VISIBLE);
            // Wraps the HTML in a padded div with a sans-serif font before encoding it.
            final String html = item.getHtml();
            final String format = "<div style='padding: 16px 16px 64px 16px; font-family: sans-serif;'>%s</div>";
            // Base64, so a '#' or '%' in the HTML is not read as URL syntax.
            binding.webView.loadData(Base64.encodeToString(String.format(format, html).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
        }
    }

    /**
     * Asks for the location permission if missing, otherwise starts or stops monitoring the item's place
     * according to its favourite state.
     */
    private void requestNavigation(@NonNull final Guide journey, @NonNull final Post item) {
        // The flag is read from the store, so this method applies whatever state toggleFavorite
        // last saved.
        final boolean favourite = GeofenceMonitor.isFavourite(this, journey.getGuideId(), item.getId());
        MapMarker place = null;
        // The first place whose id equals the item's place id is used. If there is none, the
        // method returns without prompting for permission.
        for (final MapMarker candidate : journey.getPlaces()) {
            if (candidate.getId() == item.getPlaceId()) {
                place = candidate;
                break;
            }
        }
        if (place != null) {
            // Fine location must be held before any monitoring change is applied.
            final int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 is matched in onRequestPermissionsResult. The favourite flag is
                // already stored, so the monitoring change is applied only after the grant comes
                // back; on denial, monitoring is left as it was.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            } else {
                if (favourite) {
                    GeofenceMonitor.INSTANCE.startMonitoring(this, journey, item, place);
                } else {
                    GeofenceMonitor.INSTANCE.stopMonitoring(this, journey, item, place);
                }
            }
        }
    }

    // BaseActivity methods.

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // The binding is inflated before the extras are read, because showItem writes into its
        // views.
        super.onCreate(savedInstanceState);

        binding = ActivityJourneyItemBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        // The "journey" and "item" keys must match those written by createIntent.
        journey = getIntent().getParcelableExtra("journey");
        item = getIntent().getParcelableExtra("item");
        // If either extra is absent, the screen shows an empty layout with no button listeners.
        if (journey != null && item != null) {
            showItem(item, journey);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: { // ACCESS_FINE_LOCATION permission request code.
                // An empty results array, as happens when the request is cancelled, counts as not
                // granted.
                final Integer grantResult = grantResults.length > 0 ? Integer.valueOf(grantResults[0]) : null;
                if (grantResult != null && grantResult == PackageManager.PERMISSION_GRANTED) {
                    final Guide journey = this.journey;
                    final Post item = this.item;
                    if (journey != null && item != null) {
                        // Runs again now that permission is held, so the stored favourite state
                        // takes effect.
                        requestNavigation(journey, item);
                    }
                }
                break;
            }
        }
    }

    /**
     * View pager adapter for item's images.
     */
    private static final class ItemImagePagerAdapter extends PagerAdapter {

        /**
         * Image URLs to display.
         */
        @NonNull
        private final List<String> images = new ArrayList<>();

        // PagerAdapter methods.

        /**
         * {@inheritDoc}
         */
        @Override
        public void destroyItem(
                @NonNull final ViewGroup container,
                final int position,
                @NonNull final Object o) {
            // The page object is the ImageView created in instantiateItem, so it can be removed
            // from the container directly.
            container.removeView((View) o);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @MainThread
        public int getCount() {
            // The page count tracks the URL list, and setImages notifies the pager whenever that
            // list grows.
            return images.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @NonNull
        @MainThread
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            // Creates a new ImageView for each page. The view itself is returned as the page key,
            // which isViewFromObject compares by identity.
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            ImageLoader.displayImage(images.get(position), imageView);
            return imageView;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @MainThread
        public boolean isViewFromObject(
                @NonNull final View view,
                @NonNull final Object o) {
            // A page matches only when the view and the key are the same object.
            return view == o;
        }

        // Public methods.

        /**
         * Add image URLs to display.
         */
        @MainThread
        public void setImages(@NonNull final Collection<String> images) {
            // Appends to any URLs already held rather than replacing them, then notifies the pager
            // so it reads the new count.
            this.images.addAll(images);
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for the static intent factory, reached through the Companion field.
     */
    public static final class JourneyItemCompanion {

        private JourneyItemCompanion() {
        }

        /**
         * Creates an intent to show an item in a touristic journey.
         */
        @NonNull
        @MainThread
        public Intent createIntent(
                @NonNull final Context context,
                @NonNull final Guide journey,
                @NonNull final Post item) {
            // The extras are put under the same keys that onCreate reads with getParcelableExtra.
            final Intent intent = new Intent(context, JourneyItemActivity.class);
            intent.putExtra("journey", journey);
            intent.putExtra("item", item);
            return intent;
        }
    }
}
