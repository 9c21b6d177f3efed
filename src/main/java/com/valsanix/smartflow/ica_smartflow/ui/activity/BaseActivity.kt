/*
 * Base class for the app's activities: it gives them a logger, wraps each activity's context for
 * locale and ViewPump inflation, and keeps a CompositeDisposable that onDestroy disposes. The
 * announcement flow starts in getAnnouncement, which builds a request, runs it on an IO thread and
 * switches to the main thread. On success it hands the text to showAnnouncement, and on error it
 * calls onDismiss directly, so the caller's continuation runs on either path. The subscription
 * lives in compositeDisposable, so destroying the activity cancels a pending request.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import com.valsanix.smartflow.ica_smartflow.edeInterface.EDEInterface
import com.valsanix.smartflow.ica_smartflow.utils.Enums
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils
import com.idemia.eac.R
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class BaseActivity : AppCompatActivity() {
    protected val logger = Logger.getLogger(javaClass)

    protected val compositeDisposable = CompositeDisposable()

    /**
     * The locale wrapper is applied first and ViewPump wraps that result, so views inflate against
     * the localized context.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
            ViewPumpContextWrapper.wrap(LocaleUtils.getLocaleWrappedContext(newBase!!))
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, the container disposes anything added to it at once, so a late
        // getAnnouncement call on a destroyed activity does nothing.
        compositeDisposable.dispose()
    }

    /**
     * Chosen by parameter type: Enums.TextMapping values go through LanguageMapper with
     * baseContext, while resource IDs still reach the platform getString. Surrounding whitespace
     * is trimmed.
     */
    fun getString(textMapping: Enums.TextMapping): String =
        LanguageMapper.getMappedString(baseContext, textMapping).trim()

    fun openCustomTabs(url: String) {
        val uri = Uri.parse(url)
        val customTabsIntent = CustomTabsIntent.Builder().build()
        customTabsIntent.intent.data = uri
        startActivityForResult(customTabsIntent.intent, 4404)
    }


    /**
     * A getter, so each access builds a new Single with a fresh EDEInterface. The request inside
     * map runs only on subscription, on the scheduler chosen by subscribeOn.
     */
    private val announcementObservable: Single<String>
        get() =
            Single.just(EDEInterface()).map { edeInterface -> edeInterface.performGetNewAnnouncement(applicationContext) }.doOnSuccess { response ->
                logger.d("Response: $response")
            }

    @JvmOverloads
    fun getAnnouncement(onDismiss: () -> Unit = {}) {
        compositeDisposable.add(
            announcementObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        logger.e("Error getting announcements or there were no announcements at all", it)
                        onDismiss()
                    },
                    onSuccess = { showAnnouncement(it, onDismiss) })
        )
    }

    @JvmOverloads
    fun showAnnouncement(content: String, onDismiss: () -> Unit = {}) {
        val builder = AlertDialog.Builder(this, R.style.MyWarningDialog)

        val titleTv = TextView(this)
        // The title is bolded through an HTML string; flag 0 is Html.FROM_HTML_MODE_LEGACY.
        titleTv.text = Html.fromHtml("<b>${getString(R.string.announcment_title_attention)}</b>", 0)
        // Padding values are raw pixels, not dp, so spacing varies with screen density.
        titleTv.setPadding(30, 40, 10, 2)
        titleTv.gravity = Gravity.START
        titleTv.setTextColor(getColor(R.color.generic_text_color))
        titleTv.textSize = 18f

        builder.setCustomTitle(titleTv)

        // Inflated with a null parent because the dialog supplies its own container. The OK button
        // found below is wired only after show.
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_announcements, null)

        val tvAnnouncements = dialogView.findViewById<TextView>(R.id.tvAnnouncements)

        tvAnnouncements.text = Html.fromHtml(content, 0)
        val okBtn = dialogView.findViewById<Button>(R.id.btnOk)


        builder.setView(dialogView)
        val alert = builder.create()
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alert.window?.attributes?.gravity = Gravity.CENTER
        alert.show()

        // The listener is attached after show; every way of closing the dialog calls onDismiss
        // exactly once.
        alert.setOnDismissListener { onDismiss() }
        // OK only dismisses the dialog; the dismiss listener then calls onDismiss.
        okBtn.setOnClickListener {
            alert.dismiss()
        }
    }
}
