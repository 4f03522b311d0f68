/*
 * Base for journey detail screens. onCreate takes the guide and the menu tile from the launching
 * intent's parcelable extras and closes the screen if either is missing; each setContentView call
 * then styles the collapsing toolbar from the tile. Subclasses read both through getJourney and
 * getMenu, and must set their layout after super.onCreate, because styling needs both the tile and
 * the inflated toolbar views.
 */
package com.zenvebex.agsm.ui.journeys.detail;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenvebex.agsm.R;
import com.zenvebex.agsm.content.Guide;
import com.zenvebex.agsm.content.Tile;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;
import com.zenvebex.agsm.util.ImageLoader;

public abstract class JourneyDetailActivity extends BaseActivity {
    public static final Companion companion = new Companion();
    
    public static final class Companion {

        private Companion() {}

    }

    private Guide journey;
    private Tile menu;

    /**
     * Colours the status bar scrim, the content scrim and the header image background with the
     * colour resolveColor gives for the tile and colorJourneys. It also sets the bold font on both
     * title states and loads the tile's image into the header. Without a tile it does nothing,
     * which is also what happens if setContentView runs before onCreate has read the extras.
     */
    private final void setupToolbar() {
        Tile menu = this.menu;

        if (menu == null) return;

        Tile menuItem = menu;

        setTitle(menuItem.getSubtitle());

        ImageView imageView = findViewById(R.id.toolbar_imageview);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingtoolbarlayout);
        
        // Loaded from assets on every call; the layout must contain both toolbar views, or the
        // calls below fail on null.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Bold.ttf");
        
        int color = menuItem.resolveColor(this, R.color.colorJourneys);
        collapsingToolbarLayout.setStatusBarScrimColor(color);
        collapsingToolbarLayout.setContentScrimColor(color);
        collapsingToolbarLayout.setCollapsedTitleTypeface(font);
        collapsingToolbarLayout.setExpandedTitleTypeface(font);
        imageView.setBackgroundColor(color);
        
        String image_url = menuItem.getImage();
        
        ImageLoader.displayImageWithDelay(this, image_url, imageView, null);
    }

    /**
     * @return The menu item that brought to this screen.
     */
    protected final Tile getMenu() {
        return this.menu;
    }
    
    /**
     * @return The journey being shown in this screen.
     */
    protected final Guide getJourney() {
        return this.journey;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.journey = getIntent().getParcelableExtra("journey");
        this.menu = getIntent().getParcelableExtra("menu");

        if (this.journey == null || this.menu == null) {
            // finish() does not end this method, so a subclass's onCreate still runs on after
            // super.onCreate with a null journey or menu and must check before using them.
            finish();
        }
    }

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }
}
