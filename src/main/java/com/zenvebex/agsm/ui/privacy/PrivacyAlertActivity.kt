package com.zenvebex.agsm.ui.privacy

import android.app.Activity
import android.os.Bundle
import com.zenvebex.agsm.binding.ActivityPrivacyAlertBinding
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity

/**
 * The privacy alert the home screen opens on the first start. Accepting closes it with RESULT_OK;
 * cancelling refuses the policy, closes it with RESULT_CANCELED and leaves the app.
 */
class PrivacyAlertActivity : BaseActivity() {

    private lateinit var binding: ActivityPrivacyAlertBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPrivacyAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.confirmButton.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        binding.cancelButton.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finishAffinity()
        }
    }
}
