/*
 * Inflates activity_tutorial and binds its close, next and skip buttons and its ViewPager to
 * public final fields. bind checks the four views in order and throws a NullPointerException
 * naming the first one missing. Otherwise it returns an instance with every field set. The root
 * must be a FrameLayout.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenvebex.agsm.R;

public final class TutorialBinding {
  private final FrameLayout rootView;

  public final Button closeButton;

  public final Button nextButton;

  public final Button skipButton;

  public final ViewPager viewPager;

  private TutorialBinding(FrameLayout rootView, Button closeButton, Button nextButton,
      Button skipButton, ViewPager viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
    this.viewPager = viewPager;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static TutorialBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TutorialBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false returns the layout root itself for bind. addView then attaches it when asked, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TutorialBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.activity_tutorial_close_button;
      Button closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.activity_tutorial_next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.activity_tutorial_skip_button;
      Button skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.activity_tutorial_viewpager;
      // The androidx ViewPager class is expected here, and a view of another class under this id
      // fails the implicit cast.
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a FrameLayout.
      return new TutorialBinding((FrameLayout) rootView, closeButton, nextButton, skipButton,
          viewPager);
    }
    // If only the skip button is missing, id holds R.id.activity_tutorial_skip_button, and the
    // message ends in ":id/activity_tutorial_skip_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
