package com.zenvebex.agsm.ui.main;

import com.google.firebase.database.DataSnapshot;
import com.zenvebex.agsm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import json.model.JsonModel;

/**
 * A home tile or drawer entry read from a JSON object: "type" (a MenuType name in lower case),
 * a localized "title", an "icon" name, a "color", its "order" and, for "url" entries, the "url"
 * and whether it opens in another app ("external").
 */
public final class MainMenuItem extends JsonModel {
    public static final Companion companion = new Companion();

    private final MenuType type;
    private final String title;
    private final String icon;
    private final int color;
    private final int order;
    private final String url;
    private final boolean external;

    public MainMenuItem(JSONObject json) {
        super(json);
        this.type = MenuType.fromValue(super.getString("type"));
        this.title = super.getLocalizedString("title");
        this.icon = super.getString("icon");
        this.color = super.getColor("color");
        this.order = super.getInt("order");
        // A missing url stays null, so a URL entry without one opens nothing.
        this.url = super.getStringOrDefault("url", null);
        this.external = super.getBoolean("external");
    }

    public final MenuType getType() {
        return type;
    }

    public final String getTitle() {
        return title;
    }

    public final int getColor() {
        return color;
    }

    public final int getOrder() {
        return order;
    }

    public final String getUrl() {
        return url;
    }

    public final boolean isExternal() {
        return external;
    }

    /**
     * The drawable for the icon name; 0 (no icon) for a name without one.
     */
    public final int getIconRes() {
        switch (icon) {
            case "wifi":
                return R.drawable.ic_toolbar_wifi;
            case "events":
                return R.drawable.ic_toolbar_events_dark;
            case "charging":
                return R.drawable.ic_toolbar_charging;
            case "journeys":
                return R.drawable.ic_toolbar_journeys;
            case "muoversi":
                return R.drawable.ic_toolbar_muoversi;
            default:
                return 0;
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * One item per child holding an object. Children of another shape, or whose type names no
         * MenuType, are left out, since no screen could open for them.
         */
        public final List<MainMenuItem> fromSnapshot(DataSnapshot dataSnapshot) {
            List<MainMenuItem> items = new ArrayList<>();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                Object value = child.getValue();
                if (value instanceof Map) {
                    MainMenuItem item = new MainMenuItem(new JSONObject((Map) value));
                    if (item.getType() != null) {
                        items.add(item);
                    }
                }
            }
            return items;
        }
    }
}
