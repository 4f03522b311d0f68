/*
 * Shows the details of one charging bay supplied by the caller. Callers build the launch intent
 * with createIntent, which stores the Bay as an extra under "bay". onCreate inflates the binding,
 * reads that extra back, and fills the icon, subtitle and HTML description through BayUtils. The
 * close button ends the screen without setting a result.
 */
package com.zenvebex.agsm.ui.charging;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.zenvebex.agsm.binding.ChargingBayBinding;
import com.zenvebex.agsm.data.model.Bay;
import com.zenvebex.agsm.data.model.BayUtils;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChargingBayActivity extends BaseActivity {
    /**
     * Companion holds the intent factory, and the static createIntent below forwards to it so Java
     * callers can call it without going through Companion.
     */
    public static final Companion Companion = new Companion(null);
    private ChargingBayBinding binding;

    public static Intent createIntent(Context context, Bay bay) {
        return Companion.createIntent(context, bay);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, Bay bay) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(bay, "bay");
            Intent intent = new Intent(context, ChargingBayActivity.class);
            // The key "bay" must match the key read in onCreate, and Bay must be parcelable for
            // getParcelableExtra to return it.
            intent.putExtra("bay", bay);
            return intent;
        }
    }

    /**
     * Finishes without calling setResult, so a caller waiting for a result receives
     * RESULT_CANCELED.
     */
    private static final void closeActivity(ChargingBayActivity chargingBayActivity, View view) {
        Intrinsics.checkNotNullParameter(chargingBayActivity, "this$0");
        chargingBayActivity.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // binding is assigned before any view is touched, and every later view access goes through
        // it.
        ChargingBayBinding inflate = ChargingBayBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "it");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        Bay bay = getIntent().getParcelableExtra("bay");
        // Without a bay extra, the views keep their layout defaults, but the close button below is
        // still wired.
        if (bay != null) {
            binding.imageView.setImageResource(BayUtils.getDarkIconRes(bay));
            binding.imageView.setEnabled(false);
            binding.subtitleView.setText(BayUtils.getSubtitle(bay, this));
            // FROM_HTML_MODE_LEGACY exists only from API 24, so older releases use the
            // single-argument overload, which parses the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.htmlView.setText(Html.fromHtml(BayUtils.getHtmlDescription(bay, this), Html.FROM_HTML_MODE_LEGACY));
            } else {
                binding.htmlView.setText(Html.fromHtml(BayUtils.getHtmlDescription(bay, this)));
            }
        }
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChargingBayActivity.closeActivity(ChargingBayActivity.this, view);
            }
        });
    }
}
