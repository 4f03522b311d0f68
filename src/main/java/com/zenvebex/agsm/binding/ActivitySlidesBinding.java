/*
 * Holds typed references to a slides screen: a ViewPager, a CircleIndicator from the
 * circleindicator library, and next and end buttons. The inflate methods create the tree and call
 * bind. bind checks four ids in order and returns a binding only when all are present; otherwise
 * it throws, naming the first missing id.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zenvebex.agsm.R;

import me.relex.circleindicator.CircleIndicator;

public final class ActivitySlidesBinding {
  /**
   * The root class here is FrameLayout. bind casts the passed view to it, so a root of any other
   * class throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button endButton;

  @NonNull
  public final CircleIndicator indicator;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ViewPager viewPager;

  private ActivitySlidesBinding(@NonNull FrameLayout rootView, @NonNull Button endButton,
      @NonNull CircleIndicator indicator, @NonNull Button nextButton,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.endButton = endButton;
    this.indicator = indicator;
    this.nextButton = nextButton;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySlidesBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySlidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so the inflater returns the layout's own root; a requested attach
    // happens below.
    View root = inflater.inflate(R.layout.activity_slides, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySlidesBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.activity_slides_end_button;
      Button endButton = rootView.findViewById(id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.activity_slides_indicator;
      CircleIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.activity_slides_next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.activity_slides_viewpager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast then narrows the root to
      // FrameLayout.
      return new ActivitySlidesBinding((FrameLayout) rootView, endButton, indicator, nextButton,
          viewPager);
    }
    // Example: if only the view pager is missing, the first three lookups succeed, and the message
    // names R.id.activity_slides_viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
