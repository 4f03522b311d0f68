/*
 * Turns a Bay into display data for a given Context: a localized group name, an HTML description,
 * a subtitle, a type name and position text, plus drawable ids for its group icon in normal and
 * dark form. Every method switches on Bay.getBayType, so results are chosen per enum constant. The
 * six constants TYPE_1 to TYPE_6 share the car group and icons, while TYPE_7 gets the Schuko group
 * and port icons. A BayType constant added without a case here reaches the default branch, which
 * throws NoWhenBranchMatchedException instead of returning a value.
 */
package com.zenvebex.agsm.data.model;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.zenvebex.agsm.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BayUtils {

  @NotNull
  public static final String getGroupName(@NotNull Bay bay, @NotNull Context context) {
    // A null bay or context fails these checks before the switch is reached.
    Intrinsics.checkNotNullParameter(bay, "<this>");
    Intrinsics.checkNotNullParameter(context, "context");
    String text;
    switch (bay.getBayType()) {
      case TYPE_UNKNOWN:
        text = context.getString(R.string.bay_group_unknown);
        // Fails fast if getString ever yields null, keeping the @NotNull return contract.
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_group_unknown)");
        break;
      case TYPE_1:
      case TYPE_2:
      case TYPE_3:
      case TYPE_4:
      case TYPE_5:
      case TYPE_6:
        text = context.getString(R.string.bay_group_car);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_group_car)");
        break;
      case TYPE_7:
        text = context.getString(R.string.bay_group_schuko);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_group_schuko)");
        break;
      default:
        // Reached only by a BayType constant with no case above; all eight current constants have
        // one.
        throw new NoWhenBranchMatchedException();
    }

    return text;
  }

  @NotNull
  public static final String getHtmlDescription(@NotNull Bay bay, @NotNull Context context) {
    Intrinsics.checkNotNullParameter(bay, "<this>");
    Intrinsics.checkNotNullParameter(context, "context");
    String text;
    switch (bay.getBayType()) {
      case TYPE_UNKNOWN:
        text = context.getString(R.string.bay_html_unknown);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_html_unknown)");
        break;
      case TYPE_1:
        text = context.getString(R.string.bay_html_1);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_html_1)");
        break;
      case TYPE_2:
        text = context.getString(R.string.bay_html_2);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_html_2)");
        break;
      case TYPE_3:
        text = context.getString(R.string.bay_html_3);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_html_3)");
        break;
      case TYPE_4:
        text = context.getString(R.string.bay_html_4);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_html_4)");
        break;
      case TYPE_5:
        text = context.getString(R.string.bay_html_5);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_html_5)");
        break;
      case TYPE_6:
        text = context.getString(R.string.bay_html_6);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_html_6)");
        break;
      case TYPE_7:
        text = context.getString(R.string.bay_html_7);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_html_7)");
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    return text;
  }

  @DrawableRes
  public static final int getGroupIconRes(@NotNull Bay bay) {
    final int icon;
    switch (bay.getBayType()) {
      case TYPE_UNKNOWN:
        icon = 0;
        break;
      case TYPE_1:
      case TYPE_2:
      case TYPE_3:
      case TYPE_4:
      case TYPE_5:
      case TYPE_6:
        icon = R.drawable.ic_station_bay_type_car;
        break;
      case TYPE_7:
        icon = R.drawable.ic_station_bay_type_port;
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    return icon;
  }

  @DrawableRes
  public static final int getDarkIconRes(@NotNull Bay bay) {
    Intrinsics.checkNotNullParameter(bay, "bay");
    int icon;
    switch (bay.getBayType()) {
      case TYPE_UNKNOWN:
        icon = 0;
        break;
      case TYPE_1:
      case TYPE_2:
      case TYPE_3:
      case TYPE_4:
      case TYPE_5:
      case TYPE_6:
        icon = R.drawable.ic_station_bay_type_car_dark;
        break;
      case TYPE_7:
        icon = R.drawable.ic_station_bay_type_port_dark;
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    return icon;
  }

  @NotNull
  public static final String getPositionText(@NotNull Bay bay, @NotNull Context context) {
    Intrinsics.checkNotNullParameter(bay, "<this>");
    Intrinsics.checkNotNullParameter(context, "context");
    return context.getString(R.string.bay_position) + bay.getPosition();
  }

  @NotNull
  public static final String getSubtitle(@NotNull Bay bay, @NotNull Context context) {
    Intrinsics.checkNotNullParameter(bay, "<this>");
    Intrinsics.checkNotNullParameter(context, "context");
    String text;
    switch (bay.getBayType()) {
      case TYPE_UNKNOWN:
        text = context.getString(R.string.bay_subtitle_unknown);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_subtitle_unknown)");
        break;
      case TYPE_1:
        text = context.getString(R.string.bay_subtitle_1);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_subtitle_1)");
        break;
      case TYPE_2:
        text = context.getString(R.string.bay_subtitle_2);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_subtitle_2)");
        break;
      case TYPE_3:
        text = context.getString(R.string.bay_subtitle_3);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_subtitle_3)");
        break;
      case TYPE_4:
        text = context.getString(R.string.bay_subtitle_4);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_subtitle_4)");
        break;
      case TYPE_5:
        text = context.getString(R.string.bay_subtitle_5);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_subtitle_5)");
        break;
      case TYPE_6:
        text = context.getString(R.string.bay_subtitle_6);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_subtitle_6)");
        break;
      case TYPE_7:
        text = context.getString(R.string.bay_subtitle_7);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_subtitle_7)");
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    return text;
  }

  @NotNull
  public static final String getTypeName(@NotNull Bay bay, @NotNull Context context) {
    Intrinsics.checkNotNullParameter(bay, "<this>");
    Intrinsics.checkNotNullParameter(context, "context");
    String text;
    switch (bay.getBayType()) {
      case TYPE_UNKNOWN:
        text = context.getString(R.string.bay_type_unknown);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_type_unknown)");
        break;
      case TYPE_1:
        text = context.getString(R.string.bay_type_1);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_type_1)");
        break;
      case TYPE_2:
        text = context.getString(R.string.bay_type_2);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_type_2)");
        break;
      case TYPE_3:
        text = context.getString(R.string.bay_type_3);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_type_3)");
        break;
      case TYPE_4:
        text = context.getString(R.string.bay_type_4);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_type_4)");
        break;
      case TYPE_5:
        text = context.getString(R.string.bay_type_5);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_type_5)");
        break;
      case TYPE_6:
        text = context.getString(R.string.bay_type_6);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_type_6)");
        break;
      case TYPE_7:
        text = context.getString(R.string.bay_type_7);
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.bay_type_7)");
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    return text;
  }
}
