package com.zenvebex.agsm.ui.manifesto

import android.os.Bundle
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityManifestoBinding
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import java.util.Locale

/**
 * The manifesto page in the screen's own web view, in Italian on an Italian device and in English
 * on any other, as the privacy page is.
 */
class ManifestoActivity : BaseActivity() {

    private lateinit var binding: ActivityManifestoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityManifestoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        enableHomeUp()
        setTitle(R.string.menu_manifesto)

        val url = if (Locale.getDefault().language == "it") MANIFESTO_URL else MANIFESTO_URL_EN
        binding.webView.loadUrl(url)
    }

    companion object {
        const val MANIFESTO_URL = "https://city-guide.example/manifesto-android.html"
        const val MANIFESTO_URL_EN = "https://city-guide.example/en/manifesto-android.html"
    }
}
