package com.zenvebex.agsm.ui.privacy

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityPrivacyBinding
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import java.util.Locale

/**
 * The privacy policy, the same page sign-up links to: in Italian on an Italian device and in
 * English on any other. The progress bar shows until the page has loaded; Close leaves.
 */
class PrivacyActivity : BaseActivity() {

    private lateinit var binding: ActivityPrivacyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        enableHomeUp()
        setTitle(R.string.activity_privacy_title)

        binding.closeButton.setOnClickListener { finish() }

        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
            }
        }
        val url = if (Locale.getDefault().language == "it") PRIVACY_URL else PRIVACY_URL_EN
        binding.webView.loadUrl(url)
    }

    companion object {
        const val PRIVACY_URL = "https://city-guide.example/privacy-android.html"
        const val PRIVACY_URL_EN = "https://city-guide.example/en/privacy-android.html"
    }
}
