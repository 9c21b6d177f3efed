package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$EnumMaps;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$TextMapping;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;

/**
 * Screen for creating or editing one declaration. The navigation flags below record which control
 * asked to leave, so that createActivityAfterSave can pick the destination once the user confirms.
 */
public class CreateIndvDeclarationActivity extends BaseActivity {

    ImageButton previewBtn, addBtn, saveBtn;
    InfoHolder infoHolderMain = null;
    BaseListDataModel declarationObjects = new BaseListDataModel();
   RobotoButton btnAdd, btnSave;
   ImageView preview_nav, edit_nav;
   private BottomNavigationBar bottomNavigationBar;
   private ViewGroup appbarTop;
   private ScrollView contentScrollView;

   boolean isHomeButtonPressed = false, isBarCodeButtonPressed;
   boolean isBackButtonPressed = false, isHelpButtonPressed = false;
   boolean isLanguageButtonPressed = false;
   TextView successText = null;
    boolean isSaveAsDraft = false;

   String arrivalDate = null;
   int captchacount = 0;
   String captchaGenerated = null;
   SharedPreferences pref = null;
   private Group contentGroup;
   private LayoutInflater layoutInflater;

    /**
     * Routes the user after the leave dialog is confirmed. Flags are checked in a fixed order:
     * home, barcode, help, language, back. If none is set, the call is treated as a finished save.
     * Each branch finishes this activity and passes 0,0 to overridePendingTransition so the switch
     * has no animation.
     */
    private void createActivityAfterSave() {
        if(isHomeButtonPressed) {
            InfoHolder info = new InfoHolder(-1, Enums$EnumMaps.DECLARATION_LIST);
            Intent singleProfileActivityIntent = new Intent(CreateIndvDeclarationActivity.this, LandingPageActivity.class);
            singleProfileActivityIntent.putExtra("infoobject", info);
            startActivity(singleProfileActivityIntent);
            finish();
            overridePendingTransition(0,0);
        } else if(isBarCodeButtonPressed) {
            InfoHolder info = new InfoHolder(-1, Enums$EnumMaps.BARCODE_LIST);
            Intent singleProfileActivityIntent = new Intent(CreateIndvDeclarationActivity.this, ProfileDeclarationListActivity.class);
            singleProfileActivityIntent.putExtra("infoobject", info);
            startActivity(singleProfileActivityIntent);
            finish();
            overridePendingTransition(0,0);
        } else if(isHelpButtonPressed) {
            InfoHolder info = new InfoHolder(-1, Enums$EnumMaps.HELP_MAIN);
            Intent helpScreen = new Intent(CreateIndvDeclarationActivity.this, HelpMainActivity.class);
            helpScreen.putExtra("infoobject", info);
            startActivity(helpScreen);
            finish();
            overridePendingTransition(0,0);
        } else if(isLanguageButtonPressed) {
            InfoHolder info = new InfoHolder(-1, Enums$EnumMaps.PROFILE_LIST);
            Intent langaugeScreen = new Intent(CreateIndvDeclarationActivity.this, LanguageActivity.class);
            langaugeScreen.putExtra("infoobject", info);
            startActivity(langaugeScreen);
            finish();
            overridePendingTransition(0,0);
        } else if(isBackButtonPressed) {
            // Back from preview returns to edit mode inside this activity. From any other mode,
            // back leaves for the declaration list.
            switch (infoHolderMain.getScreenMode()) {
                case DECLARATION_PREVIEW_MODE_SINGLE_PROFILE:
                        // The screen mode is switched before the delayed UI rebuild, so
                        // contentHandling already sees the update screen.
                        infoHolderMain.setScreenMode(Enums$EnumMaps.CREATE_DECLARATION_UPDATE_SCREEN);
                        showHideProgress(true, false);
                        // The progress overlay stays up for one second while the edit content is
                        // rebuilt. showHideProgress(false, false) at the end of the runnable
                        // removes it.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                contentHandling(true);
                                addBtn.setVisibility(View.VISIBLE);
                                saveBtn.setVisibility(View.VISIBLE);
                                // A declaration whose first trip already has a DE number is shown
                                // read-only: the add and save controls are hidden. This needs at
                                // least one item in the list, and getDeNo must not return null.
                                if(!((TripDataModel) declarationObjects.getListData().get(0)).getDeNo().equalsIgnoreCase("")) {
                                    btnAdd.setVisibility(View.GONE);
                                    addBtn.setVisibility(View.INVISIBLE);
                                    saveBtn.setVisibility(View.INVISIBLE);
                                    btnSave.setVisibility(View.GONE);
                                }
                                preview_nav.setBackgroundResource(R.drawable.preview_half);
                                edit_nav.setBackgroundResource(R.drawable.edit);

                                previewBtn.setVisibility(View.VISIBLE);
                                previewBtn.setImageResource(R.drawable.ic_navigate_next);
                                showHideProgress(false, false);
                            }
                        }, 1000);
                    break;
                default:
                    InfoHolder info = new InfoHolder(-1, Enums$EnumMaps.DECLARATION_LIST);
                    Intent singleProfileActivityIntent = new Intent(CreateIndvDeclarationActivity.this, ProfileDeclarationListActivity.class);
                    singleProfileActivityIntent.putExtra("infoobject", info);
                    startActivity(singleProfileActivityIntent);
                    finish();
                    overridePendingTransition(0,0);
                    break;
            }
        } else {
            // No navigation flag is set, so this is the save path. The flag is what lets
            // startMainActivityAfterSuccessSave navigate after its delay.
            isSaveAsDraft = true;
            UtilityFunctions.cancelProgressDialog(CreateIndvDeclarationActivity.this);
            findViewById(R.id.success_message).setVisibility(View.VISIBLE);
            successText.setVisibility(View.VISIBLE);
            successText.setText(getString(Enums$TextMapping.DECLARATION_SAVED_SUCCESSFULLY));
            startMainActivityAfterSuccessSave();
        }
    }

    /**
     * Shows the success message for about one second, then opens the declaration list. The wait
     * runs on a background thread so the UI thread is not blocked. Navigation happens only when
     * isSaveAsDraft is true at the moment the sleep ends.
     */
    public void startMainActivityAfterSuccessSave() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // An interrupted sleep is ignored, so navigation may come earlier than one
                    // second.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(isSaveAsDraft) {
                    InfoHolder info = new InfoHolder(-1, Enums$EnumMaps.DECLARATION_LIST);
                    Intent intent = new Intent(CreateIndvDeclarationActivity.this, ProfileDeclarationListActivity.class);
                    intent.putExtra("infoobject", info);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }.execute();
    }

    /**
     * While progress is shown, the bars and content are hidden so nothing can be tapped under the
     * dialog. Only the first message in the varargs is used. With no message, or null, the dialog
     * text is empty. With giveDelay, the content comes back after one second and not at once.
     */
    void showHideProgress(boolean showProgressBar, boolean giveDelay, Enums$TextMapping... message) {

        if (showProgressBar) {
            bottomNavigationBar.setVisibility(View.INVISIBLE);
            appbarTop.setVisibility(View.INVISIBLE);
            contentGroup.setVisibility(View.GONE);
            if (message != null && message.length > 0) {
                UtilityFunctions.showProgressDialog(CreateIndvDeclarationActivity.this, "",
                        getString(message[0]), true, null);
            } else {
                UtilityFunctions.showProgressDialog(CreateIndvDeclarationActivity.this, "", "", true,
                        null);
            }

        } else {
            if (giveDelay) {
                new Handler().postDelayed(() -> {
                    bottomNavigationBar.setVisibility(View.VISIBLE);
                    appbarTop.setVisibility(View.VISIBLE);
                    contentGroup.setVisibility(View.VISIBLE);
                    UtilityFunctions.cancelProgressDialog(CreateIndvDeclarationActivity.this);
                }, 1000);
            } else {
                bottomNavigationBar.setVisibility(View.VISIBLE);
                appbarTop.setVisibility(View.VISIBLE);
                contentGroup.setVisibility(View.VISIBLE);
                UtilityFunctions.cancelProgressDialog(CreateIndvDeclarationActivity.this);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is tied to a context kept in UtilityFunctions. It is only cancelled
        // here when that context is this activity, so another screen's dialog is left alone.
        if (UtilityFunctions.isProgressDialogVisible() && UtilityFunctions.m_context.equals(CreateIndvDeclarationActivity.this)) {
            showHideProgress(false, false);
        }
        clearReceivers();
    }

    /**
     * Every key is consumed (returns true), not only back. Back is sent to onBackButtonPressed
     * with the back flag set, so createActivityAfterSave later takes the back branch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackButtonPressed = true;
            onBackButtonPressed(false);
        }
        return true;
    }

    /**
     * Asks the user to confirm leaving without saving. OK continues whatever navigation flag is
     * set. Cancel clears the flags so a later save is not taken as navigation. The language flag
     * is not among those cleared.
     */
    public void showAlertDialogWithoutSave(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(true);

        LayoutInflater inflater = layoutInflater;
        View view = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);
        Button btnNeutral = view.findViewById(R.id.btnNeutral);
        btnNeutral.setVisibility(View.GONE);

        btnPositive.setText(getString(Enums$TextMapping.OK_TEXT));
        btnNegative.setText(getString(Enums$TextMapping.CANCEL_TEXT));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        btnPositive.setOnClickListener(v -> {
            dialog.dismiss();
            createActivityAfterSave();
        });
        btnNegative.setOnClickListener(v -> {
            dialog.dismiss();
            isBackButtonPressed = false;
            isHelpButtonPressed = false;
            isHomeButtonPressed = false;
            isBarCodeButtonPressed = false;
        });
        dialog.show();
        // The message view exists only after show(), so it is centred here and not on the builder.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Information dialog with a single OK button. It also closes itself after three seconds if the
     * user has not dismissed it.
     */
    public void showAlertDialogWithAutoDismiss(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateIndvDeclarationActivity.this);
        builder.setMessage(msg);
        builder.setCancelable(true);

        LayoutInflater inflater = layoutInflater;
        View view = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);
        Button btnNeutral = view.findViewById(R.id.btnNeutral);
        btnNegative.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);

        btnPositive.setText(getString(Enums$TextMapping.OK_TEXT));
        builder.setView(view);
        final AlertDialog alert = builder.create();
        btnPositive.setOnClickListener(v -> alert.dismiss());
        alert.show();
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The guard avoids dismissing again a dialog the user already closed.
                if (alert.isShowing()) {
                    alert.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Information dialog with a single OK button and no automatic close.
     */
    public void showAlertDialogWithHealthDec(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(true);

        LayoutInflater inflater = layoutInflater;
        View view = inflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);
        Button btnNeutral = view.findViewById(R.id.btnNeutral);
        btnNegative.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);

        btnPositive.setText(getString(Enums$TextMapping.OK_TEXT));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        btnPositive.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Error popup whose OK always leads back to the declaration list and finishes this activity.
     * The message view allows links and up to ten lines.
     */
    public void showWarningPopUp(String msg) {

       AlertDialog.Builder popUpDialog = new AlertDialog.Builder(this);
       TextView titleRow = new TextView(this);
       titleRow.setText(getString(Enums$TextMapping.ERROR));
       titleRow.setBackgroundColor(getResources().getColor(R.color.smartflow_blue));
       titleRow.setPadding(10, 30, 10, 30);
       titleRow.setGravity(Gravity.CENTER);
       titleRow.setTextColor(Color.WHITE);
       titleRow.setTextSize(18);
       popUpDialog.setCustomTitle(titleRow);

       LinearLayout successLayout = new LinearLayout(this);
       successLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT));
       successLayout.setGravity(Gravity.CENTER);
       successLayout.setOrientation(LinearLayout.VERTICAL);

       View inflate = layoutInflater.inflate(R.layout.information_message_view, null);
        // These lookups search this activity's layout, not the inflated popup view, and replace
        // the fields held for the main screen.
        appbarTop = findViewById(R.id.appbar_top);
        contentScrollView = findViewById(R.id.scroll_content);
       successText = findViewById(R.id.information_text);
        ImageButton successButton = findViewById(R.id.selection_button);

       successLayout.addView(inflate);
       popUpDialog.setMessage(msg);
       popUpDialog.setView(successLayout);

       LayoutInflater inflater = (LayoutInflater) getApplicationContext()
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View view = inflater.inflate(R.layout.alert_dialog_layout, null);
       Button btnPositive = view.findViewById(R.id.btnPositive);
       Button btnNegative = view.findViewById(R.id.btnNegative);
       Button btnNeutral = view.findViewById(R.id.btnNeutral);

       btnNegative.setVisibility(View.GONE);
       btnNeutral.setVisibility(View.GONE);


       btnPositive.setText(getString(Enums$TextMapping.OK_TEXT));
       // This second setView replaces the successLayout view set just above, so only the button
       // layout is shown in the dialog.
       popUpDialog.setView(view);

       final AlertDialog dialog = popUpDialog.create();
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.getWindow().getAttributes();
       dialog.show();
       TextView textView = (TextView) dialog.findViewById(android.R.id.message);
       textView.setGravity(Gravity.CENTER);
       textView.setLinkTextColor(Color.BLUE);
       textView.setMovementMethod(LinkMovementMethod.getInstance());
       textView.setMaxLines(10);
       // The text is set again after show() so the link movement method and colour apply to the
       // shown message.
       textView.setText(msg);
       btnPositive.setOnClickListener(v -> {
           dialog.dismiss();
           // Clears any progress overlay before leaving, because that overlay hides the content
           // behind this popup.
           showHideProgress(false,false);   // Hide Progress Bar
            InfoHolder info = new InfoHolder(-1, Enums$EnumMaps.DECLARATION_LIST);
            Intent singleProfileActivityIntent = new Intent(CreateIndvDeclarationActivity.this, ProfileDeclarationListActivity.class);
            singleProfileActivityIntent.putExtra("infoobject", info);
            startActivity(singleProfileActivityIntent);
            finish();
            overridePendingTransition(0,0);
       });
    }

    /**
     * Returns true only when an arrival date is set and it is strictly later than the given
     * departure date. Equal times give false. If no arrival date is set, the result is always
     * false.
     */
    public boolean isLessThanArrivalDate(String departureDate) {
        boolean isLess = false;
        if(arrivalDate != null && UtilityFunctions.getDateTime(arrivalDate).getTimeInMillis()
                > UtilityFunctions.getDateTime(departureDate).getTimeInMillis())
            isLess = true;

        return isLess;
    }

    /**
     * Captcha check before submitting. A right answer submits offline or online depending on the
     * "offline" preference. The preference must be stored, because a missing key returns null and
     * the equalsIgnoreCase call on it would fail. Values other than "true" and "false" leave the
     * dialog open with nothing submitted.
     */
    public void showCaptchaPopUP() {
        final String[] captchaValue = new String[1];
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View closeDailogView = getLayoutInflater().inflate(R.layout.captcha_layout, null);
        TextView captchaText = closeDailogView.findViewById(R.id.captchatext);
        TextView lblValidation = closeDailogView.findViewById(R.id.validationlabel);
        RobotoButton cancel = closeDailogView.findViewById(R.id.cancelButton);
        RobotoButton submitBtn = closeDailogView.findViewById(R.id.submitButton);
        ImageButton imgreloadButton = closeDailogView.findViewById(R.id.reloadbutton);
        EditText editText = closeDailogView.findViewById(R.id.captchavalue);

        // The numeric input type assumes getRandomString yields characters that can be typed on a
        // number keypad.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        Typeface custom_font = null;
        custom_font = Typeface.createFromAsset(getAssets(), "Chalkduster.ttf");
        captchaText.setTypeface(custom_font);
        String chaptchaStr = UtilityFunctions.getRandomString(6);
        // Showing the dialog counts as one attempt, so the count starts at 1 before the first
        // submit.
        captchacount++;
        captchaText.setText(chaptchaStr);
        captchaText.setBackgroundColor(UtilityFunctions.getRandomColor());
        alertDialog.setView(closeDailogView);
        captchaGenerated = chaptchaStr;
        final AlertDialog alet2 = alertDialog.create();
        closeDailogView.findViewById(R.id.captchavalue).setFocusable(true);

        cancel.setOnClickListener(v -> {
            UtilityFunctions.cancelProgressDialog(CreateIndvDeclarationActivity.this);
            alet2.dismiss();
        });

        // Reload replaces the code without counting an attempt.
        imgreloadButton.setOnClickListener(view -> {
            String chaptchaStr1 = UtilityFunctions.getRandomString(6);
            captchaText.setText(chaptchaStr1);
            captchaGenerated = chaptchaStr1;
            captchaText.setBackgroundColor(UtilityFunctions.getRandomColor());
            captchaText.setTextColor(UtilityFunctions.getRandomColor());
        });

        submitBtn.setOnClickListener(view -> {
            captchaValue[0] = editText.getText().toString();
            // The comparison ignores case and is made against the code shown most recently.
            if (captchaValue[0].equalsIgnoreCase(captchaGenerated)) {
                captchacount = 0;
                if(pref.getString("offline",null).equalsIgnoreCase("true")){
                    // The short delay lets the dialog close before the offline answers are
                    // prepared and submitted.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            alet2.dismiss();
                            preparingAllAnswers(false);
                            submitAllAnswers();
                        }
                    }, 500);
                } else if(pref.getString("offline",null).equalsIgnoreCase("false")){
                    alet2.dismiss();
                    submitEde();
                }
            }else {

                // With the count starting at 1, a wrong answer adds one while the count is below
                // 3. Example: the count goes 1 to 2 to 3, so the third wrong submit disables the
                // button. Resetting the count to 0 affects only the next popup; here submit stays
                // disabled until the dialog is reopened.
                if(captchacount < 3) {
                    String chaptchaStr1 = UtilityFunctions.getRandomString(6);
                    captchaText.setText(chaptchaStr1);
                    captchaGenerated = chaptchaStr1;
                    captchaText.setBackgroundColor(UtilityFunctions.getRandomColor());
                    captchaText.setTextColor(UtilityFunctions.getRandomColor());
                    editText.setText("");
                    captchacount++;
                    lblValidation.setVisibility(View.VISIBLE);
                    submitBtn.setBackgroundColor(getResources().getColor(R.color.smartflow_yellow));
                    lblValidation.setText(getString(R.string.captcha_error_try_again));
                }else{
                    lblValidation.setVisibility(View.VISIBLE);
                    lblValidation.setText(getString(R.string.captcha_error_no_more_tries));
                    submitBtn.setEnabled(false);
                    submitBtn.setBackgroundColor(getResources().getColor(R.color.divider_color));
                    captchacount = 0;
                }
            }
        });
        alet2.show();
    }
}
