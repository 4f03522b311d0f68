/*
 * Turns each TutorialItem into a page view for a ViewPager by inflating the tutorial item layout
 * and filling its image and text views. The views themselves serve as page keys, which is why
 * isViewFromObject compares by identity and destroyItem removes the given object.
 */
package com.zenvebex.agsm.ui.tutorial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenvebex.agsm.R;

import java.util.ArrayList;
import java.util.Collection;

public final class TutorialPagerAdapter extends PagerAdapter {

    private final ArrayList<TutorialItem> items = new ArrayList<>();

    public void setItems(Collection<TutorialItem> items) {
        // Appends rather than replaces; notifyDataSetChanged makes the pager query getCount again.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TutorialItem item = items.get(position);

        View v = LayoutInflater.from(container.getContext())
                .inflate(R.layout.view_item_tutorial, container, false);

        ImageView background = v.findViewById(R.id.view_item_tutorial_background_imageview);
        ImageView iconView = v.findViewById(R.id.view_item_tutorial_icon_view);
        TextView title = v.findViewById(R.id.view_item_tutorial_title_view);
        TextView caption = v.findViewById(R.id.view_item_tutorial_caption_view);
        TextView subtitle = v.findViewById(R.id.view_item_tutorial_subtitle_view);

        background.setImageResource(item.getBackgroundRes());
        iconView.setImageResource(item.getIconRes());
        // A zero id leaves the layout's own text in place.
        if (item.getTitleRes() != 0) {
            title.setText(item.getTitleRes());
        }
        if (item.getCaptionRes() != 0) {
            caption.setText(item.getCaptionRes());
        }
        if (item.getSubtitleRes() != 0) {
            subtitle.setText(item.getSubtitleRes());
        }
        // Zero is skipped, so fully transparent 0x00000000 cannot be requested; any other color
        // goes to all three texts.
        if (item.getTextColor() != 0) {
            title.setTextColor(item.getTextColor());
            caption.setTextColor(item.getTextColor());
            subtitle.setTextColor(item.getTextColor());
        }

        // The adapter must add the page to the container itself, as the PagerAdapter contract
        // requires.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
