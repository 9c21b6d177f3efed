/*
 * Builds a new traveller profile holding one Particulars chapter of localised questions covering
 * identity, passport, residence, phone and email. CreateProfile stamps the dates, resets the
 * shared order counter and delegates to createProfileChapters, which numbers each question from
 * that counter as it is added. The sequence of the add calls therefore decides each question's
 * number.
 */
package com.valsanix.smartflow.ica_smartflow.templates;

import android.content.Context;

import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Validation;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;

import java.util.ArrayList;

public class ProfileTemplate {

    /**
     * Shared static counter; each question takes its current value and increments it, so it must
     * be reset before a chapter is built.
     */
    public static int order = 1;

    public static TravellerDataModel CreateProfile(final Context context) {
        // Restarts numbering at 1 for each profile; without it a second profile would continue
        // from where the previous one stopped.
        order = 1;

        TravellerDataModel travellerDataModel = new TravellerDataModel();
        // Created and last-updated times both start at the moment of creation.
        travellerDataModel.setCreatedDate(UtilityFunctions.getCurrentDateInMillis());
        travellerDataModel.setLastUpdatedDate(UtilityFunctions.getCurrentDateInMillis());

        travellerDataModel.setChapter(createProfileChapters(context));

        return travellerDataModel;
    }

    /**
     * Package-private and does not reset order itself, so calling it directly numbers questions
     * from whatever value the counter holds. After the reset in CreateProfile the fifteen
     * questions below get orders 1 to 15, linked ones included.
     */
    static Chapter createProfileChapters(final Context context) {
        // Particulars serves as both identifier strings, and Template as the declaration type.
        Chapter profileChapter = new Chapter(0, LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.PARTICULARS), 1, Enums.ChapterIdentifiers.Particulars.name(), Enums.DeclarationType.Template.name(), Enums.ChapterIdentifiers.Particulars.name(), null);

