package com.valsanix.smartflow.ica_smartflow.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.databinding.ViewAppbarTopBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder
import com.valsanix.smartflow.ica_smartflow.utils.Enums.EnumMaps
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping

/**
 * Help. With InfoHolder HELP_MAIN it lists the help topics under their mapped titles; a topic opens
 * this screen again in HELP_TEXT_VIEW, showing the topic's text from assets/html/help/<topic>.html.
 */
class HelpMainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_help_main)
        val appbarTop = ViewAppbarTopBinding.bind(findViewById(R.id.appbar_top))
        // Back returns to the screen below: the topic list from a topic, else the screen that opened help.
        appbarTop.btnBack.setOnClickListener { finish() }

        // One class serves both modes. Without a HELP_TEXT_VIEW holder and a topic, the list is
        // shown.
        val infoHolder = intent.getParcelableExtra<InfoHolder>("infoobject")
        val topic = intent.getStringExtra(EXTRA_TOPIC)
        if (infoHolder?.screenMode == EnumMaps.HELP_TEXT_VIEW && topic != null) {
            // valueOf throws IllegalArgumentException for a name outside TextMapping. Topics come
            // only from TOPICS names, so they match.
            appbarTop.navigationpath.text = getString(TextMapping.valueOf(topic))
            // assets.open throws IOException when no asset bears the topic's name. Every TOPICS
            // entry therefore needs its html file.
            val html = assets.open("html/help/$topic.html").bufferedReader().use { it.readText() }
            // Html.fromHtml renders only simple tags.
            findViewById<TextView>(R.id.help_text).text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            findViewById<View>(R.id.help_topics).visibility = View.GONE
            findViewById<View>(R.id.help_text_scroll).visibility = View.VISIBLE
        } else {
            appbarTop.navigationpath.text = getString(TextMapping.HELP)
            val topics = findViewById<ListView>(R.id.help_topics)
            // Rows are listed in TOPICS order, so a row position indexes straight back into
            // TOPICS.
            topics.adapter = ArrayAdapter(this, R.layout.single_line_list_item, TOPICS.map { getString(it) })
            topics.setOnItemClickListener { _, _, position, _ ->
                val intent = Intent(this, HelpMainActivity::class.java)
                // A new instance is stacked on top, so Back from a topic finishes it and shows the
                // list again.
                intent.putExtra("infoobject", InfoHolder(-1, EnumMaps.HELP_TEXT_VIEW))
                intent.putExtra(EXTRA_TOPIC, TOPICS[position].name)
                startActivity(intent)
            }
        }
    }

    companion object {
        const val EXTRA_TOPIC = "helpTopic"

        /** The topics, by the TextMapping that names each; the asset of a topic bears its name. */
        val TOPICS = listOf(
            TextMapping.GETTING_STARTED,
            TextMapping.HELP_PROFILE_OPTION,
            TextMapping.HELP_MD_L1,
            TextMapping.HELP_MD_L2,
            TextMapping.HELP_MR_L1,
            TextMapping.HELP_COPY_DECLARATION,
            TextMapping.HELP_DELETING_DECLARATION,
            TextMapping.HELP_SEARCH_RECORD,
            TextMapping.HELP_VIEW_BARCODE,
            TextMapping.HELP_TERMS_OF_USE
        )
    }
}
