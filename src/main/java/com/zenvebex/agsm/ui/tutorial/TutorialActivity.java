/*
 * Shows a swipeable tutorial built from the TutorialItem list passed in the launching intent.
 * createIntent stores the list under KEY_ITEMS, onCreate reads it back into the adapter, and
 * onPageScrolled swaps the next and close buttons so that close shows only on the last page.
 */
package com.zenvebex.agsm.ui.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenvebex.agsm.binding.TutorialBinding;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TutorialBinding binding;
    /**
     * Filled once in onCreate, and setItems appends, so a second call would add pages rather than
     * replace them.
     */
    private TutorialPagerAdapter adapter = new TutorialPagerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDecorFitsWindows(true);

        binding = TutorialBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.skipButton.setOnClickListener(v -> finishWithResult());
        binding.nextButton.setOnClickListener(v -> goToNextPage());
        binding.closeButton.setOnClickListener(v -> finishWithResult());

        // A missing extra yields null, and the empty-list fallback gives a pager with no pages
        // instead of passing null to setItems.
        List<TutorialItem> items = getIntent().getParcelableArrayListExtra(KEY_ITEMS);
        if (items == null) {
            items = Collections.emptyList();
        }

        adapter.setItems(items);

        binding.viewPager.addOnPageChangeListener(this);
        binding.viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge of the view, so during a swipe the buttons change
        // only when the last page has settled; with 4 items, close shows at position 3.
        if (position == (adapter.getCount() - 1)) {
            // last item
            binding.nextButton.setVisibility(View.GONE);
            binding.closeButton.setVisibility(View.VISIBLE);
        } else {
            binding.nextButton.setVisibility(View.VISIBLE);
            binding.closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    private void finishWithResult() {
        // Skip and close both finish with RESULT_OK, so the caller cannot tell which one was used.
        setResult(RESULT_OK);
        finish();
    }

    private void goToNextPage() {
        int pageIndex = binding.viewPager.getCurrentItem();
        if (pageIndex < adapter.getCount() + 1) {
            binding.viewPager.setCurrentItem(pageIndex + 1);
        }
    }

    /**
     * Delegates to Companion, so callers can use it without the Companion instance.
     */
    public static Intent createIntent(Context context, ArrayList<TutorialItem> items) {
        return Companion.createIntent(context, items);
    }

    public static final class Companion {
        private Companion() {}

        public Intent createIntent(Context context, ArrayList<TutorialItem> items) {
            Intent intent = new Intent(context, TutorialActivity.class);
            intent.putParcelableArrayListExtra(KEY_ITEMS, items);
            return intent;
        }
    }

    private static final String KEY_ITEMS = "items";
    public static final Companion Companion = new Companion();

}
