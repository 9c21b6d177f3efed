/*
 * Maps three enums of text identifiers (Enums.TextMapping, Enums.DropDownData and
 * Enums.QuestionIdenfiers) to display strings, using one switch per enum that returns as soon as a
 * constant matches. The text comes from one of four sources: Android string resources read through
 * the given Context, keyed labels from StaticData.getLabel (a key plus an English text), the
 * VehicleType, TransportMode and Gender singletons for dropdown codes, or literal English strings
 * that do not change with the language. A constant with no matching case yields an empty string,
 * and a null constant throws NullPointerException as soon as its switch runs. All four methods are
 * static and keep no state, so they can be called in any order. The one-argument question overload
 * takes its Context from ApplicationStartPoint and passes it on to the two-argument version.
 */
package com.valsanix.smartflow.ica_smartflow.utils.locale;

import android.content.Context;

import com.valsanix.smartflow.ica_smartflow.core.ApplicationStartPoint;
import com.valsanix.smartflow.ica_smartflow.datamodels.Gender;
import com.valsanix.smartflow.ica_smartflow.datamodels.TransportMode;
import com.valsanix.smartflow.ica_smartflow.datamodels.VehicleType;
import com.valsanix.smartflow.ica_smartflow.templates.StaticData;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.idemia.eac.R;

/**
 * This utility enables dynamic language translation between different hardcoded (English) string identifiers
 * and their localized equivalents.
 */
public class LanguageMapper {

