package com.valsanix.smartflow.ica_smartflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.idemia.eac.R;
import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.database.Databasehelper;
import com.valsanix.smartflow.ica_smartflow.datamodels.Gender;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.DownloadCodesResponse;
import com.valsanix.smartflow.ica_smartflow.templates.ProfileTemplate;
import com.valsanix.smartflow.ica_smartflow.ui.activity.HelpMainActivity;
import com.valsanix.smartflow.ica_smartflow.ui.fragment.LanguageFragment;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** A pick in the language list sets the app locale, the locale rules, and help topics open their text. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndHelpTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void defaultLanguage() throws Exception {
        LocaleUtils.INSTANCE.setAppLocale(context, LocaleUtils.DEFAULT_LOCALE);
        java.lang.reflect.Field instance = Databasehelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((Databasehelper) instance.get(null)).close();
        instance.set(null, null);
    }

    @Test
    public void pickingALanguageSetsTheAppLocale() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LanguageFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.langauge_selector_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View malay = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("ms".equals(((Locale) row.getTag()).getLanguage())) {
                malay = row;
            } else if (row.getTag().equals(LocaleUtils.DEFAULT_LOCALE)) {
                assertFalse("the current language's row is not clickable", row.isClickable());
            }
        }
        assertNotNull(malay);
        assertTrue(malay.isClickable());
        // the Malay rows of the profile form's "Sex" label and of MALE, as the sync stores them
        ContentProviderManager.getInstance().upsertEdeCodes(context, UtilityFunctions.getGson().fromJson("{\"resultCode\":0,\"lastUpdated\":1,\"edeCodeRelations\":[],\"edeCodes\":["
                + "{\"code\":\"LID0000015\",\"codeDescr\":\"Jantina\",\"codeType\":\"LABEL_MS\",\"stat\":\"A\"},"
                + "{\"code\":\"M\",\"codeDescr\":\"LELAKI\",\"codeType\":\"GENDER_MS\",\"stat\":\"A\"}]}", DownloadCodesResponse.class)).blockingAwait();
        malay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !"LELAKI".equals(Gender.INSTANCE.get(Gender.Code.MALE, "")); i++) Thread.sleep(20);
        Question sex = ProfileTemplate.CreateProfile(context).getChapter().getQuestion(Enums.QuestionIdenfiers.SEX);
        assertEquals("Jantina", sex.getText());
        assertEquals("LELAKI", sex.getAnswers().get(1).getAnswerText());

        assertEquals("ms", LocaleUtils.INSTANCE.getCurrentAppLocale().getLanguage());
        assertFalse(LocaleUtils.isCurrentDefaultLanguage());
        assertEquals("LABEL_MS", LocaleUtils.appendLanguageTag("LABEL", LocaleUtils.INSTANCE.getCurrentAppLocale()));
        assertEquals("ms", context.getSharedPreferences("account_data", Context.MODE_PRIVATE).getString("APP_LOCALE", null));
    }

    @Test
    public void defaultLanguageHasNoTag() {
        assertTrue(LocaleUtils.isCurrentDefaultLanguage());
        assertEquals("LABEL", LocaleUtils.appendLanguageTag("LABEL", null));
        assertEquals("LABEL", LocaleUtils.appendLanguageTag("LABEL", Locale.ENGLISH));
        assertEquals("LABEL_ZH", LocaleUtils.appendLanguageTag("LABEL", Locale.CHINESE));
    }

    @Test
    public void helpTopicOpensItsTextAndBackReturns() {
        Intent intent = new Intent(context, HelpMainActivity.class);
        intent.putExtra("infoobject", new InfoHolder(-1, Enums.EnumMaps.HELP_MAIN));
        HelpMainActivity help = Robolectric.buildActivity(HelpMainActivity.class, intent).setup().get();
        assertNull("no title bar above its own header", help.getSupportActionBar());
        ListView topics = help.findViewById(R.id.help_topics);
        assertEquals(HelpMainActivity.Companion.getTOPICS().size(), topics.getAdapter().getCount());
        assertEquals("Getting started", topics.getAdapter().getItem(0));

        topics.performItemClick(null, 0, 0);
        Intent topic = shadowOf(help).getNextStartedActivity();
        HelpMainActivity text = Robolectric.buildActivity(HelpMainActivity.class, topic).setup().get();
        assertEquals(View.VISIBLE, text.findViewById(R.id.help_text_scroll).getVisibility());
        assertTrue(((TextView) text.findViewById(R.id.help_text)).getText().toString().startsWith("Create a profile"));

        text.findViewById(R.id.btn_back).performClick();
        assertTrue(text.isFinishing());
    }
}
