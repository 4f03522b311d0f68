/*
 * Lets a user ask for account recovery by email. The send button reads and trims the address,
 * validates it, and then calls ApiClient.recover inside loader.load, which is bound to the scroll
 * and loader views in onCreate. After the call returns, a toast confirms the request and the
 * activity closes.
 */
package com.zenvebex.agsm.ui.signin

import android.os.Bundle
import android.util.Patterns
import android.widget.Toast
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityRecoverBinding
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import kotlinx.coroutines.launch

class RecoverActivity : BaseActivity() {
    private lateinit var binding: ActivityRecoverBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecoverBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loader.setViews(binding.scrollView, binding.loaderView)
        binding.sendButton.setOnClickListener { sendRecovery() }
        checkWiFiUnlock()
    }

    private fun sendRecovery() = launch {
        val email = binding.emailInput.text.toString().trim()

        // An empty or malformed address puts an inline error on the email layout and returns
        // before any request is made.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            binding.emailLayout.error = getString(R.string.error_signin_email)
            return@launch
        }

        // The toast and finish follow ApiClient.recover in sequence, so if that call throws,
        // neither runs.
        loader.load {
            ApiClient.recover(email)
            Toast.makeText(
                this@RecoverActivity,
                R.string.activity_recover_request_sent,
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }
}