    /**
     * Returns the localized string for a
     * {@link Enums.TextMapping TextMapping} value.
     * @param context caller component's context
     * @param textMapping the string identifier to be translated
     * @return translated equivalent, or an empty string if no mapping is defined.
     */
    public static String getMappedString(Context context, Enums.TextMapping textMapping){
        // Each case returns at once, so control never falls from one branch into the next. Case
        // labels stacked together share a single result. Switching on a null textMapping throws
        // NullPointerException before any case is checked, so callers must pass a real constant.
        switch (textMapping){
            // INFO_TEXT and PROFILE_LIST_BTN_VIEW are stacked, so both show the R.string.view
            // text. Giving one of them its own wording means splitting it out with a separate
            // return.
            case INFO_TEXT:
            case PROFILE_LIST_BTN_VIEW:
                return context.getString(R.string.view);
            // PROFILE_LIST and PROFILE_TEXT share the create_profile resource in the same way, as
            // do the two "no profiles" constants below.
            case PROFILE_LIST:
            case PROFILE_TEXT:
                return context.getString(R.string.create_profile);
            case NO_PROFILES:
            case NO_PROFILES_FOUND:
                return context.getString(R.string.no_profile);
            // Keyed labels pass StaticData.getLabel a key as the first argument and an English
            // text as the second. The key is the part that differs between entries that look
            // alike. PASSPORT_NO and the question-form PASSPORT_NUMBER both pass LID0000024, so
            // their text stays identical.
            case PASSPORT_NO:
                return StaticData.getLabel("LID0000024", "Passport Number");
            case RESIDENTS:
                return StaticData.getLabel("LID0000210", "Residents & Long-Term Pass Holders");
            case VISITORS:
                return StaticData.getLabel("LID0000209", "Foreign Visitors (including In-Principle Approval (IPA) Holders)");
            case VISITORS_DESCRIPTION:
                return context.getString(R.string.main_visitors_description);
            case RESIDENTS_DESCRIPTION:
                return context.getString(R.string.main_residents_description);
            case SERVICES_PAGE_BTN_PROFILE:
                return context.getString(R.string.profile);

            // Both "nothing to show" constants pass one key and one English text, so an empty
            // barcode list and an empty declaration list show the same message.
            case NO_BARCODE_FOR_TODAY:
            case NO_DECLARATIONS:
                return StaticData.getLabel("ERR0000031", "No record found.");
            case DONE_TEXT:
                return context.getString(R.string.action_done);
            case NEXT_TEXT:
                return context.getString(R.string.next);
            case SUBMIT_TEXT:
                return StaticData.getLabel("LID0000008", "Submit");
            case CONFIRM_TEXT:
                return context.getString(R.string.confirm);
            case EDIT_TEXT:
                // Here the second argument to getLabel is a resource lookup rather than a fixed
                // literal. The English text handed to getLabel therefore follows Android's
                // resource selection. The resource is read on every call, because Java evaluates
                // arguments before getLabel runs.
                return StaticData.getLabel("LID0000042", context.getString(R.string.edit));
            case PREVIEW_TEXT:
                return StaticData.getLabel("LID0000007", "Preview");
            case CANCEL_TEXT:
                return StaticData.getLabel("LID0000102", context.getString(R.string.dlg_btn_cancel));
            case ADD_TEXT:
                // A bare literal goes through neither resources nor getLabel, so "Add" is returned
                // unchanged whatever language the app is showing. The same holds for every other
                // case below that returns a quoted string directly.
                return "Add";
            case INVALID_EMAIL:
                return StaticData.getLabel("VMS0000004", "Invalid Email");
            case VALIDATION_FAILED:
                return context.getString(R.string.validation_failed);
            case REQUIRED:
                return context.getString(R.string.required);
            // Gives the same resource as REQUIRED but is written as its own case rather than
            // stacked with it, so the two constants return identical text.
            case MANDATORY_FIELD_MESSAGE:
                return context.getString(R.string.required);
            case INVALID_DATE:
                return StaticData.getLabel("VMS0000006", "Date must be in DD/MM/YYYY format");
            case EMAIL_DONT_MATCH:
                return StaticData.getLabel("VMS0000030", "Your emails does not match. Please try again.");

            case CONTACTNO_VALIDATION_MESSAGE:
                return StaticData.getLabel("VMS0000017", "Invalid Contact Number");
            case VALIDATION_MESSAGE:
                return StaticData.getLabel("VMS0000015", "Special characters are not allowed");
            case PASSPORT_VALIDATION_MESSAGE:
                return StaticData.getLabel("VMS0000009", "Please enter only alphabets or numbers");
            case COUNTRYCODE_VALIDATION_MESSAGE:
                return StaticData.getLabel("VMS0000016", "Please enter a valid contact number");
            case LANGUAGE_VALIDATION_MESSAGE:
                return context.getString(R.string.validation_invalid);
            case CHECK_DECLARATION:
                return context.getString(R.string.validation_declaration_checkbox);
            case ARRIVAL_DATE_ERROR:
                // The text carries a {0} placeholder, and it is returned unformatted. Whoever
                // shows it must substitute the day limit itself. For example, replacing {0} with 3
                // gives "Date must not be more than 3 days from today".
                return StaticData.getLabel("VMS0000021", "Date must not be more than {0} days from today");
            case MIN_DATE_ERROR:
                return StaticData.getLabel("VMS0000013", "Date cannot be before arrival date");
            case TODAY_DATE_ERROR:
                return StaticData.getLabel("VMS0000012", "Date cannot be before today");
            case DOB_DATE_ERROR:
                return StaticData.getLabel("VMS0000011", "Cannot be later than today. Please provide an earlier date.");
            case PASSPORT_DATE_ERROR:
                return StaticData.getLabel("VMS0000012", "Cannot be earlier than today. Please provide an earlier date.");
            case WRONG_YEAR:
                return "Invalid year";
            case WRONG_DATE_FOR_LEAP_YEAR:
                return "Invalid date for leap year";
            case YEAR_NOT_LEAP_YEAR:
                // The leading space lets this fragment be appended straight after a year. For
                // example, "2021" + this value gives "2021 is not leap year". On its own it
                // displays with a leading blank.
                return " is not leap year";
            case ZEROS_NOT_ALLOWED:
                return "Zero is not allowed for day/month";
            case PHONENO_DONT_MATCH:
                return StaticData.getLabel("LID0000272", "Your mobile number does not match. Please try again.");
            case CNTRYNO_DONT_MATCH:
                return StaticData.getLabel("LID0000271", "Your country/region code does not match. Please try again.");
            // WARNING_PAGE and SELECT_ACTION return fixed English words, not looked up by locale.
            case WARNING_PAGE:
                return "Important";
            case SELECT_ACTION:
                return "Select an option";

            case DELETE_TEXT:
                return context.getString(R.string.delete);
            case MANUAL_TEXT:
                return context.getString(R.string.manual_entry);
            case SCAN_TEXT:
                return context.getString(R.string.scan_passport);
            case CREATE_PROFILE_OPTION:
                return context.getString(R.string.profile_option);

            case PROFILE_CREATED_SUCCESSFULLY:
                return context.getString(R.string.profile_saved);

            case SELECT_LANGUAGE:
                return context.getString(R.string.change_language);
            case NO_LANGUAGE:
                // The literal contains a newline followed by a space. Shown as is, it renders on
                // two lines, with "Currently only available in English." indented by one space.
                return "Work In Progress. \n Currently only available in English.";
            case COPY_TEXT:
                return context.getString(R.string.copy);
            case BARCODE_TEXT:
                return StaticData.getLabel("LID0000049", "DE No");
            case SELECT_DECLARATION:
                return context.getString(R.string.select_record);
            case ERROR:
                // ERROR maps to the dec_error resource, not to any of the validation labels above.
                return context.getString(R.string.dec_error);
            case SAVE_TEXT:
                return context.getString(R.string.save);
            case GROUP_DEC_NOPROFILES:
                return context.getString(R.string.group_declaration_no_profiles);

            case ADD_PASSENGER:
                // Fixed English with an embedded newline, so the bracketed note about TRIP 1
                // appears on a line of its own.
                return "Add Next Passenger \n(Only TRIP 1 information will be used for group declaration)";
            case DECLARATION_SAVED_SUCCESSFULLY:
                return context.getString(R.string.record_save);
                // Group saves use a separate resource (success_msg_group_record_saved), distinct
                // from the single-record message just above, so the two confirmations can be
                // worded independently.
                case GROUP_DECLARATION_SAVED_SUCCESSFULLY:
                    return context.getString(R.string.success_msg_group_record_saved);
            case YES_TEXT:
                // YES_TEXT and NO_TEXT use the same keys as the YES and NO dropdown entries in
                // getDropDownMappedString. Buttons and dropdown options therefore read alike.
                return StaticData.getLabel("LID0000107", "Yes");
            case NO_TEXT:
                return StaticData.getLabel("LID0000108", "No");
            case SELECT_TEXT:
                return StaticData.getLabel("LID0000206", "Please Select Option");
            case LANGUAGE_SELECTION_TEXT:
                return "Set language display to English?";
            case CREATE_GROUP_POINTER:
                return context.getString(R.string.new_grp_how);
            case CREATE_PROFILE_POINTER:
                return context.getString(R.string.how_to_create_profile);
            case CREATE_DECLARATION_POINTER:
                return context.getString(R.string.create_record_how);



            // Literal English prompt; it does not pass through resources or getLabel.
            case SUBMIT_ANNOTHER_DECLARATION_TEXT:
                return "Submit another declaration?";

            case NO_PROFILE_FOUND:
                return context.getString(R.string.no_profile);
            case UPDATE_DIALOG_TEXT:
                return "Select edit option";
            case MAX_PROFILE_REACHED:
                return context.getString(R.string.group_add_fail_max_member);

            case UPDATE_TEXT:
                return StaticData.getLabel("LID0000156", "Update");

                case AGREE:
                    return "Agree";
                case DISAGREE:
                    return  "Disagree";

            case CONFIRMATION_TOC_TEXT:
                return "Acknowledgment Message :";
            case TOC_TEXT:
                // Builds an HTML string from six resources and returns the markup unconverted. In
                // order it joins submission_success, a space, submission_success_valid_use, a
                // <br/>, drug_trafficking_offence, a space, infectious_diseases_act, a space,
                // reminder_update_resubmit, a <br/>, and submission_success_more_info, all wrapped
                // in <html> and </html>. The view that shows it must interpret HTML, or the tags
                // appear literally.
                return  "<html>\n"

                        +context.getString(R.string.submission_success)+" "
                        + context.getString(R.string.submission_success_valid_use)+"<br/>"
                        + context.getString(R.string.drug_trafficking_offence)+" "
                        + context.getString(R.string.infectious_diseases_act)+" "
                        + context.getString(R.string.reminder_update_resubmit) + "<br/>"
                        +context.getString(R.string.submission_success_more_info)
                        +"</html>"
                        ;
            case ADD_TRIP:
                // The trailing semicolon sits on the next line only as formatting; the case
                // returns the add_trip resource.
                return context.getString(R.string.add_trip)
                        ;

            case ENTER_LEADER_TRIP:
                return context.getString(R.string.validation_fail_group_leader);

            case MAX_TRIPS:
                // Error-type keys (the ERR prefix) go through the same getLabel call as the other
                // labels; only the key differs.
                return StaticData.getLabel("ERR0000011", "You have reached maximum trips for this submission");
            case NO_GROUP:
                return context.getString(R.string.no_group_found);
            case NO_RESPONSE:
                // NO_RESPONSE reads the net_conn_error resource, so its wording follows the
                // resource, not the constant name.
                return context.getString(R.string.net_conn_error);
            case DECLARATIONS:
                return context.getString(R.string.create_record);
            case NEW_PROFILE:
                return context.getString(R.string.add_profile);
            case NEW_RECORD:
                return context.getString(R.string.add_record);
            case NEW_GROUP:
                return context.getString(R.string.add_group);
            case NEXT:
                return context.getString(R.string.next);

            case MY_GROUP:
                return context.getString(R.string.my_group);
            case CREATE_GROUP:
                return context.getString(R.string.create_group);
            // GROUP_DECLARATION and CREATE_GROUP are separate cases but read the same create_group
            // resource.
            case GROUP_DECLARATION:
                return context.getString(R.string.create_group);
            case CREATE_MEMBER:
                return context.getString(R.string.create_member);
            case ADD_MEMBERS:
                // Upper-cases the add_member text using the app's own locale from LocaleUtils
                // rather than the JVM default. Case rules then follow the language actually shown.
                // For example, an English "Add Member" becomes "ADD MEMBER".
                return context.getString(R.string.add_member).toUpperCase(LocaleUtils.INSTANCE.getCurrentAppLocale());
            case DECLARATION_CONFIRMATION:
                return context.getString(R.string.health_declaration_string);
            case OK_TEXT:
                // Reads the framework's android.R.string.ok rather than the app's R class. Its
                // translation therefore comes from the platform's own resources.
                return context.getString(android.R.string.ok);
            case ARRIVAL_DATE:
                return context.getString(R.string.arrival_date);
            case TRIP:
                // The trip resource text is passed as getLabel's second argument, as with
                // EDIT_TEXT and CANCEL_TEXT.
                return StaticData.getLabel("LID0000044", context.getString(R.string.trip));

            case NAME:
                return context.getString(R.string.name);


            case TERMS:
                return context.getString(R.string.help_terms_conditions);
            case CONTACT:
                return context.getString(R.string.help_contact_us);
            case FAQ:
                return context.getString(R.string.help_faq);
            case GETTING_STARTED:
                return context.getString(R.string.help_getting_started);
            case HOME_DEPARTMENT:
                return context.getString(R.string.help_link_home_departments);
            case HELP:
                return context.getString(R.string.help);
            case ABOUT_US:
                return context.getString(R.string.help_about_us);
            case FEEDBACK:
                return context.getString(R.string.help_feedback);
            case TECHNICAL_ASSISTANCE:
                return context.getString(R.string.help_technical_assistance);
            case REPORT_VULNERABILITY:
                return context.getString(R.string.help_report_vulnerability);
            case RATE:
                return context.getString(R.string.help_rate);

            // CONTACT_US and CONTACT both read help_contact_us, so the two entries always match.
            case CONTACT_US:
                return context.getString(R.string.help_contact_us);
            case MAIN:
                return context.getString(R.string.main);
            case CREATE_FIRST_PROFILE:
                return context.getString(R.string.create_first_profile);
            case HELP_MAKING_CHANGES:
                return context.getString(R.string.help_change_profile);
            case HELP_DELETE_PROFILE:
                return context.getString(R.string.help_delete_profile);
            case MAKING_DECLARATION:
                return context.getString(R.string.making_declaration);
            case MANAGING_DECLARATION:
                return context.getString(R.string.managing_declaration);
            case PROFILE_SEARCH:
                return context.getString(R.string.profile_search);
            case DECLARATION_SEARCH:
                return context.getString(R.string.name_search);
            case MANAGE_PROFILE:
                return context.getString(R.string.manage_profile);
            case NOT_APPLICABLE:
                // Keyed label; the English "Not Applicable" is only the second argument to
                // getLabel.
                return StaticData.getLabel("LID0000270", "Not Applicable");

            case DELETE_TRIP:
                return context.getString(R.string.trip_del);
            case CHANGES_LOST:
                // CHANGES_LOST supplies the leave-page warning through getLabel with key
                // LID0000104.
                return StaticData.getLabel("LID0000104", "Information that you have entered or changed may not be saved if you leave this page");
            case DECLARATION_DELETE_PERMANENT:
                return context.getString(R.string.record_del);

            case PROFILE_DELETE_PERMANENT:
                return context.getString(R.string.delete_profile_confirmation);

            case GROUP_DELETE_PERMANENT:
                return context.getString(R.string.prompt_delete_group);

            // The two delete titles are fixed English, while the matching confirmation bodies
            // above come from resources. A dialog can therefore mix a translated body with an
            // English title.
            case DELETE_DECLARATION:
                return "Delete Declaration";

            case DELETE_PROFILE:
                return "Delete Profile";

            case FAILED_TO_ADD_PROFILE:
                return context.getString(R.string.profile_add_fail);

            case HEALTH_DECLARATION:
                // HEALTH_DECLARATION and HEALTH_HTML are separate cases with identical code, so
                // both give the same label from LID0000217 and the same resource.
                return StaticData.getLabel("LID0000217", context.getString(R.string.help_faq_electronic_health_declaration));
            case HEALTH_HTML:
                return StaticData.getLabel("LID0000217", context.getString(R.string.help_faq_electronic_health_declaration));
            case GENERAL:
                return context.getString(R.string.help_faq_general);
            case FEATURES:
                return context.getString(R.string.help_faq_features);
            case PRIVACY:
                return context.getString(R.string.help_faq_privacy);
            case TROUBLESHOOTING:
                return context.getString(R.string.help_faq_troubleshooting);
            case HELP_VIEW_BARCODE:
                return context.getString(R.string.help_view_barcode);
            case HELP_SEARCH_RECORD:
                return context.getString(R.string.help_search_record);
            case HELP_COPY_DECLARATION:
                return context.getString(R.string.help_copy_declaration);
            case HELP_DELETING_DECLARATION:
                return context.getString(R.string.help_deleting_declaration);
            case HELP_MAKING_CHANGES_TO_DECLARATION:
                return context.getString(R.string.help_making_changes_to_declaration);
            case HELP_TERMS_OF_USE:
                return context.getString(R.string.help_terms_of_use);
            case HELP_OWNERSHIP:
                return context.getString(R.string.help_terms_ownership);


            case HELP_LICENSE:
                return context.getString(R.string.help_terms_license);
            case HELP_USE_OF_DATA:
                return context.getString(R.string.help_terms_use_of_data);

            case HELP_WARRANTIES:
                return context.getString(R.string.help_terms_warranties);

            case HELP_TERMS_GENERAL:
                return context.getString(R.string.help_terms_general);
            case HELP_TERM:
                return context.getString(R.string.help_term);


            case HELP_MD_L1:
                return context.getString(R.string.help_individual_submission);
            case HELP_MD_L2:
                return context.getString(R.string.help_group_submission);
            // HELP_MP_L1 and HELP_MP_L2 reuse the resources returned for HELP_MAKING_CHANGES and
            // HELP_DELETE_PROFILE. Editing those resources changes both sets of constants.
            case HELP_MP_L1:
                return context.getString(R.string.help_change_profile);
            case HELP_MP_L2:
                return context.getString(R.string.help_delete_profile);

            case HELP_MR_L1:
                return context.getString(R.string.help_edit_record);

            // The FAQ constant numbers do not follow the resource names. For example,
            // HELP_FEATURE_FAQ7 returns the update-arrival-information text. The resource in each
            // case decides what is shown.
            case HELP_FEATURE_FAQ9:
                return context.getString(R.string.help_faq_features_9);
            case HELP_FEATURE_FAQ8:
                return context.getString(R.string.help_faq_features_8);
            case HELP_FEATURE_FAQ7:
                return context.getString(R.string.help_faq_features_update_arrival_information);
            case HELP_DECLARATION_OPTION:
                return context.getString(R.string.help_faq_features_multiple_trips);
            case HELP_BARCODE_OPTION:
                return context.getString(R.string.help_faq_features_group_submission);
            case HELP_FEATURE_FAQ6:
                return context.getString(R.string.help_faq_features_error_arrival_information);
            case HELP_FEATURE_FAQ5:
                return context.getString(R.string.help_faq_features_submit_group_multiple_trips);
            case HELP_FEATURE_FAQ4:
                return context.getString(R.string.help_faq_features_changes_group_trip);

            case HELP_PRIVATE_INFORMATION:
                return context.getString(R.string.help_faq_privacy_shared);

            case HELP_INFORMATION_SUBMITTED:
                // Fixed English with a double space before the newline and a trailing space, so it
                // renders as two lines exactly as typed.
                return "What happens to all the information  \n that I send ";

            case HELP_PHOTOS_SUBMITTED:
                return context.getString(R.string.help_privacy_data_secure)   ;

            case HELP_APP_CRASHES:
                return context.getString(R.string.help_troubleshoot_app_crashes)   ;
            case HELP_FIND_DEC:
                return context.getString(R.string.help_troubleshoot_find_record);

            case HELP_UNABLE_SUBMIT_DEC:
                return context.getString(R.string.help_troubleshoot_unable_submit_dec)   ;
            // Extra spaces after "case" have no effect; this maps HELP_TB_FAQ4 to the
            // technical-assistance FAQ resource.
            case   HELP_TB_FAQ4:
                return context.getString(R.string.help_faq_troubleshoot_technical_assistance);

            case PARTICULARS:
                return StaticData.getLabel("LID0000094", "Particulars");

            case TRIP_INFO:
                return context.getString(R.string.trip_info);

            case GROUP_NAME:
                return context.getString(R.string.group_name);
            case WIZARD_DENO_TEXT:
                return context.getString(R.string.wizard_retrieve);

            case WIZARD_PROFILE_TEXT:
                return context.getString(R.string.wizard_create);

            // Stacked with WIZARD_INDVSUB, so the services-page button and the wizard step show
            // the same label from key LID0000009. The group pair below works the same way with
            // LID0000086.
            case SERVICES_PAGE_BTN_CREATE_INDV_DEC:
            case WIZARD_INDVSUB:
                return  StaticData.getLabel("LID0000009", "Individual Submission");
            case WIZARD_INDVSUB_TEXT:
                return context.getString(R.string.wizard_fill);

            case SERVICES_PAGE_BTN_CREATE_GRP_DEC:
            case WIZARD_GRPSUB:
                return StaticData.getLabel("LID0000086", "Group Submission");
            case WIZARD_GRPSUB_TEXT:
                return context.getString(R.string.wizard_fill_grp);

            case WIZARD_DE_NO:
                return context.getString(R.string.de_number);

            case SKIP:
                return context.getString(R.string.skip);

            case GET_STARTED:
                return context.getString(R.string.get_started);
            // JAIL_BREAK and APP_UPDATE read error resources directly, with no getLabel key.
            case JAIL_BREAK:
                return context.getString(R.string.error_jailbreak);
            case APP_UPDATE:
                return context.getString(R.string.error_app_not_latest);
            case HOTEL_ALERT:
                // Long keyed label whose English text contains escaped double quotes. The
                // quotation marks around OTHERS and the field names are part of the returned
                // string.
                return StaticData.getLabel("LID0000286", "If you are unable to find your hotel name, you may select \"OTHERS\" under the \"Name of Hotel\" dropdown list, and thereafter, key in the hotel name manually in the \"Name of Hotel (Others)\" field.");
            case DECLARATION:
                return StaticData.getLabel("LID0000259", "Declaration");
            case DECLARATION_AGREE_TNC:
                return StaticData.getLabel("LID0000258", "I have read and agreed to the declaration");
            case DECLARATION_YES_OTHER_COUNTRIES:
                // This English text uses typographic quotes around Yes rather than escaped ASCII
                // quotes, so those characters are returned as written.
                return StaticData.getLabel("LID0000287", "You should declare “Yes” if you have been to any countries/places (including your place of embarkation) other than those stated above.");

            case EXTEND:
                return context.getString(R.string.extend);
            case LANGUAGE:
                return context.getString(R.string.language);


            case SEARCH:
                return StaticData.getLabel("LID0000113", "Search");
            case HOME:
                return StaticData.getLabel("LID0000116", "Home");
            case GROUP_SEARCH:
                return context.getString(R.string.group_search);

            case APP_NAME:
                // The app_name resource is passed as the second argument to getLabel with key
                // LID0000110; the next case does the same with key LID0000214.
                return StaticData.getLabel("LID0000110", context.getString(R.string.app_name));
            case APP_NAME_WITH_ELECTRONIC_HEALTH_DECLARATION:
                return StaticData.getLabel("LID0000214", context.getString(R.string.app_name_with_electronic_health_declaration));
            // DRAFT and SUBMITTED are fixed English status words.
            case DRAFT:
                return "Draft";
            case SUBMITTED:
                return "Submitted";

            case DE_NO_EXTEND:
                return context.getString(R.string.de_no_extend_stay);
            case FROM:
                return context.getString(R.string.from);
            case SELECT:
                return context.getString(R.string.please_select);
            case PROGRESS_DELETE_PROFILE:
                return context.getString(R.string.progress_delete_profile);
            case PROGRESS_SUBMIT_DECLARATION:
                return context.getString(R.string.progress_submit_declaration);
            case PROGRESS_GENERATING_QR:
                return context.getString(R.string.progress_generating_qr);

            case MEMBERS:
                return context.getString(R.string.members);
            case LEADER:
                return context.getString(R.string.leader);
            case SELECT_PROFILE:
                return context.getString(R.string.select_profile);
            case HELP_DE_CARD:
                // Fixed English; only this case and HELP_HOW_MANY_MEMBERS in this group bypass
                // resources.
                return "If I submit the SG Arrival Card, do I still need to submit a completed paper DE Card?";
            // From here the constant names differ from the resources they return. For example,
            // HELP_CHANGE_LANGUAGE gives help_faq_general_why_provide_contact. The resource, not
            // the name, determines the text.
            case HELP_CHANGE_LANGUAGE:
                return context.getString(R.string.help_faq_general_why_provide_contact);
            case HELP_CHOOSE_LEADER:
                return context.getString(R.string.help_faq_general_why_submit);
            case HELP_HOW_MANY_MEMBERS:
                return "Who can use the SG Arrival Card?";
            case HELP_HOW_TO_MAKE_DEC:
                return context.getString(R.string.help_faq_general_when_submit);
            case HELP_HOW_MANY_TRIPS:
                return context.getString(R.string.help_faq_general_what_is);
            case HELP_ENCOUNTERED_PROBLEM:
                return context.getString(R.string.help_faq_general_continue_paper_de);
            case HELP_PAYMENT:
                return context.getString(R.string.help_faq_general_submit_on_behalf);
            case HELP_PROFILE_OPTION:
                return context.getString(R.string.help_profile_option);

            // Any TextMapping constant without a case lands here and gets an empty string, not an
            // exception. A missing mapping shows as blank text rather than failing.
            default:
                return "";
        }
    }


