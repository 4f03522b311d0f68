/*
 * Wraps the inflated main fragment layout, whose root is a NestedScrollView holding a notice card
 * with its label, a RecyclerView and a second card with an image button. The only inflate takes a
 * parent and an attach flag; it builds the layout and hands the root to bind, which resolves the
 * five children by id and throws on the first one absent.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvebex.agsm.R;

public final class FragmentMainBinding {
  /**
   * Unlike the activity bindings in this package, the root here is a NestedScrollView, and bind
   * casts to that type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView noticeLabel;

  @NonNull
  public final CardView noticeView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton vrrButton;

  @NonNull
  public final CardView vrrView;

  private FragmentMainBinding(@NonNull NestedScrollView rootView, @NonNull TextView noticeLabel,
      @NonNull CardView noticeView, @NonNull RecyclerView recyclerView,
      @NonNull ImageButton vrrButton, @NonNull CardView vrrView) {
    this.rootView = rootView;
    this.noticeLabel = noticeLabel;
    this.noticeView = noticeView;
    this.recyclerView = recyclerView;
    this.vrrButton = vrrButton;
    this.vrrView = vrrView;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root; given a parent and a false flag, the
    // root takes that parent's layout params but stays unattached for the caller to add.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the exception.
    int id;
    // A null lookup breaks to the throw with id still set; e.g. a missing notice card stops at
    // fragment_main_notice_view after the label was found.
    missingId: {
      id = R.id.fragment_main_notice_label;
      TextView noticeLabel = rootView.findViewById(id);
      if (noticeLabel == null) {
        break missingId;
      }

      id = R.id.fragment_main_notice_view;
      CardView noticeView = rootView.findViewById(id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.fragment_main_recyclerview;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_main_vrr_button;
      ImageButton vrrButton = rootView.findViewById(id);
      if (vrrButton == null) {
        break missingId;
      }

      id = R.id.fragment_main_vrr_view;
      CardView vrrView = rootView.findViewById(id);
      if (vrrView == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views.
      return new FragmentMainBinding((NestedScrollView) rootView, noticeLabel, noticeView,
          recyclerView, vrrButton, vrrView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
