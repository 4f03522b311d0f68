/*
 * Shows a swipeable gallery of images whose addresses come in the "images" string-list extra, with
 * a next button that moves forward one page and an end button that finishes the activity. The
 * activity listens to its own pager so that on the last page the next button is swapped for the
 * end button. Pages are built on demand by the inner adapter as an image with a centred spinner on
 * top, and loading is handed to ImageLoader. An optional colour extra repaints the window
 * background.
 */
package com.zenvebex.agsm.ui.common.slides;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvebex.agsm.binding.ActivitySlidesBinding;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;
import com.zenvebex.agsm.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SlidesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final Companion Companion = new Companion();

    private ActivitySlidesBinding binding;

    @Override protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setDecorFitsWindows(true);
        binding = ActivitySlidesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.nextButton.setOnClickListener(v -> goToNextPage());
        binding.endButton.setOnClickListener(v -> close());

        // A missing extra becomes an empty list, so the pager gets an adapter with zero pages
        // instead of null.
        List<String> images = getIntent().getStringArrayListExtra("images");
        binding.viewPager.setAdapter(new ImagePagerAdapter(
                images == null ? Collections.<String>emptyList() : images));
        binding.viewPager.addOnPageChangeListener(this);
        binding.indicator.setViewPager(binding.viewPager);

        if (getIntent().hasExtra("background_color")) {
            // The default is never used, because this line only runs after hasExtra has confirmed
            // the key is present.
            int bgColor = getIntent().getIntExtra("background_color", 16777215);
            getWindow().getDecorView().setBackgroundColor(bgColor);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate, so the pager holds no reference to a destroyed
        // activity.
        binding.viewPager.removeOnPageChangeListener(this);
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override public void onPageSelected(int position) {
        PagerAdapter adapter = binding.viewPager.getAdapter();
        // Index of the last page. With three images this is 2. With no adapter or no images it is
        // -1, which no position matches, so the next button stays visible.
        int numPages = (adapter == null ? 0 : adapter.getCount()) - 1;
        if (position == numPages) {
            binding.nextButton.setVisibility(View.GONE);
            binding.endButton.setVisibility(View.VISIBLE);
        } else {
            binding.nextButton.setVisibility(View.VISIBLE);
            binding.endButton.setVisibility(View.GONE);
        }
    }

    @Override public void onPageScrollStateChanged(int state) {}

    private static final class ImagePagerAdapter extends PagerAdapter {
        private final List<String> images;

        public ImagePagerAdapter(@NonNull List<String> images) {
            // Copies the list so later changes by the caller cannot change getCount behind the
            // pager's back.
            this.images = new ArrayList<>(images);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();

            FrameLayout frame = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ProgressBar progressBar = new ProgressBar(context);
            frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // The pager expects instantiateItem to attach the page view itself. The returned frame
            // is then both the view and the key the pager passes back.
            container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Receives the spinner together with the image view it sits over.
            ImageLoader.displayImageWithLoader(images.get(position), image, progressBar);

            return frame;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The cast holds because instantiateItem only ever returns the FrameLayout it added.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // An identity check is enough because the key object and the page view are the same
            // frame.
            return view == object;
        }
    }

    private void goToNextPage() {
        // ViewPager clamps an index past the last page, so a stray press on the last page leaves
        // it there.
        binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1);
    }

    private void close() {
        finish();
    }

    /**
     * Holds no members. Its private constructor keeps the static field as the only instance.
     */
    public static final class Companion {
        private Companion() {}
    }
}