    /**
     * Returns the localized string for a
     * {@link Enums.DropDownData DropDownData} value.
     * @param context caller component's context
     * @param textMapping the string identifier to be translated
     * @return translated equivalent, or an empty string if no mapping is defined.
     */

    public static String getDropDownMappedString(Context context, Enums.DropDownData textMapping){
        // Unlike getMappedString, this switch has no default branch. Constants that match no case
        // leave the switch and reach the return after it. A null textMapping still throws
        // NullPointerException here.
        switch (textMapping){
            // Vehicle entries ask the VehicleType singleton for the text of a code, passing an
            // English word as the second argument, in the same two-argument form as
            // StaticData.getLabel.
            case CAR:
                return VehicleType.INSTANCE.get(VehicleType.Code.CAR, "Car");
            case LORRY:
                return VehicleType.INSTANCE.get(VehicleType.Code.LORRY, "Lorry");
            case BUS:
                return VehicleType.INSTANCE.get(VehicleType.Code.BUS, "Bus");
            case VAN:
                return VehicleType.INSTANCE.get(VehicleType.Code.VAN, "Van");
            case MOTORCYCLE:
                return VehicleType.INSTANCE.get(VehicleType.Code.MOTORCYCLE, "Motorcycle");
            case COMMERCIAL:
                return VehicleType.INSTANCE.get(VehicleType.Code.COMMERCIAL, "Commercial");
            case RAIL:
                return VehicleType.INSTANCE.get(VehicleType.Code.RAIL, "Rail");
            case FERRY:
                return VehicleType.INSTANCE.get(VehicleType.Code.FERRY, "Ferry");
            case COMMERCIAL_VESSEL:
                return VehicleType.INSTANCE.get(VehicleType.Code.COMMERCIAL_VESSEL, "Commercial Vessel");
            case CRUISE:
                return VehicleType.INSTANCE.get(VehicleType.Code.CRUISE, "Cruise");
            case PRIVATE_CRAFT:
                return VehicleType.INSTANCE.get(VehicleType.Code.PRIVATE_CRAFT, "Private Craft");
            // Same keys as YES_TEXT and NO_TEXT in getMappedString, so yes/no options read the
            // same in dropdowns and buttons.
            case YES:
                return StaticData.getLabel("LID0000107", "Yes");
            case NO:
                return StaticData.getLabel("LID0000108", "No");
            // Transport modes go through the TransportMode singleton, keyed by its own Code
            // values.
            case AIR:
                return TransportMode.INSTANCE.get(TransportMode.Code.AIR, "Air");
            case LAND:
                return TransportMode.INSTANCE.get(TransportMode.Code.LAND, "Land");
            case SEA:
                return TransportMode.INSTANCE.get(TransportMode.Code.SEA, "Sea");
            // Gender options use the Gender singleton in the same code-plus-English form.
            case MALE:
                return Gender.INSTANCE.get(Gender.Code.MALE, "Male");
            case FEMALE:
                return Gender.INSTANCE.get(Gender.Code.FEMALE, "Female");
            // ACCO_HOTEL and ACCO_PRIVATE come straight from resources, while ACC_OTHER wraps its
            // resource in a getLabel call with key LID0000166.
            case ACCO_HOTEL:
                return context.getString(R.string.acco_hotel);
            case ACCO_PRIVATE:
                return context.getString(R.string.acco_residential);
                case ACC_OTHER:
                return  StaticData.getLabel("LID0000166", context.getString(R.string.acco_others));


        }
        // Reached only when no case matched, so unmapped dropdown values display as an empty
        // string.
        return "";
    }

