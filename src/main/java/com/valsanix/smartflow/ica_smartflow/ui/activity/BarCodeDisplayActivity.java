/*
 * Shows one page per stored travel declaration, with the traveller's name, passport answer and
 * arrival date and a Code 128 barcode of the declaration's DeNo value, plus a spinner to switch
 * between declarations or group members. onCreate reads an InfoHolder from the intent, and its
 * screen mode steers almost every method. An AsyncTask loads the declarations off the main thread
 * in createORObject, then builds the views in initialiseView on the main thread. Pages are
 * inflated lazily by createDataLayout and cached in chaptersMap, while selectedDeclarationIndex
 * tells setQRData and the extend dialog which declaration is current. Leaving may first show a web
 * feedback page when the stored submission count is 1; the footer, back, next and close buttons
 * set flags that navigateToOtherPages reads to pick the next activity.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.services.ExtendService;
import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.Logger;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BarCodeDisplayActivity extends BaseActivity {
    private static final Logger log = Logger.getLogger(BarCodeDisplayActivity.class);

    /**
     * Holds the screen mode and the declaration IDs or unique code passed in the "infoobject"
     * extra. It stays null when the intent carries no extras, and every method that switches on
     * the screen mode needs it set.
     */
    InfoHolder infoHolderMain = null;
    private ImageButton closeBtn;
    private ImageButton nextBtn;
    private ImageButton backBtn;
    private Button btnExtend;
    /**
     * Set only by the header back button; navigateToOtherPages checks it first, so after the
     * feedback page the close or next button returns to the list instead of following a footer
     * choice.
     */
    boolean isBackButtonPressed = false;
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Footer flags, all rewritten together by setfooterView so at most one is true per tap;
     * navigateToOtherPages checks them in the order home, barcode, language, help.
     */
    boolean isHomeButtonPressed;
    boolean isLanguageButtonPressed;
    boolean isHelpButtonPressed;
    boolean isBarCodeButtonPressed;
    /**
     * True once showFeedback has replaced the content; after that, next and close skip the
     * submission count check and navigate straight away.
     */
    boolean isfeedBackButtonPressed;
    LayoutInflater layoutInflater;
    /**
     * Assigned the image view of the last barcode bitmap that finished rendering.
     */
    ImageView qrImage;

    /**
     * Registered in onCreate and unregistered in onDestroy; null means not registered, which keeps
     * either step from running twice.
     */
    private ResultReceiver mReceiver = null;

    private TextView profileView;
    View fullPageContentLayout;
    ScrollView scrollContentLayout;
    RelativeLayout myheaderViewLayout;
    RelativeLayout currentView = null;
    /**
     * Cache key of the page to show, built as chapterClassId + "#" + index into
     * declarationObjects, so a declaration at index 2 whose chapter class ID is 5 has the key
     * "5#2".
     */
    String selectedChapter = "";
    /**
     * Page cache keyed like selectedChapter; a page is inflated once per key and reused on later
     * spinner selections, and the map keeps insertion order.
     */
    LinkedHashMap<String, RelativeLayout> chaptersMap = new LinkedHashMap<>();
    private Spinner qr_spinner;
    private TextView nameText;
    private TextView passportText;
    private TextView denoText;
    private TextView tripText;
    private TextView freetext;
    /**
     * Index into declarationObjects of the current declaration. createDataLayout sets it before
     * calling setQRData, which reads it, and the extend dialog reads it again when Yes is clicked.
     */
    int selectedDeclarationIndex=0;
    /**
     * Declarations this screen shows, filled on the background thread by createORObject; in the
     * group modes they are ordered by group member.
     */
    TripListDataModel declarationObjects = new TripListDataModel();
    /**
     * Groups whose members label the spinner in the group modes.
     */
    GroupListDataModel groupList = new GroupListDataModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_dislay_view);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation);
        qr_spinner = (Spinner) findViewById(R.id.qr_spinner);
        // The intent must be read before the receiver is registered, because the intent filter
        // depends on the screen mode.
        getDataFromIntent();
        registerDataReceiver();
        // createDataLayout needs this inflater; it must be set before the load below finishes and
        // initialiseView runs.
        layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createBarCodeData();
    }



    /**
     * Registers once. Every screen listens for the close broadcast, and three preview modes also
     * add a declaration-list action to the filter, although ResultReceiver acts only on the close
     * action. Passing the permission string means only senders holding that permission can deliver
     * to this receiver.
     */
    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.killYourselfNow");
            switch (infoHolderMain.getScreenMode()) {
                case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
                case DECLARATION_PREVIEW_MODE_UPDATE_SCREEN:
                case GROUP_DECLARATION_PREVIEW_MODE:
                    intentFilter.addAction("filterbrUI.qrdeclarationList");
            }
            registerReceiver(mReceiver, intentFilter, "com.idemia.eac.permission.BCSR", null);
        }
    }
    /**
     * Unregisters and clears the field so a second call does nothing.
     */
    private void clearReceivers() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
                // UtilityFunctions holds the progress dialog globally, so it is hidden here only
                // when this activity owns it; a dialog of another screen is left alone.
                if (UtilityFunctions.isProgressDialogVisible() && UtilityFunctions.m_context.equals(this)) {
                    showHideProgress(false,false);

                }
            clearReceivers();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, marking each key-down as handled; back is routed to
        // onBackButtonPressed, which reopens the matching list after a delay.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackButtonPressed(true);
        }
        return true;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, so view lookups and showHideProgress
     * stay there while only createORObject runs in doInBackground.
     */
    public void createBarCodeData(){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // These views must be found before showHideProgress, which hides them and would
                // otherwise hit null fields.
                myheaderViewLayout = (RelativeLayout)findViewById(R.id.myheader_layout);
                scrollContentLayout = (ScrollView) findViewById(R.id.content_form_scroll);
                fullPageContentLayout = findViewById(R.id.content_layout);
                // A progress dialog still owned by another screen is cancelled first, so this
                // screen's dialog replaces it.
                if (UtilityFunctions.isProgressDialogVisible() && UtilityFunctions.m_context != BarCodeDisplayActivity.this)
                    UtilityFunctions.cancelProgressDialog(UtilityFunctions.m_context);
                showHideProgress(true, false);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                createORObject();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // initialiseView runs only after createORObject has filled declarationObjects and
                // groupList.
                initialiseView();
                showHideProgress(false, false);
            }
        }.execute();
    }

    void getDataFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            infoHolderMain = getIntent().getParcelableExtra("infoobject");
        }
    }

    /**
     * Showing hides the footer, header and content behind a progress dialog, using the first text
     * mapping as the message if one is given. isDelay matters only when hiding: it waits 500 ms
     * before restoring the views, so showHideProgress(true, true) behaves like
     * showHideProgress(true, false). The header and content fields must already be found.
     */
    void showHideProgress(boolean doshow,boolean isDelay, Enums.TextMapping... text) {
        if (doshow) {
            bottomNavigationBar.setVisibility(View.INVISIBLE);
            myheaderViewLayout.setVisibility(View.INVISIBLE);
            fullPageContentLayout.setVisibility(View.GONE);
            if (text != null && text.length > 0)
                UtilityFunctions.showProgressDialog(this, "", getString(text[0]), true, null);
            else
                UtilityFunctions.showProgressDialog(this, "", "", true, null);

        } else {
            if (isDelay) {
                // The no-argument Handler binds to the calling thread's looper, so this branch
                // must run on a thread that has one, such as the main thread.
                new Handler().postDelayed(()-> {

                        bottomNavigationBar.setVisibility(View.VISIBLE);
                        myheaderViewLayout.setVisibility(View.VISIBLE);
                        fullPageContentLayout.setVisibility(View.VISIBLE);

                        UtilityFunctions.cancelProgressDialog(BarCodeDisplayActivity.this);

                },500);
            } else {
                bottomNavigationBar.setVisibility(View.VISIBLE);
                myheaderViewLayout.setVisibility(View.VISIBLE);
                fullPageContentLayout.setVisibility(View.VISIBLE);
                UtilityFunctions.cancelProgressDialog(BarCodeDisplayActivity.this);
            }
        }
    }

    /**
     * Sets up the header, footer and spinner, shows the first page and wires the buttons; it must
     * run on the main thread after createORObject has loaded the data.
     */
    void initialiseView() {
        /*our header*/
        myheaderViewLayout = (RelativeLayout) findViewById(R.id.myheader_layout);
        profileView = (TextView) myheaderViewLayout.findViewById(R.id.navigationpath);
        profileView.setText(getString(Enums.TextMapping.BARCODE_TEXT));
        backBtn = (ImageButton)myheaderViewLayout.findViewById(R.id.btn_back);
        nextBtn = (ImageButton)myheaderViewLayout.findViewById(R.id.btn_next);

        closeBtn = (ImageButton)myheaderViewLayout.findViewById(R.id.btn_close);
        // The switch after the spinner setup decides the next button's final visibility.
        switch (infoHolderMain.getScreenMode()){
            case CREATE_GROUP_VIEW_BARCODE_MODE:
            case CREATE_DECLARATION_VIEW_BARCODE_MODE:
                nextBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                nextBtn.setVisibility(View.VISIBLE);
        }

        setfooterView();
        scrollContentLayout = (ScrollView)findViewById(R.id.content_form_scroll);
        fullPageContentLayout = findViewById(R.id.content_layout);

        /*app data*/
        createSpinnerLayout();
        // Clearing first keeps exactly one page inside the scroll view.
        scrollContentLayout.removeAllViews();
        // selectedChapter holds the key last written by createSpinnerLayout: the last matched
        // declaration in the group modes, or declaration 0 in the single-declaration modes.
        currentView = chaptersMap.get(selectedChapter);
        scrollContentLayout.addView(currentView);


        // Final rule for the next button: hidden in the three barcode-viewing modes, shown in
        // every other mode.
        switch (infoHolderMain.getScreenMode())
        {
            case VIEW_BARCODE_MODE:
            case CREATE_GROUP_VIEW_BARCODE_MODE:
            case CREATE_DECLARATION_VIEW_BARCODE_MODE:
                nextBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                nextBtn.setVisibility(View.VISIBLE);
        }

        // Shared by next and close. Before feedback has been shown, a stored submission count of
        // exactly 1 opens the feedback page instead of leaving. Any other count, including the
        // default 0 when nothing is stored, shows the progress dialog and navigates. Once feedback
        // is showing the count is not checked again.
        View.OnClickListener listenerObj = v -> {
            /*clean up - Not Navigating from feedback*/
            if(!isfeedBackButtonPressed) {
                SharedPreferences userDetailsPreference = getSharedPreferences("account_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor userDetailsPrefEditor = userDetailsPreference.edit();
                int noOfSub = userDetailsPreference.getInt("NUMBEROFSUB", 0);
                if (noOfSub == 1) {
                    showfeedbackAndResetNoOfSub(userDetailsPrefEditor, noOfSub);
                } else {
                    // The delay flag has no effect when showing the dialog; it only matters when
                    // hiding.
                    showHideProgress(true, true);
                    navigateToOtherPages();
                }
            }else{
                showHideProgress(true, true);
                navigateToOtherPages();
            }
        };
        nextBtn.setOnClickListener(listenerObj);
        closeBtn.setOnClickListener(listenerObj);
        // Marks back as pressed so that, if feedback is shown first, closing it returns to the
        // list; the three barcode-viewing modes never show feedback from this button.
        backBtn.setOnClickListener(v -> {
            isBackButtonPressed = true;
            switch (infoHolderMain.getScreenMode())
            {
                case VIEW_BARCODE_MODE:
                case CREATE_GROUP_VIEW_BARCODE_MODE:
                case CREATE_DECLARATION_VIEW_BARCODE_MODE:
                    onBackButtonPressed(true);
                    break;
                default:
                    SharedPreferences userDetailsPreference = getSharedPreferences("account_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor userDetailsPrefEditor = userDetailsPreference.edit();
                    int noOfSub = userDetailsPreference.getInt("NUMBEROFSUB", 0);
                    if (noOfSub == 1) {
                        showfeedbackAndResetNoOfSub(userDetailsPrefEditor, noOfSub);
                    } else {
                        onBackButtonPressed(true);
                    }
                    break;
            }
            });


    }

    /**
     * Builds the spinner labels and caches one layout per declaration, keyed by its chapter class
     * ID and its place in the list, the key the spinner's selection looks up.
     */
    void createSpinnerLayout() {

        // Spinner labels, and at the same positions the declarationObjects index that each label
        // opens; -1 marks a label with no declaration.
        List<String> visitedTrips=new ArrayList<>();
        List<Integer> labelDeclarationIndex = new ArrayList<>();
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_GROUP_VIEW_BARCODE_MODE:
            case GROUP_DECLARATION_QR_PREVIEW_MODE:
                // Group modes give one label per member of every group. A member's label maps to
                // its first declaration with the same profile ID, and the page of each matching
                // declaration is built up front. Example: members A (profile 7) and B (profile 9)
                // with declarations [profile 9, profile 7] give labels [A, B] and indices [1, 0],
                // and selectedChapter ends on the key ending in "#0", the last match made.
                for(int i=0; i < groupList.getListData().size(); i++){
                       GroupTravellerDataModel groupTravellerDataModel =  groupList.getListData().get(i);

                       MemberListDataModel memberListDataModel =  groupTravellerDataModel.getMemberListDataModel();

                       for(int j=0; j < memberListDataModel.getMemberListData().size(); j++){

                           String profileName = memberListDataModel.getMemberListData().get(j).getMemberName();
                           int profileId = memberListDataModel.getMemberListData().get(j).getProfileId();

                           visitedTrips.add(profileName);
                           // Placeholder replaced by the first matching declaration; it stays -1
                           // for a member without one, and selecting that label then changes
                           // nothing.
                           labelDeclarationIndex.add(-1);
                           if (declarationObjects != null && declarationObjects.getListData().size() > 0) {
                               for (int l = 0; l < declarationObjects.getListData().size(); l++) {
                                   Chapter chapter = declarationObjects.getListData().get(l).getChapter();

                                       if (profileId == declarationObjects.getListData().get(l).getProfileId()) {
                                           if (labelDeclarationIndex.get(labelDeclarationIndex.size() - 1) < 0) {
                                               labelDeclarationIndex.set(labelDeclarationIndex.size() - 1, l);
                                           }

                                           // Each match overwrites selectedChapter, so the page
                                           // initialiseView shows first belongs to the last match
                                           // made.
                                           selectedChapter = declarationObjects.getListData().get(l).getChapter().getChapterClassId() + "#" + l;

                                           if (chaptersMap.size() == 0 || !chaptersMap.containsKey(selectedChapter)) {
                                               chaptersMap.put(selectedChapter, createDataLayout(chapter, l));
                                           }else{
                                               currentView =  chaptersMap.get(selectedChapter);
                                           }

                                       }
                               }
                           }


                       }

                }
                break;
            // Single-declaration modes give one label per declaration: a number counting from 1
            // appears only when there is more than one, followed by that declaration's arrival
            // date in brackets. The chapter text always comes from declaration 0, and only
            // declaration 0's page is built here; the others are built when first selected.
            // Example: two declarations with chapter text "Trip" and dates D1 and D2 give "Trip 1
            // [D1]" and "Trip 2 [D2]" with indices [0, 1].
            case DECLARATION_PREVIEW_MODE_UPDATE_SCREEN:
            case CREATE_DECLARATION_VIEW_BARCODE_MODE:
            case VIEW_BARCODE_MODE:
            case CREATE_DECLARATION_QR_PREVIEW_MODE:
            case CREATE_DECLARATION_UPDATE_SCREEN:
                    if (declarationObjects != null && declarationObjects.getListData().size() > 0) {
                        for (int i = 0,j =1 ; i < declarationObjects.getListData().size();i++) {
                            if (declarationObjects.getListData().size() == 1) {
                                visitedTrips.add(declarationObjects.getListData().get(0).getChapter().getChapterText().concat(" [").concat(declarationObjects.getListData().get(0).getArrivalDate()).concat("]"));
                            } else {
                            // The concat calls bind before +, so the bracketed date is built first
                            // and then appended after the number; the text reads the same as plain
                            // concatenation.
                            visitedTrips.add(declarationObjects.getListData().get(0).getChapter().getChapterText() +" " + j +"".concat(" [").concat(declarationObjects.getListData().get(i).getArrivalDate()).concat("]"));
                            }
                            Chapter chapter = declarationObjects.getListData().get(0).getChapter();
                            selectedChapter = declarationObjects.getListData().get(0).getChapter().getChapterClassId() + "#" + 0;
                            if (chaptersMap.size() == 0 || !chaptersMap.containsKey(selectedChapter)) {
                                chaptersMap.put(selectedChapter, createDataLayout(chapter, 0));
                            }else{
                                currentView =  chaptersMap.get(selectedChapter);
                            }
                            labelDeclarationIndex.add(i);
                            j++;
                        }
                    }
                break;


        }

        // The adapter receives the application context, which it uses only to inflate the rows.
        final CustomAdapter adapter = new CustomAdapter(getApplicationContext(),
                visitedTrips);

        qr_spinner.setAdapter(adapter);
        qr_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                int selecteditem = position;
                qr_spinner.setSelection(selecteditem);
                // Both lists gain one entry per label in each mode, so every position has an index
                // here.
                int declarationIndex = labelDeclarationIndex.get(position);
                if(declarationIndex >= 0 && declarationObjects.getListData().get(declarationIndex)!=null) {
                    selectedDeclarationIndex = declarationIndex;
                    selectedChapter = declarationObjects.getListData().get(declarationIndex).getChapter().getChapterClassId() + "#" + declarationIndex;
                    Chapter chapter = declarationObjects.getListData().get(declarationIndex).getChapter();
                    if (chaptersMap.size() == 0 || !chaptersMap.containsKey(selectedChapter)) {
                        chaptersMap.put(selectedChapter, createDataLayout(chapter, declarationIndex));
                        currentView = chaptersMap.get(selectedChapter);

                    } else {
                        currentView = chaptersMap.get(selectedChapter);
                    }
                    // The cached layout for this declaration replaces whatever the scroll view was
                    // showing.
                    currentView.setVisibility(View.VISIBLE);
                    scrollContentLayout.removeAllViews();
                    currentView = chaptersMap.get(selectedChapter);
                    scrollContentLayout.addView(currentView);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

    }


    /**
     * Inflates one page and binds it to the declaration at position. The shared text fields and
     * btnExtend are pointed at this page's views, and selectedDeclarationIndex is set before
     * setQRData because setQRData reads both. Each page gets its own confirmation dialog for its
     * extend button. Returns the inner barcode_layout view, which is what the cache stores and the
     * scroll view shows.
     */
    RelativeLayout createDataLayout(Chapter chapter, int position) {

        final View totalChapterBaseView = layoutInflater.inflate(R.layout.qr_page_view, null);
        RelativeLayout chapterLayout = totalChapterBaseView.findViewById(R.id.barcode_layout);
        nameText = (TextView) totalChapterBaseView.findViewById(R.id.profile_text);
        denoText = (TextView) totalChapterBaseView.findViewById(R.id.deno_text);
        tripText = (TextView) totalChapterBaseView.findViewById(R.id.trip_text);
        passportText = (TextView) totalChapterBaseView.findViewById(R.id.passport_text);
         ImageView qrImg = (ImageView) totalChapterBaseView.findViewById(R.id.qr_code_data);
         freetext = totalChapterBaseView.findViewById(R.id.freetext);
        btnExtend = totalChapterBaseView.findViewById(R.id.btn_extend);
        selectedDeclarationIndex = position;
         // Passing false keeps setQRData from toggling the progress dialog, which the surrounding
         // load already controls.
         setQRData(false,qrImg);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_notice);
        builder.setMessage(R.string.extend_handover_prompt);

        builder.setPositiveButton(getString(Enums.TextMapping.YES_TEXT), (dialog, which) -> {

            // The index is read when Yes is clicked; the spinner sets it to the declaration shown.
            TripDataModel declarationObject = declarationObjects.getListData().get(selectedDeclarationIndex);
            // Fetches the extend URL on an io thread and delivers it on the main thread. The
            // progress dialog shows on subscribe and hides when the stream ends either way; on
            // success the result goes to openCustomTabs, and errors are only logged.
            Disposable disposable = ExtendService.Companion.getInstance(this).getExtendUrl(declarationObject)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable1 -> showHideProgress(true, false))
                    .doFinally(()->showHideProgress(false, false))
                    .subscribe(this::openCustomTabs, e->log.e("Error getting extend url", e));
            // The subscription is stored in the activity's composite disposable rather than
            // dropped.
            getCompositeDisposable().add(disposable);
        });
        // No only closes the dialog and writes a verbose log line.
        builder.setNegativeButton(getString(Enums.TextMapping.NO_TEXT), (dialog, which) -> getLogger().v("Gonna do nothing here cos people deciding shit sucks."));

        AlertDialog alertDialog = builder.create();

        btnExtend.setOnClickListener((View view) -> {
            //Handover
            alertDialog.show();
        });


        return chapterLayout;
    }

    /**
     * Row views of one spinner item, stored as the row's tag.
     */
    class ViewHolder {
        TextView tripText;
        View divider;
    }

    /**
     * Picks the next screen from the pressed flags in a fixed priority: back, then home, barcode
     * list, language and help. With no flag set it goes back to the list. Each target gets a fresh
     * InfoHolder with ID -1 under "infoobject", and this activity finishes without a transition
     * animation.
     */
    private void navigateToOtherPages(){
        if(isBackButtonPressed){
            onBackButtonPressed(true);
        }else if (isHomeButtonPressed) {
            InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
            Intent intent = new Intent(BarCodeDisplayActivity.this, LandingPageActivity.class);
            intent.putExtra("infoobject", infoObject);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (isBarCodeButtonPressed) {
            InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.BARCODE_LIST);
            Intent intent = new Intent(BarCodeDisplayActivity.this, ProfileDeclarationListActivity.class);
            intent.putExtra("infoobject", infoObject);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }  else if (isLanguageButtonPressed) {
            InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
            Intent intent = new Intent(BarCodeDisplayActivity.this, LanguageActivity.class);
            intent.putExtra("infoobject", infoObject);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (isHelpButtonPressed) {
            InfoHolder infoObject = new InfoHolder(-1, Enums.EnumMaps.HELP_MAIN);
            Intent intent = new Intent(BarCodeDisplayActivity.this, HelpMainActivity.class);
            intent.putExtra("infoobject", infoObject);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }else{
            onBackButtonPressed(true);
        }
    }
    private void setfooterView() {

        // Each tap rewrites all four flags, so only the flag of the tapped item can be true;
        // returning true marks the item as handled.
        bottomNavigationBar.setOnNavigationItemSelectedListener(item -> {
            int viewId = item.getViewId();

            isHomeButtonPressed = (viewId == R.id.btn_home) ? true : false;
            isBarCodeButtonPressed = (viewId == R.id.btn_barcode) ? true : false;
            isHelpButtonPressed = (viewId == R.id.btn_help) ? true : false;
            isLanguageButtonPressed = (viewId == R.id.btn_language) ? true : false;
            isFeedBackPageShown();
            return true;
        });

    }

    /**
     * Navigates at once in the three barcode-viewing modes; in other modes it first shows feedback
     * when the stored submission count is exactly 1, and navigates otherwise.
     */
    private void isFeedBackPageShown(){
        switch (infoHolderMain.getScreenMode()) {
            case CREATE_GROUP_VIEW_BARCODE_MODE:
            case CREATE_DECLARATION_VIEW_BARCODE_MODE:
            case VIEW_BARCODE_MODE:
                navigateToOtherPages();
                break;
            default:
                SharedPreferences userDetailsPreference = getSharedPreferences("account_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor userDetailsPrefEditor = userDetailsPreference.edit();
                int noOfSub = userDetailsPreference.getInt("NUMBEROFSUB", 0);
                if (noOfSub == 1) {
                    showfeedbackAndResetNoOfSub(userDetailsPrefEditor, noOfSub);
                } else {
                    navigateToOtherPages();
                }
        }

    }

    /**
     * The progress dialog opened here stays up until the feedback page finishes loading or fails,
     * when MyWebViewClient cancels it. Every caller passes a count of 1, so the write stores 1
     * again; commit writes synchronously.
     */
    private void showfeedbackAndResetNoOfSub(SharedPreferences.Editor userDetailsPrefEditor,int noOfSub) {
        UtilityFunctions.showProgressDialog(BarCodeDisplayActivity.this, "", "", true, null);
        showFeedback();
        if (noOfSub <= 1) {
            userDetailsPrefEditor.putInt("NUMBEROFSUB", 1);
            userDetailsPrefEditor.commit();
        }
    }
    /**
     * Runs on the background thread and fills declarationObjects, plus groupList in the group
     * modes, according to the screen mode; a mode not listed loads nothing and leaves
     * declarationObjects empty.
     */
    void createORObject() {
        switch (infoHolderMain.getScreenMode()) {
            case DECLARATION_PREVIEW_MODE_UPDATE_SCREEN:
            case VIEW_BARCODE_MODE:
            case CREATE_DECLARATION_VIEW_BARCODE_MODE:
            case CREATE_DECLARATION_QR_PREVIEW_MODE:
                declarationObjects = ContentProviderManager.getInstance().getDeclarations(this, infoHolderMain.getDeclarationIds(), false, true);
                break;
            // The group's declarations and the group itself are looked up by the same unique code;
            // the group goes into groupList before reformatDeclarationObjects, which reads it.
            case CREATE_GROUP_VIEW_BARCODE_MODE:{
                TripListDataModel tmpdeclarationObjects = ContentProviderManager.getInstance().getDeclarationByGroupUniqueNo(this, infoHolderMain.getDeclarationUniqueCode());
                GroupTravellerDataModel groupObject = ContentProviderManager.getInstance().getGroupByUniqueNumber(this, infoHolderMain.getDeclarationUniqueCode());
                groupList.add(groupObject);
                reformatDeclarationObjects(tmpdeclarationObjects);
            }
            break;
            case GROUP_DECLARATION_QR_PREVIEW_MODE: {
                TripListDataModel tmpdeclarationObjects = ContentProviderManager.getInstance().getDeclarations(this, infoHolderMain.getDeclarationIds(), false, true);
                // In this mode the groups come from the InfoHolder rather than from the database.
                groupList = infoHolderMain.getGroupListDataModel();
                reformatDeclarationObjects(tmpdeclarationObjects);
            }
                break;
            case CREATE_DECLARATION_UPDATE_SCREEN:
                // Appends the one declaration found by unique code to the list, which is still
                // empty at this point.
                declarationObjects.getListData().add(ContentProviderManager.getInstance().getDeclarationByUniqueNumber(this, infoHolderMain.getDeclarationUniqueCode()));
                break;
        }
    }

    /**
     * Appends declarations to declarationObjects in member order: for each member of each group,
     * every loaded declaration with that member's profile ID. Declarations of profiles outside the
     * groups are dropped, and a profile listed twice adds its declarations twice. Example: members
     * with profiles 9 then 7 and loaded declarations [7a, 9a, 9b] give [9a, 9b, 7a].
     */
    private void reformatDeclarationObjects(TripListDataModel tmpdeclarationObjects){
        for(int i=0; i < groupList.getListData().size(); i++){
            GroupTravellerDataModel groupTravellerDataModel =  groupList.getListData().get(i);

            MemberListDataModel memberListDataModel =  groupTravellerDataModel.getMemberListDataModel();

            for(int j=0; j < memberListDataModel.getMemberListData().size(); j++){

                int profileId = memberListDataModel.getMemberListData().get(j).getProfileId();

                if (tmpdeclarationObjects != null && tmpdeclarationObjects.getListData().size() > 0) {
                    for (int l = 0; l < tmpdeclarationObjects.getListData().size(); l++) {
                        if (profileId == tmpdeclarationObjects.getListData().get(l).getProfileId()) {
                            declarationObjects.add(tmpdeclarationObjects.getListData().get(l));
                        }
                    }
                }


            }

        }
    }

    /**
     * Fills the current page's text fields and starts barcode rendering for the declaration at
     * selectedDeclarationIndex, so createDataLayout must set that index and the view fields first.
     * Any exception, such as an index out of range or a missing passport question, is logged and
     * the fields not yet set are left as inflated.
     */
    void setQRData(boolean showProgress,ImageView qrImg) {
        if (showProgress)
            showHideProgress(true, false, Enums.TextMapping.PROGRESS_GENERATING_QR);

        try {

            TripDataModel modifiedObj = (TripDataModel) declarationObjects.getListData().get(selectedDeclarationIndex);
            if (modifiedObj != null) {
                // In modes not listed, the trip text is left as inflated.
                switch (infoHolderMain.getScreenMode()) {
                    case CREATE_DECLARATION_QR_PREVIEW_MODE:
                    case CREATE_GROUP_VIEW_BARCODE_MODE:
                    case VIEW_BARCODE_MODE:
                    case CREATE_DECLARATION_VIEW_BARCODE_MODE:
                        tripText.setText(modifiedObj.getArrivalDate());
                        break;
                    case UPDATE_DECLARATION_QR_PREVIEW_MODE:
                        tripText.setText(modifiedObj.getArrivalDate());
                        break;
                    case GROUP_DECLARATION_QR_PREVIEW_MODE:
                        tripText.setText(modifiedObj.getArrivalDate());
                        break;
                    case MANAGE_DECLARATION_QR_PREVIEW_MODE:
                        tripText.setText(modifiedObj.getArrivalDate());
                        break;
                }
            denoText.setText(modifiedObj.getDeNo());


            String deno = modifiedObj.getDeNo();
            nameText.setText(modifiedObj.getProfileName());

                // The passport number is the answer text of the traveller chapter's passport
                // question.
                Question passportQ = modifiedObj.getTravellerChapter().getQuestion(Enums.QuestionIdenfiers.PASSPORT_NUMBER);
                passportText.setText(passportQ.getAnswerText());


                // The three barcode-viewing modes offer the extend button. Other modes remove it
                // and show the terms text as HTML with clickable links in blue, up to 15 lines.
                switch (infoHolderMain.getScreenMode()) {
                    case CREATE_GROUP_VIEW_BARCODE_MODE:
                    case VIEW_BARCODE_MODE:
                    case CREATE_DECLARATION_VIEW_BARCODE_MODE:
                        btnExtend.setVisibility(View.VISIBLE);
                        freetext.setVisibility(View.INVISIBLE);
                        break;

                    default:
                        btnExtend.setVisibility(View.GONE);
                        freetext.setVisibility(View.VISIBLE);
                        freetext.setMovementMethod(LinkMovementMethod.getInstance());
                        freetext.setMaxLines(15);
                        freetext.setLinkTextColor(Color.BLUE);
                        freetext.setText(Html.fromHtml(getString(Enums.TextMapping.TOC_TEXT)));
                }

                // The Code 128 bitmap is encoded off the main thread and set on this page's image
                // view when it is done.
                GenerateQrTask task = new GenerateQrTask(qrImg);
                task.execute(modifiedObj.getDeNo());
            }
        } catch (Exception e) {
            log.e(e.getMessage(), e);
        }


        // The dialog is hidden right after the task starts, so it does not wait for the bitmap.
        if (showProgress)
            showHideProgress(false, false);
    }

    /**
     * After a 1000 ms delay, opens the declaration, group or barcode list that matches the screen
     * mode and finishes this activity; for any other mode the extra is null.
     */
    void onBackButtonPressed(boolean shouldgoBack) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InfoHolder infoObject = null;
                switch (infoHolderMain.getScreenMode()) {
                        case DECLARATION_PREVIEW_MODE_UPDATE_SCREEN:
                        case CREATE_DECLARATION_UPDATE_SCREEN:
                        case CREATE_DECLARATION_QR_PREVIEW_MODE:
                        case CREATE_DECLARATION_VIEW_BARCODE_MODE:
                            infoObject = new InfoHolder(-1, Enums.EnumMaps.DECLARATION_LIST);
                            break;
                        case GROUP_DECLARATION_QR_PREVIEW_MODE:
                        case CREATE_GROUP_VIEW_BARCODE_MODE:
                            infoObject = new InfoHolder(-1, Enums.EnumMaps.GROUP_LIST);
                            break;
                        case VIEW_BARCODE_MODE:
                            infoObject = new InfoHolder(-1, Enums.EnumMaps.BARCODE_LIST);
                            break;
                }
                Intent intent = new Intent(BarCodeDisplayActivity.this, ProfileDeclarationListActivity.class);
                intent.putExtra("infoobject", infoObject);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }

        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*BARCODE IMAGE*/
    private class GenerateQrTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Image view captured at creation, so the bitmap lands on the page that requested it even
         * if another page was built in the meantime.
         */
        ImageView tmpImage;
        public GenerateQrTask(ImageView qrImg){
            this.tmpImage = qrImg;
        }
        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                // Encoded as a 600 by 300 Code 128 image; on failure null is returned and
                // onPostExecute only logs.
                bitmap = UtilityFunctions.encodeAsBitmap(strings[0], BarcodeFormat.CODE_128, 600, 300);
            } catch (Exception e) {
                log.e(e.getMessage(), e);
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            if (bmp != null) {
                tmpImage.setImageBitmap(bmp);
                qrImage = tmpImage;
            } else {
                log.e("Exception");
            }
        }
    }

    /*SPINNER ADAPTER CLASS*/

    public  class CustomAdapter extends BaseAdapter {

        /**
         * Feeds the spinner from the label list; every item reports ID 0, so positions identify
         * items, which matches the labelDeclarationIndex lookup.
         */
        LayoutInflater inflater;
        List<String> dec_list;

        public CustomAdapter(Context context, List objects) {

            dec_list=objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dec_list.size();
        }

        @Override
        public String getItem(int i) {
            return dec_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
                // A recycled row is reused when one is given; the divider stays hidden in the
                // closed spinner and is shown in the drop-down list.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.custom_spinner_items, null);
                }
                ViewHolder holder = new ViewHolder();

                final ImageButton addDeleteButtonListener = (ImageButton) findViewById(R.id.deleteTrip);
                holder.tripText = (TextView) convertView.findViewById(R.id.decitem);
                RelativeLayout spinner=convertView.findViewById(R.id.spinnerLayout);
                holder.divider = convertView.findViewById(R.id.action_divider);
                holder.divider.setVisibility(View.INVISIBLE);
                holder.tripText.setText(dec_list.get(i));
                convertView.setTag(holder);
            return convertView;
        }
        @Override
        public  View getDropDownView(final int i, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.custom_spinner_items, null);
                }
                ViewHolder holder = new ViewHolder();
                final ImageButton addDeleteButtonListener = (ImageButton) convertView.findViewById(R.id.deleteTrip);
                holder.tripText = (TextView) convertView.findViewById(R.id.decitem);
                RelativeLayout spinner=convertView.findViewById(R.id.spinnerLayout);
                holder.tripText.setText(dec_list.get(i));
                holder.divider = convertView.findViewById(R.id.action_divider);
                holder.divider.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            return convertView;
        }
    }

    /*FEEDBACK CODE*/

    public void showFeedback() {

        // Turns this screen into the feedback page: only the close button stays in the header, the
        // spinner and footer are hidden and the scroll view is cleared. Setting
        // isfeedBackButtonPressed makes the next close tap navigate without checking the
        // submission count.
        profileView.setText(getString(Enums.TextMapping.FEEDBACK));
        qr_spinner.setVisibility(View.GONE);
        bottomNavigationBar.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        closeBtn.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.GONE);
        scrollContentLayout.removeAllViews();
        isfeedBackButtonPressed = true;
        // Prepare new content
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        View view = layoutInflater.inflate(R.layout.information_message_view, null);

        linearLayout.addView(view);

        LayoutInflater layoutInflater=(LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View feedback_view=layoutInflater.inflate(R.layout.feedback_layout,null);
        WebView webview=(WebView)feedback_view.findViewById(R.id.feedbackwebview);

        // Keeps every link inside the WebView and hides it while a page loads. It shows the
        // WebView again once loading finishes or fails, and cancels the progress dialog opened by
        // showfeedbackAndResetNoOfSub.
        class MyWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
               webview.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UtilityFunctions.cancelProgressDialog(BarCodeDisplayActivity.this);
                webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                UtilityFunctions.cancelProgressDialog(BarCodeDisplayActivity.this);
                webview.setVisibility(View.VISIBLE);
            }
        }

        webview.setWebViewClient(new MyWebViewClient());
        scrollContentLayout.addView(feedback_view);
        // JavaScript and DOM storage are enabled for the feedback page; the cache follows the
        // default policy.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDomStorageEnabled(true);
        webview.loadUrl("https://feedback.example/survey/");
    }

    /**
     * Finishes this activity without animation when the close broadcast arrives. Action names are
     * compared ignoring case, and other actions in the filter arrive but change nothing.
     */
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }
}
