/*
 * Holds typed references to the survey screen's list and its toolbar with title. inflate builds
 * the tree and delegates to bind. bind looks up three ids in order and either returns a complete
 * binding or throws, naming the first absent id.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivitySurveyBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView surveysList;

  @NonNull
  public final Toolbar toolbar;

  /**
   * TextView here is the imported com.metiswebdev.ui.widget class, so the view under toolbar_title
   * must be that class.
   */
  @NonNull
  public final TextView toolbarTitle;

  private ActivitySurveyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView surveysList, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.surveysList = surveysList;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, no attach; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root that bind expects; parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.activity_survey, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySurveyBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.activity_surveys_list;
      RecyclerView surveysList = rootView.findViewById(id);
      if (surveysList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Requires a CoordinatorLayout root; another root class throws ClassCastException here.
      return new ActivitySurveyBinding((CoordinatorLayout) rootView, surveysList, toolbar,
          toolbarTitle);
    }
    // Example: if the list is present but the toolbar is missing, id holds R.id.toolbar, and
    // toolbar_title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