    /**
     * Returns the localized string for a
     * {@link Enums.QuestionIdenfiers QuestionIdenfiers} value,
     * using the application context.
     * @param textMapping the string identifier to be translated
     * @return translated equivalent, or an empty string if no mapping is defined.
     */
    public static String getQuestionIdentifierMappedString( Enums.QuestionIdenfiers textMapping){
        // Overload for callers without a Context: it takes the one from
        // ApplicationStartPoint.getContext() and delegates to the two-argument version, so both
        // return the same text for a constant.
        return getQuestionIdentifierMappedString(ApplicationStartPoint.getContext(), textMapping);
    }
    /**
     * Returns the localized string for a
     * {@link Enums.QuestionIdenfiers QuestionIdenfiers} value.
     * @param context caller component's context
     * @param textMapping the string identifier to be translated
     * @return translated equivalent, or an empty string if no mapping is defined.
     */
    public static String getQuestionIdentifierMappedString(Context context, Enums.QuestionIdenfiers textMapping){
        // Cases return either a keyed label or a literal, and those with no case fall through to
        // the return after the switch. A null textMapping throws NullPointerException.
        switch (textMapping){
            case PARTICULARS:
                // Same key and English text as PARTICULARS in getMappedString, so the section
                // heading matches in both places.
                return StaticData.getLabel("LID0000094", "Particulars");
            case FULLNAME:
                return  StaticData.getLabel("LID0000014", "Full Name (In Passport)");
            case SEX:
                return StaticData.getLabel("LID0000015", "Sex");
            case DATE_OF_BIRTH:
                return  StaticData.getLabel("LID0000016", "Date of Birth");
            case COUNTRY_STATE_CITY_OF_RESIDENCE:
                return StaticData.getLabel("LID0000017", "Place of Residence");
            case COUNTRY_OF_BIRTH:
                return  StaticData.getLabel("LID0000021", "Country/Place of Birth");
            case NATIONALITY:
                return StaticData.getLabel("LID0000022", "Nationality/Citizenship");
            case IDENTITY_CARD_NUMBER:
                return StaticData.getLabel("LID0000208", "Identity Card Number (For Malaysians Only)");
            case PASSPORT_NUMBER:
                return StaticData.getLabel("LID0000024", "Passport Number");
            case PASSPORT_EXPIRY:
                return  StaticData.getLabel("LID0000025", "Date of Passport Expiry");
            case PHONE_NUMBER:
                return StaticData.getLabel("LID0000026", "Mobile Number");
            case PHONE_NUMBER_COUNTRY:
                return  StaticData.getLabel("LID0000193", "Country Code");
            case CONFIRM_PHONE_NUMBER:
                return StaticData.getLabel("LID0000269", "Confirm Mobile Number");
            case CONFIRM_PHONE_NUMBER_COUNTRY:
                return StaticData.getLabel("LID0000268", "Confirm Country Code");
            case EMAIL:
                return StaticData.getLabel("LID0000027", "Email Address");
            case RE_ENTER_EMAIL:
                return StaticData.getLabel("LID0000264", "Re-enter Email Address");
            case ARRIVAL_DATE:
                // Joins two keyed labels with two newlines, leaving a blank line between the field
                // title and its hint. For example, the result starts "Expected Date of Arrival to
                // Singapore", then an empty line, then the three-day rule text.
                return StaticData.getLabel("LID0000030", "Expected Date of Arrival to Singapore").concat("\n").concat("\n").concat(StaticData.getLabel("LID0000265", "Declaration can only be done within 3 days prior to date of arrival to Singapore. For example, if you are arriving on 30 June 2020, you can only submit your declaration from 28 June 2020 onwards."));
            case DEPARTURE_DATE:
                // Same title, blank line, hint shape as ARRIVAL_DATE, using keys LID0000038 and
                // LID0000391.
                return   StaticData.getLabel("LID0000038", "Expected Date of Departure From Singapore").concat("\n").concat("\n").concat(StaticData.getLabel("LID0000391", "Holders of In-Principle Approval (IPA) letter who are applying for long-term pass may provide an indicative departure date (e.g. 30 days from the arrival date) if there is no information on the expected departure date from Singapore during submission."));
            case TRANSPORT_TYPE_AIR:
                return   StaticData.getLabel("LID0000032", "Type of Air Transport");
            case TRANSPORT_TYPE_LAND_VEHICLE_TYPE:
                return   StaticData.getLabel("LID0000051", "Type of Vehicle");
            case TRANSPORT_TYPE_SEA_VESSLE_TYPE:
                return   StaticData.getLabel("LID0000053", "Type of Vessel");
            case CARRIER_CD:
                return   StaticData.getLabel("LID0000204", "Flight Code");
            case CARRIER_NAME:
                return   StaticData.getLabel("LID0000050", "Carrier Name");
            case FLIGHT_NO:
                return   StaticData.getLabel("LID0000033", "Flight Number");
            case VESSEL_NAME:
            // Four vessel-name constants are stacked, so free-text and dropdown vessel fields all
            // share the LID0000054 label.
            case VESSEL_NAMECV:
            case VESSEL_NAMEPC:
            case VESSLE_NAME_DROPDOWN:
                return   StaticData.getLabel("LID0000054", "Vessel Name");
            case CRUISE_NAME:
                return   StaticData.getLabel("LID0000055", "Cruise Name");
            case VEHICLE_NO:
                return   StaticData.getLabel("LID0000052", "Vehicle Number");
            case ACCOMODATION_TYPE:
                return   StaticData.getLabel("LID0000034", "Type of Accommodation in Singapore");
            case ACCOMODATION_OTHER:
                return   StaticData.getLabel("LID0000063", "Accommodation (Others)");
            case HOTEL_CD:
                return StaticData.getLabel("LID0000035", "Name of Hotel");
            case HOTEL_NAME:
                return StaticData.getLabel("LID0000056", "Name of Hotel (Others)");
            case ADDR_BLOCK_NO:
                return StaticData.getLabel("LID0000058", "Block Number");
            case ADDR_FLOOR_NO:
                return StaticData.getLabel("LID0000061", "Floor Number");
            case ADDR_UNIT_NO:
                return StaticData.getLabel("LID0000062", "Unit Number");
            case ADDR_BUILDING_NAME:
                return StaticData.getLabel("LID0000060", "Building Name");
            case ADDR_STREET:
                return StaticData.getLabel("LID0000059", "Street Name");
            case ADDR_POSTAL_CODE:
                return StaticData.getLabel("LID0000057", "Postal Code");
            case LAST_CITY_VISITED:
                // The six single-part last/next city, country and state labels are fixed English,
                // while the combined fields below use keyed labels.
                return "Last city visited";
            case LAST_COUNTRY_VISITED:
                return "Last country visited";
            case LAST_STATE_VISITED:
                return "Last state visited";
            case NEXT_CITY_VISITING:
                return "Next city visiting";
            case NEXT_COUNTRY_VISITING:
                return "Next country visiting";
            case NEXT_STATE_VISITING:
                return "Next state visiting";
            case LAST_COUNTRY_STATE_CITY_VISITED:
                return StaticData.getLabel("LID0000036", "Last City / Port of Embarkation Before Singapore");
            case NEXT_COUNTRY_STATE_CITY_VISITING:
                // Same two-label layout as ARRIVAL_DATE: the title, two newlines, then the hint
                // from LID0000390.
                return StaticData.getLabel("LID0000037", "Next City / Port of Embarkation After Singapore").concat("\n").concat("\n").concat(StaticData.getLabel("LID0000390", "Holders of In-Principle Approval (IPA) letter who are applying for long-term pass may select \"Same as Last City\" if there is no information on the next city / port of disembarkation after Singapore during submission."));
            case DIFFERENT_PASSPORT:
                // These four constants return the fixed digit strings "1" to "4" instead of a
                // label, and the text does not change with language.
                return "1";
            case DIFFERENT_PASSPORT_NAME:
                return "2";
            case TRAVEL_TO_OTHER_COUNTRIES:
                return "3";
            case LIST_OF_COUNTRIES:
                return "4";
            case TRANSPORT_TYPE:
                return   StaticData.getLabel("LID0000031", "Transport Type");

            // All twenty-one dynamic-question constants share one literal ending in a space.
            // Appending text puts it after that space; for example, adding "3" gives "Dynamic
            // Question 3".
            case DYNAMIC_QUESTION:
            case DYNAMIC_QUESTION_1:
            case DYNAMIC_QUESTION_2:
            case DYNAMIC_QUESTION_3:
            case DYNAMIC_QUESTION_4:
            case DYNAMIC_QUESTION_5:
            case DYNAMIC_QUESTION_6:
            case DYNAMIC_QUESTION_7:
            case DYNAMIC_QUESTION_8:
            case DYNAMIC_QUESTION_9:
            case DYNAMIC_QUESTION_10:
            case DYNAMIC_QUESTION_11:
            case DYNAMIC_QUESTION_12:
            case DYNAMIC_QUESTION_13:
            case DYNAMIC_QUESTION_14:
            case DYNAMIC_QUESTION_15:
            case DYNAMIC_QUESTION_16:
            case DYNAMIC_QUESTION_17:
            case DYNAMIC_QUESTION_18:
            case DYNAMIC_QUESTION_19:
            case DYNAMIC_QUESTION_20:
            return "Dynamic Question ";
        }
        // Fallback for question constants with no case; the caller receives an empty string.
        return "";
    }
}