        // Full name is a Text question checked with the Name character validation.
        profileChapter.addQuestion(new Question("name", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.FULLNAME), Enums.QuestionIdenfiers.FULLNAME.name(), order++, Enums.QuestionType.Text.name(), -1, new Validation(66, 1, "", "", Enums.CharacterValidationType.Name.name(), true, false), 0, "", "", true, "", "", null));

        // Options are built inline: a SELECT placeholder first, then M and F with localised labels
        // uppercased by toUpperCase in the default locale.
        ArrayList<Answer> answers = new ArrayList<Answer>();
        answers.add(new Answer("SELECT", LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT)));
        answers.add(new Answer("M", LanguageMapper.getDropDownMappedString(context, Enums.DropDownData.MALE).toUpperCase()));
        answers.add(new Answer("F", LanguageMapper.getDropDownMappedString(context, Enums.DropDownData.FEMALE).toUpperCase()));
        // Uses the Question overload with a boolean right after the Validation, and passes the
        // answer list last instead of null.
        profileChapter.addQuestion(new Question("sex", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.SEX), Enums.QuestionIdenfiers.SEX.name(), order++, Enums.QuestionType.DropDown.name(), -1, new Validation(0, 0, "", "", Enums.CharacterValidationType.Default.name(), true, false), true, "", "", answers));

        // The later bound (today) comes before the earlier one (100 years back), and only this
        // question sets the final Validation flag to true.
        profileChapter.addQuestion(new Question("dateOfBirth", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.DATE_OF_BIRTH), Enums.QuestionIdenfiers.DATE_OF_BIRTH.name(), order++, Enums.QuestionType.Date.name(), -1, new Validation(0, 0, UtilityFunctions.getCurentDateTime(), UtilityFunctions.getAddedYears(-100), Enums.CharacterValidationType.Date.name(), true, true), 0, null, "", true, "", "", null));
        // Searchable dropdowns pass the localised SELECT label and the SELECT code, and take their
        // options from StaticData.getLists keyed by the question identifier.
        profileChapter.addQuestion(new Question("ctryBirth", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.COUNTRY_OF_BIRTH), Enums.QuestionIdenfiers.COUNTRY_OF_BIRTH.name(), order++, Enums.QuestionType.SearchableDropDown.name(), -1, new Validation(0, 0, "", "", Enums.CharacterValidationType.Default.name(), true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", true, "", "", StaticData.getLists(Enums.QuestionIdenfiers.COUNTRY_OF_BIRTH, context)));
        profileChapter.addQuestion(new Question("natcd", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.NATIONALITY), Enums.QuestionIdenfiers.NATIONALITY.name(), order++, Enums.QuestionType.SearchableDropDown.name(), -1, new Validation(0, 0, "", "", Enums.CharacterValidationType.Default.name(), true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", true, "", "", StaticData.getLists(Enums.QuestionIdenfiers.NATIONALITY, context)));
        // Passport number is Text under Passport validation, with 20 as the first Validation
        // integer.
        profileChapter.addQuestion(new Question("tdno", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.PASSPORT_NUMBER), Enums.QuestionIdenfiers.PASSPORT_NUMBER.name(), order++, Enums.QuestionType.Text.name(), -1, new Validation(20, 0, "", "", Enums.CharacterValidationType.Passport.name(), true, false), true, "", "", null));
        // Expiry runs from today to ten years ahead, again with the later date passed first.
        profileChapter.addQuestion(new Question("tdExpiryDate", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.PASSPORT_EXPIRY), Enums.QuestionIdenfiers.PASSPORT_EXPIRY.name(), order++, Enums.QuestionType.Date.name(), -1, new Validation(0, 0, UtilityFunctions.getAddedYears(10), UtilityFunctions.getCurentDateTime(), Enums.CharacterValidationType.Date.name(), true, false), 0, null, "", true, "", "", null));
        // One question covers residence country, state and city; its key joins the three field
        // names with slashes.
        profileChapter.addQuestion(new Question("residenceCtry/residenceState/residenceCity", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE), Enums.QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE.name(), order++, Enums.QuestionType.SearchableDropDown.name(), -1, new Validation(0, 0, "", "", Enums.CharacterValidationType.Default.name(), true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", true, "", "", StaticData.getLists(Enums.QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE, context)));
        // Passes false where every other call to this overload passes true.
        profileChapter.addQuestion(new Question("mid", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.IDENTITY_CARD_NUMBER), Enums.QuestionIdenfiers.IDENTITY_CARD_NUMBER.name(), order++, Enums.QuestionType.Text.name(), -1, new Validation(12, 0, "", "", Enums.CharacterValidationType.Default.name(), true, false), false, "", "", null));

        // Country-code part of the phone number: Contactno validation with 3 as the first integer,
        // and "+" passed after the localised contact-number text.
        profileChapter.addQuestion(new Question("contactNoCtry", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY), Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name(), order++, Enums.QuestionType.Text.name(), -1, new Validation(3, 0, "", "", Enums.CharacterValidationType.Contactno.name(), true, false), 0,
                LanguageMapper.getMappedString(context, Enums.TextMapping.CONTACT_NUMBER_TEXT)
                , "+", true, "", "", null));
        // The number itself goes in through addLinkedQuestion directly after its country-code
        // question, under Contact validation with 12.
        profileChapter.addLinkedQuestion(new Question("contactNo", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.PHONE_NUMBER), Enums.QuestionIdenfiers.PHONE_NUMBER.name(), order++, Enums.QuestionType.Text.name(), -1, new Validation(12, 0, "", "", Enums.CharacterValidationType.Contact.name(), true, false), true, "", "", null));
        profileChapter.addQuestion(new Question("confirmContactNoCtry", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY), Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name(), order++, Enums.QuestionType.Text.name(), -1, new Validation(3, 0, "", "", Enums.CharacterValidationType.Contactno.name(), true, false), 0,
                LanguageMapper.getMappedString(context, Enums.TextMapping.CONTACT_NUMBER_TEXT)
                , "+", true, "", "", null));
        // The confirmation pair repeats the same split, with the number added through
        // addLinkedConfirmQuestion.
        profileChapter.addLinkedConfirmQuestion(new Question("confirmContactNo", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER), Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER.name(), order++, Enums.QuestionType.Text.name(), -1, new Validation(12, 0, "", "", Enums.CharacterValidationType.Contact.name(), true, false), true, "", "", null));
        // Both email questions use Email validation with 100; the second is a separate question
        // keyed Re-enter-emailAddr.
        profileChapter.addQuestion(new Question("emailAddr", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.EMAIL), Enums.QuestionIdenfiers.EMAIL.name(), order++, Enums.QuestionType.Text.name(), -1, new Validation(100, 0,
                "", "", Enums.CharacterValidationType.Email.name(), true, false), true, "", "", null));
        profileChapter.addQuestion(new Question("Re-enter-emailAddr", LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.RE_ENTER_EMAIL), Enums.QuestionIdenfiers.RE_ENTER_EMAIL.name(), order++, Enums.QuestionType.Text.name(), -1, new Validation(100, 0,
                "", "", Enums.CharacterValidationType.Email.name(), true, false), true, "", "", null));

        return profileChapter;
    }
}
