/*
 * A text-field look-alike that opens a dialog listing Answers and then shows the text of the
 * chosen one. The dialog, its binding and the RecyclerView adapter are built once in init. Row
 * taps and setSelection both push an Answer into the adapter's PublishSubject, and the subscriber
 * set up here writes that answer's text and dismisses the dialog. onClickSubject exposes the same
 * subject so callers can also react to selections. The disclaimer text comes from styled
 * attributes, and the hint falls back to a LanguageMapper string.
 */
package com.valsanix.smartflow.ica_smartflow.ui.view

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valsanix.smartflow.ica_smartflow.R.styleable
import com.valsanix.smartflow.ica_smartflow.databinding.DialogDisclaimerSelectionBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper
import com.idemia.eac.R
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject

class DisclaimerSelection(context: Context, set: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) : AppCompatTextView(context, set, defStyleAttr) {

    private val adapter = Adapter()

    /**
     * Delegates to the adapter's property, so outside subscribers share the stream that the
     * internal subscriber uses.
     */
    val onClickSubject by adapter::onClickSubject

    private val binding: DialogDisclaimerSelectionBinding

    val dialog: Dialog

    constructor(context: Context) : this(context, null, android.R.attr.editTextStyle)
    constructor(context: Context, set: AttributeSet?) : this(context, set, android.R.attr.editTextStyle)

    init {
        // This local shadows the dialog property, which is assigned only once the dialog has been
        // configured below.
        val dialog = Dialog(context)
        // The dialog content is inflated with the dialog's own inflater
        binding = DialogDisclaimerSelectionBinding.inflate(dialog.layoutInflater)
        this.dialog = dialog.apply {
            setContentView(binding.root)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.CENTER)
            // The 0.7 dim level only takes effect once FLAG_DIM_BEHIND is added on the next line.
            window?.attributes?.dimAmount = 0.7f
            window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            binding.btnCancel.setOnClickListener { dismiss() }
        }

        binding.recyclerView.adapter = adapter

        // A PublishSubject does not replay, so each subscriber only sees selections made after it
        // subscribed; this one exists from construction.
        adapter.onClickSubject.subscribeBy { answer: Answer ->
            text = answer.answerText
            dialog.dismiss()
        }

        val typedArray = context.theme.obtainStyledAttributes(set, styleable.DisclaimerSelection, defStyleAttr, 0)

        // The first styleable entry is used as plain text; the second is parsed as legacy-mode
        // HTML only when the first is absent, and if both are missing the disclaimer is null.
        binding.tvDisclaimer.text = typedArray.getString(0)
            ?: typedArray.getString(1)?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) }
        // Makes links in the parsed HTML clickable inside the dialog.
        binding.tvDisclaimer.movementMethod = LinkMovementMethod.getInstance()

        // A tap goes straight to the click listener that opens the dialog instead of taking focus.
        isFocusable = false
        // An XML hint is kept, and the localized select text is used only when none was set.
        hint = hint ?: LanguageMapper.getMappedString(context, TextMapping.SELECT_TEXT)
        backgroundTintList = context.getColorStateList(R.color.smartflow_yellow)

        setOnClickListener { this.dialog.show() }
    }

    /**
     * Replacing the list redraws every row through the adapter's setter.
     */
    fun setDataSet(dataSet: List<Answer>) {
        (binding.recyclerView.adapter as Adapter).dataSet = dataSet
    }

    /**
     * Emits the answer exactly as a tap would, so the text updates and the dialog closes; the
     * position must exist in the current list, for example setSelection(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    fun setSelection(position: Int) {
        (binding.recyclerView.adapter as Adapter).run {
            onClickSubject.onNext(dataSet[position])
        }
    }

    private class Adapter(dataSet: List<Answer> = listOf()) : RecyclerView.Adapter<Adapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(android.R.id.text1)
        }

        val onClickSubject = PublishSubject.create<Answer>()

        var dataSet = dataSet
            set(value) {
                field = value
                // The whole list is swapped, so every row is refreshed rather than only the
                // changed ones.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
                = LayoutInflater.from(parent.context).inflate(R.layout.single_line_list_item, parent, false).run { ViewHolder(this) }

        override fun getItemCount(): Int = dataSet.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val answer = dataSet[position]
            holder.textView.text = answer.answerText
            // Each bind captures its own Answer, so a recycled holder emits the answer it
            // currently shows.
            holder.textView.setOnClickListener { onClickSubject.onNext(answer) }
        }
    }
}
