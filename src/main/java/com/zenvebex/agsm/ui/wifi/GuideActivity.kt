/*
 * Shows the static Wi-Fi guide layout with the Wi-Fi icon as the toolbar title and an up button,
 * and does nothing else.
 */
package com.zenvebex.agsm.ui.wifi

import android.os.Bundle
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.WifiGuideBinding
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity

class GuideActivity : BaseActivity() {

    private lateinit var binding: WifiGuideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WifiGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitleDrawable(R.drawable.ic_toolbar_wifi)
        enableHomeUp()
    }
}
