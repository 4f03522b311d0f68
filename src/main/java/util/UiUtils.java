/*
 * Small view helpers for loading a font from assets named in a styled attribute, building a
 * shared-element transition bundle, and picking between two colors by how bright a third one is.
 */
package util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

public class UiUtils {
    /**
     * Searches depth-first in child order: the view itself wins if it is an ImageView, otherwise
     * the first match in its subtree, or null when there is none.
     */
    private static View findFirstImageView(View v) {
        if (v instanceof ImageView) {
            return v;
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int count = vg.getChildCount();
            for (int index = 0; index < count; index++) {
                View fiv = findFirstImageView(vg.getChildAt(index));
                if (fiv != null) {
                    return fiv;
                }
            }
        }
        return null;
    }

    public static void setFontFromArray(TextView textView, TypedArray a, int index) {
        // Any failure, such as a missing font asset, is logged and the text view keeps its current
        // typeface.
        try {
            String font = a.getString(index);
            setFont(textView, font);
        } catch (Exception e) {
            Log.e("TextView", e.getLocalizedMessage(), e);
        }
    }

    public static Bundle makeTransitionBundle(AppCompatActivity context, String name, View view, boolean findImageView) {
        // With findImageView the transition uses the first image view in the given view's tree
        View target = view;
        if (findImageView) {
            target = findFirstImageView(view);
        }

        // When target is null, from a null view or a search with no ImageView, an empty Bundle is
        // returned so callers still get a non-null value without a transition.
        if (target != null) {
            // The transition name is set on the view as well so it matches the name passed to the
            // animation.
            ViewCompat.setTransitionName(target, name);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context, target, name);
            return options.toBundle();
        } else {
            return new Bundle();
        }
    }

    public static int pickByLuminance(int color, int lightColor, int darkColor) {
        // Luminance runs from 0 for black to 1 for white, so white picks lightColor and black
        // picks darkColor; exactly 0.5 picks darkColor.
        return ColorUtils.calculateLuminance(color) > 0.5 ? lightColor : darkColor;
    }

    public static int resolveByLuminance(Context context, int color, int lightColorResId, int darkColorResId) {
        return pickByLuminance(
                color,
                ContextCompat.getColor(context, lightColorResId),
                ContextCompat.getColor(context, darkColorResId));
    }

    private static void setFont(TextView textView, String font) {
        if (!TextUtils.isEmpty(font)) {
            // An empty or null name leaves the typeface unchanged; otherwise a name such as
            // "Regular" loads fonts/Regular.ttf from the app's assets.
            Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + font + ".ttf");
            textView.setTypeface(typeface);
        }
    }
}
