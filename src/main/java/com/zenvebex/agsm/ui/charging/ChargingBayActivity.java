package com.zenvebex.agsm.ui.charging;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.zenvebex.agsm.binding.ChargingBayBinding;
import com.zenvebex.agsm.data.model.Bay;
import com.zenvebex.agsm.data.model.BayUtilsKt;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChargingBayActivity extends BaseActivity {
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
            intent.putExtra("bay", bay);
            return intent;
        }
    }

    private static final void closeActivity(ChargingBayActivity chargingBayActivity, View view) {
        Intrinsics.checkNotNullParameter(chargingBayActivity, "this$0");
        chargingBayActivity.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ChargingBayBinding inflate = ChargingBayBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "it");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        Bay bay = (Bay) getIntent().getParcelableExtra("bay");
        if (bay != null) {
            ChargingBayBinding chargingBayBinding = this.binding;
            if (chargingBayBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                chargingBayBinding = null;
            }
            chargingBayBinding.imageView.setImageResource(BayUtilsKt.getDarkIconRes(bay));
            ChargingBayBinding chargingBayBinding2 = this.binding;
            if (chargingBayBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                chargingBayBinding2 = null;
            }
            chargingBayBinding2.imageView.setEnabled(false);
            ChargingBayBinding chargingBayBinding3 = this.binding;
            if (chargingBayBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                chargingBayBinding3 = null;
            }
            chargingBayBinding3.subtitleView.setText(BayUtilsKt.getSubtitle(bay, this));
            if (Build.VERSION.SDK_INT >= 24) {
                ChargingBayBinding chargingBayBinding4 = this.binding;
                if (chargingBayBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    chargingBayBinding4 = null;
                }
                chargingBayBinding4.htmlView.setText(Html.fromHtml(BayUtilsKt.getHtmlDescription(bay, this), 0));
            } else {
                ChargingBayBinding chargingBayBinding5 = this.binding;
                if (chargingBayBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    chargingBayBinding5 = null;
                }
                chargingBayBinding5.htmlView.setText(Html.fromHtml(BayUtilsKt.getHtmlDescription(bay, this)));
            }
        }
        ChargingBayBinding chargingBayBinding6 = this.binding;
        if (chargingBayBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            chargingBayBinding6 = null;
        }
        chargingBayBinding6.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChargingBayActivity.closeActivity(ChargingBayActivity.this, view);
            }
        });
    }
}
