/*
 * Displays a guide screen whose one control reports acceptance. Pressing the guide button finishes
 * with RESULT_OK and no data intent. Leaving the screen any other way returns the default
 * RESULT_CANCELED.
 */
package com.zenvebex.agsm.ui.charging;

import android.os.Bundle;
import android.view.View;

import com.zenvebex.agsm.binding.ChargingGuideBinding;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChargingGuideActivity extends BaseActivity {
    private ChargingGuideBinding binding;

    /**
     * The click listener calls this static helper with the activity instance, and the result is
     * set before finish so that the caller receives it.
     */
    private static final void finishWithResult(ChargingGuideActivity chargingGuideActivity, View view) {
        Intrinsics.checkNotNullParameter(chargingGuideActivity, "this$0");
        chargingGuideActivity.setResult(RESULT_OK);
        chargingGuideActivity.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ChargingGuideBinding inflate = ChargingGuideBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "it");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        binding.guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChargingGuideActivity.finishWithResult(ChargingGuideActivity.this, view);
            }
        });
    }
}
