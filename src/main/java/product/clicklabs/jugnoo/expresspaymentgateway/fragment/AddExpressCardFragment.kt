/*
 * Runs the add-card step inside a WebView: once the view model publishes a redirect URL, the page
 * loads, and each URL the WebView is about to follow is matched against fixed success, error and
 * pending pages. A match shows an alert whose button sets the host activity's result from
 * WalletAddMoneyState and finishes the activity. The WebView client calls back into the fragment
 * through onRedirect, which is why it is built with the fragment itself. Back handling is a
 * two-step confirm: the first call asks, and OK sets resultOk and calls again to finish with
 * RESULT_OK.
 */
package product.clicklabs.jugnoo.expresspaymentgateway.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import dropyn.mobile.app.R

import dropyn.mobile.app.R as AppR
import product.clicklabs.jugnoo.expresspaymentgateway.fragment.viewmodel.AddExpressCardViewModel
import product.clicklabs.jugnoo.utils.DialogPopup
import product.clicklabs.jugnoo.utils.Log
import product.clicklabs.jugnoo.utils.Utils
import product.clicklabs.jugnoo.wallet.models.WalletAddMoneyState

class AddExpressCardFragment : Fragment() {

    /**
     * Created lazily on first use, which is in onActivityCreated, and scoped to this fragment.
     */
    private val viewModel: AddExpressCardViewModel by lazy {
        ViewModelProviders.of(this).get(AddExpressCardViewModel::class.java)
    }

    lateinit var mView: View

    /**
     * Set only by the abort dialog's OK, so the re-entrant onBackPressed call skips the dialog and
     * finishes; it is reset to false before finishing.
     */
    private var resultOk = false
    /**
     * Matched by substring in onRedirect, so a redirect with query text appended after this
     * address still counts.
     */
    private val errorUrl = "https://panel.example/superadmin-test/app/pages/error.html"
    private val successUrl =
        "https://panel.example/superadmin-test/app/pages/success.html"
    private val pendingUrl =
        "https://panel.example/superadmin-test/app/pages/pending.html"

    /**
     * Runs on every loadPage, so each load reapplies these settings and installs a fresh client
     * and chrome client on the same WebView; JavaScript, DOM storage and multiple windows are
     * switched on for the hosted card page.
     */
    private fun setupWebView() {
        val webView: WebView = requireView().findViewById(AppR.id.mWebviewExpress)

        val webSettings: WebSettings = webView.settings
        //enable javascipt
        webSettings.javaScriptEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = true
        webSettings.domStorageEnabled = true
        val progressBar: ProgressBar = requireView().findViewById(AppR.id.mProgressBarView)

        webView.webViewClient = webviewclientExpress(webView, progressBar, this)
        webView.webChromeClient = WebChromeClient()
    }

    /**
     * Bridges page events to the fragment's progress bar and to its redirect handling.
     */
    class webviewclientExpress(private val mWebviewExpress: WebView, private val mProgressBarView: ProgressBar, private val pAddExpressCardFragment: AddExpressCardFragment) : WebViewClient() {

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // The bar hides only once progress passes 50, e.g. a finish reported at 40 leaves it
            // showing until a later finish event.
            if (mWebviewExpress.progress > 50) {

                mProgressBarView.visibility = View.GONE
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            // Every new page, including each redirect hop, shows the bar again.
            mProgressBarView.visibility = View.VISIBLE


        }


        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            errorCode: WebResourceError?
        ) {
            // Errors are only logged before the default handling; no result is set for the
            // activity here.
            Log.e("onReceivedError url", "== errorCode=$errorCode")
            super.onReceivedError(view, request, errorCode)

        }

        /**
         * Returning false lets the WebView go on loading the URL itself; onRedirect only reacts to
         * it with a popup.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            pAddExpressCardFragment.onRedirect(url!!)
            return false
        }

    }


    /**
     * A null URL and any exception thrown while loading both end in the same generic error toast
     * instead of propagating to the caller.
     */
    private fun loadPageSafely(url: String?) {
        try {
            if (url != null) {
                loadPage(url)
            } else {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Utils.showToast(
                context,
                getString(R.string.some_error_occured)
            )
        }
    }

    private fun loadPage(url: String) {
        setupWebView()
        requireView().findViewById<WebView>(AppR.id.mWebviewExpress).loadUrl(url)
    }


    /**
     * Conditions are checked in order and the first substring match wins; a URL matching none of
     * the three does nothing, and any exception here is printed and swallowed.
     */
    private fun onRedirect(url: String) {
        try {
            Log.e("url", "=$url")


            when {


                url.contains(successUrl) -> {
                    DialogPopup.alertPopupWithListener(
                        activity,
                        "",
                        getString(R.string.paystack_add_card_success),
                        View.OnClickListener {
                            val intent = Intent()
                            this.activity!!.setResult(WalletAddMoneyState.SUCCESS.getOrdinal(), intent)

                            this.activity!!.finish()
                        }
                    )
                }
                url.contains(errorUrl) -> {
                    DialogPopup.alertPopupWithListener(
                        activity,
                        "",
                        getString(R.string.paystack_add_card_failure),
                        View.OnClickListener {
                            val intent = Intent()
                            this.activity!!.setResult(WalletAddMoneyState.FAILURE.getOrdinal(), intent)

                            this.activity!!.finish()
                        }
                    )
                }

                // The pending page ends with the same FAILURE ordinal as the error page and
                // differs only in its message.
                url.contains(pendingUrl) -> {
                    DialogPopup.alertPopupWithListener(
                        activity,
                        "",
                        getString(R.string.pending_card_verification),
                        View.OnClickListener {
                            val intent = Intent()
                            this.activity!!.setResult(WalletAddMoneyState.FAILURE.getOrdinal(), intent)

                            this.activity!!.finish()
                        }
                    )
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A plain method, not a Fragment override, so it runs only when the host calls it; Cancel just
     * closes the dialog and leaves the page as it is.
     */
    fun onBackPressed() {
        if (resultOk) {
            resultOk = false
            val intent = Intent()
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            return
        }
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setCancelable(false)

        // OK sets resultOk and recurses; the second pass sees the flag and finishes with
        // RESULT_OK, so no second dialog appears.
        alertDialog.setMessage(resources.getString(R.string.wallet_abort_transaction_alert)).setPositiveButton(resources.getString(R.string.ok))
        { dialog, which ->
            resultOk = true
            dialog.dismiss()
            onBackPressed()
        }
        alertDialog.setNegativeButton(resources.getString(R.string.cancel),
            { dialog, which ->
                dialog.dismiss()
            })
        alertDialog.show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to the view lifecycle, so updates stop once the view is destroyed; null or empty
        // URLs are skipped.
        viewModel.getRedirectUrlLive().observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(url: String?) {
                if (url != null && url.isNotEmpty()) {
                    loadPageSafely(url)
                }
            }
        })
        // Requested only after the observer is attached, so the resulting URL has somewhere to go.
        viewModel.requestRedirectUrl()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.add_express_card_fragment, container, false)

        return mView
    }

    override fun onDestroyView() {
        // Cache and history are cleared and the WebView destroyed before super, while the view can
        // still be found; the view may already be null, hence the safe calls.
        view?.findViewById<WebView>(AppR.id.mWebviewExpress)?.apply {
            clearCache(true)
            clearHistory()
            destroy()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        fun newInstance() =
            AddExpressCardFragment()
    }
}
