/*
 * Builds a new trip declaration: a trip stamped with the current time, a Trip chapter of questions
 * put together here, and a traveller chapter from ProfileTemplate. Dropdown answers carry
 * ConditionalQuestion entries that hold other questions' identifier strings. Choosing an answer is
 * therefore tied to its follow-up questions by matching those strings against each Question's
 * third constructor argument, not by object references. Answer lists come from literals and
 * VehicleType lookups, from StaticData helpers, and from ContentProviderManager queries, some of
 * which are RxJava streams read with blocking calls. Each question takes its number from the
 * static counter order, which createDeclaration resets to 1 before building, so the sequence of
 * addQuestion calls is the sequence of numbers.
 */
package com.valsanix.smartflow.ica_smartflow.templates;

import android.content.Context;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.ConditionalQuestion;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.TransportMode;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Validation;
import com.valsanix.smartflow.ica_smartflow.datamodels.VehicleType;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCodeType;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state and static builders; the shared counter below is the one piece of state
 * carried between the builder methods.
 */
public class DeclarationTemplate {
    /**
     * Next sequence number for a question; every addQuestion call in createDeclarationChapters
     * reads it and then increments it. As a public static it is one value for the whole process,
     * not one per trip, so numbering depends on who last reset it.
     */
    public static int order = 1;

    /**
     * This method creates declaration trip
     */
    public static TripDataModel createDeclaration(Context context) {
        TripDataModel trip = new TripDataModel();
        // Resetting here makes every new trip number its questions from 1. Calling
        // createDeclarationChapters on its own skips this reset and continues from whatever value
        // order already holds.
        order = 1;

        // Creation and last-update times come from two separate calls to the same clock helper, so
        // both reflect the moment the template was built.
        trip.setCreatedDate(UtilityFunctions.getCurrentDateInMillis());
        trip.setLastUpdatedDate(UtilityFunctions.getCurrentDateInMillis());

        //Create Declaration chapters
        trip.setChapter(createDeclarationChapters(context));
        // Runs after createDeclarationChapters, so by this point order holds one past the number
        // of the last Trip question.
        trip.setTravellerChapter(ProfileTemplate.createProfileChapters(context));

        return trip;
    }

    /**
     * Assembles the Trip chapter by adding questions in a fixed sequence, each taking order++.
     * With order starting at 1, the counts work out as follows: the two dates get 1 and 2,
     * transportTyp 3, the transport and vehicle questions 4 to 14, accommodation and address 15 to
     * 24, and last and next city 25 and 26. Static and dynamic questions from the provider follow,
     * and the PDT question comes last.
     */
    static Chapter createDeclarationChapters(Context context) {
        String chapterDescription = LanguageMapper.getMappedString(context, Enums.TextMapping.TRIP);
        // The chapter is given the Trip identifier name twice, along with the Template declaration
        // type and a localized TRIP description.
        Chapter chapter = new Chapter(
                0,
                chapterDescription,
                1,
                Enums.ChapterIdentifiers.Trip.name(),
                Enums.DeclarationType.Template.name(),
                Enums.ChapterIdentifiers.Trip.name(),
                null
        );

        // Arrival date is the first question, so after a reset it gets order 1. The third
        // Validation argument comes from UtilityFunctions.getAddedDays(15), while departure passes
        // 30. Both pair the Date question type with the Date character validation type.
        chapter.addQuestion(new Question(
                "edaOn",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.ARRIVAL_DATE),
                Enums.QuestionIdenfiers.ARRIVAL_DATE.name(),
                order++,
                Enums.QuestionType.Date.name(),
                -1,
                new Validation(0, 0,
                        UtilityFunctions.getAddedDays(15),
                        null, Enums.CharacterValidationType.Date.name(),
                        true, false), 0, null, "", true,
                "",
                "",
                null));

        // Departure date takes order 2 when the counter was reset. It is built the same way as
        // arrival except for the day count handed to getAddedDays.
        chapter.addQuestion(new Question(
                "eddOn",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.DEPARTURE_DATE),
                Enums.QuestionIdenfiers.DEPARTURE_DATE.name(),
                order++,
                Enums.QuestionType.Date.name(),
                -1,
                new Validation(0, 0,
                        UtilityFunctions.getAddedDays(30),
                        null, Enums.CharacterValidationType.Date.name(),
                        true, false), 0, null, "", true,
                "",
                "",
                null));

        ArrayList<Answer> answerList2 = new ArrayList<>();
        // SELECT is added before the provider data so it stays the first entry of the transport
        // dropdown, and it matches the default value given to transportTyp.
        answerList2.add(new Answer(
                "SELECT",
                LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT)));
        // Transport types are read under the type code TPT_TYP. Each one is copied into a new
        // Answer instead of being added directly, so that it can carry its own list of child
        // questions.
        List<Answer> tptType = ContentProviderManager.getInstance().getEdeCodesForTransportType(context, "TPT_TYP");
        //get tpt type with it's own childs from dropdown data
        for (Answer answer : tptType) {
            ArrayList<ConditionalQuestion> childs = new ArrayList<>();
            // Matching uses the answer text, not the code, and compares it exactly with the string
            // form of each TransportMode code. A type that matches none of the three still gets an
            // Answer, with an empty child list. Each child string is the identifier of a question
            // added further down; for example, TRANSPORT_TYPE_AIR links to airTransportTyp.
            if (answer.getAnswerText().equals(TransportMode.Code.AIR.toString())) {
                childs.add(new ConditionalQuestion(
                        Enums.QuestionIdenfiers.TRANSPORT_TYPE_AIR.name()));
            } else if (answer.getAnswerText().equals(TransportMode.Code.LAND.toString())) {
                // A land answer reveals two questions at once, the vehicle type dropdown and the
                // vehicle number text field.
                childs.add(new ConditionalQuestion(
                        Enums.QuestionIdenfiers.TRANSPORT_TYPE_LAND_VEHICLE_TYPE.name()));
                childs.add(new ConditionalQuestion(
                        Enums.QuestionIdenfiers.VEHICLE_NO.name()));
            } else if (answer.getAnswerText().equals(TransportMode.Code.SEA.toString())) {
                childs.add(new ConditionalQuestion(
                        Enums.QuestionIdenfiers.TRANSPORT_TYPE_SEA_VESSLE_TYPE.name()));
            }
            // Provider entries follow SELECT in the order the provider returned them; nothing here
            // sorts them.
            answerList2.add(new Answer(answer.getAnswerCode(), answer.getAnswerText(), childs));
        }
        //add the question transportTyp with its childs
        chapter.addQuestion(new Question(
                "transportTyp",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.TRANSPORT_TYPE),
                Enums.QuestionIdenfiers.TRANSPORT_TYPE.name(),
                order++,
                Enums.QuestionType.DropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", true, "", "",
                answerList2));

        //air transport types with their child questions
        ArrayList<Answer> arTransportAnswerList = new ArrayList<>();
        // The air list is fixed here rather than read from the provider. Each label comes from
        // VehicleType.INSTANCE.get, with an English literal as its second argument.
        arTransportAnswerList.add(new Answer("SELECT", LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT)));
        ArrayList<ConditionalQuestion> childsPrivate = new ArrayList<>();
        childsPrivate.add(new ConditionalQuestion(Enums.QuestionIdenfiers.CARRIER_NAME.name()));
        // Choosing private or cargo reveals only the carrier name, while commercial reveals both
        // the flight number and the carrier code.
        arTransportAnswerList.add(new Answer(VehicleType.Code.PRIVATE_CARGO_AIRLINE.getValue(), VehicleType.INSTANCE.get(VehicleType.Code.PRIVATE_CARGO_AIRLINE, "PRIVATE/CARGO AIRLINE"), childsPrivate));
        ArrayList<ConditionalQuestion> childsCommercial = new ArrayList<>();
        childsCommercial.add(new ConditionalQuestion(Enums.QuestionIdenfiers.FLIGHT_NO.name()));
        childsCommercial.add(new ConditionalQuestion(Enums.QuestionIdenfiers.CARRIER_CD.name()));
        arTransportAnswerList.add(new Answer(VehicleType.Code.COMMERCIAL.getValue(), VehicleType.INSTANCE.get(VehicleType.Code.COMMERCIAL, "COMMERCIAL"), childsCommercial));
        // Each question that some answer in this method names as a child, starting with this one,
        // passes false in the boolean after the default value.
        chapter.addQuestion(new Question(
                "airTransportTyp",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.TRANSPORT_TYPE_AIR),
                Enums.QuestionIdenfiers.TRANSPORT_TYPE_AIR.name(),
                order++,
                Enums.QuestionType.DropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", false, "", "",
                arTransportAnswerList));
        // Carrier codes come from StaticData and are shown in a searchable dropdown that defaults
        // to SELECT.
        ArrayList<Answer> carrierCdAnswerList = StaticData.getCarrierCodes(context);

        chapter.addQuestion(new Question(
                "carrierCd",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.CARRIER_CD),
                Enums.QuestionIdenfiers.CARRIER_CD.name(),
                order++,
                Enums.QuestionType.SearchableDropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", false, "", "",
                carrierCdAnswerList));

        // Free-text questions use the shorter Question constructor, with no placeholder, default
        // value or answers. Among them the first Validation argument varies (66, 8, 2, 5, 30 or
        // 32) while most other arguments repeat.
        chapter.addQuestion(new Question(
                "carrierName",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.CARRIER_NAME),
                Enums.QuestionIdenfiers.CARRIER_NAME.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(66, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));

        // Flight number is revealed only by the commercial air answer, alongside carrierCd.
        chapter.addQuestion(new Question(
                "flightNo",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.FLIGHT_NO),
                Enums.QuestionIdenfiers.FLIGHT_NO.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(66, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));

        // The sea list is fixed here, and each sea type reveals exactly one name question. These
        // entries use the Answer overload that takes a single ConditionalQuestion instead of a
        // list.
        ArrayList<Answer> seaTransportAnswerList = new ArrayList<>();
        seaTransportAnswerList.add(new Answer("SELECT", LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT)));
        // Cruise links to a searchable dropdown of names, while ferry, commercial vessel and
        // private craft each link to their own text field.
        seaTransportAnswerList.add(new Answer(VehicleType.Code.CRUISE.getValue(),
                VehicleType.INSTANCE.get(VehicleType.Code.CRUISE, "CRUISE"),
                new ConditionalQuestion(
                        Enums.QuestionIdenfiers.CRUISE_NAME.name())));
        seaTransportAnswerList.add(new Answer(VehicleType.Code.FERRY.getValue(),
                VehicleType.INSTANCE.get(VehicleType.Code.FERRY, "FERRY"),
                new ConditionalQuestion(
                        Enums.QuestionIdenfiers.VESSEL_NAME.name())));
        seaTransportAnswerList.add(new Answer(VehicleType.Code.COMMERCIAL_VESSEL.getValue(),
                VehicleType.INSTANCE.get(VehicleType.Code.COMMERCIAL_VESSEL, "COMMERCIAL VESSEL"),
                new ConditionalQuestion(
                        Enums.QuestionIdenfiers.VESSEL_NAMECV.name())));
        seaTransportAnswerList.add(new Answer(VehicleType.Code.PRIVATE_CRAFT.getValue(),
                VehicleType.INSTANCE.get(VehicleType.Code.PRIVATE_CRAFT, "PRIVATE CRAFT"),
                new ConditionalQuestion(
                        Enums.QuestionIdenfiers.VESSEL_NAMEPC.name())));
        // vesselType is the child that the SEA transport answer points to through
        // TRANSPORT_TYPE_SEA_VESSLE_TYPE.
        chapter.addQuestion(new Question(
                "vesselType",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.TRANSPORT_TYPE_SEA_VESSLE_TYPE),
                Enums.QuestionIdenfiers.TRANSPORT_TYPE_SEA_VESSLE_TYPE.name(),
                order++,
                Enums.QuestionType.DropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", false, "", "",
                seaTransportAnswerList));
        // Cruise names come from StaticData, so this list is fixed per build rather than entered
        // as free text.
        ArrayList<Answer> cruiseNameAnswerList = StaticData.getCruiseName(context);
        chapter.addQuestion(new Question(
                "cruiseName",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.CRUISE_NAME),
                Enums.QuestionIdenfiers.CRUISE_NAME.name(),
                order++,
                Enums.QuestionType.SearchableDropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", false, "", "",
                cruiseNameAnswerList));
        // The three vessel name questions all pass vesselName as their first argument. Their
        // identifiers differ (VESSEL_NAME, VESSEL_NAMECV, VESSEL_NAMEPC), and each conditional
        // link from a sea answer matches exactly one of them.
        chapter.addQuestion(new Question(
                "vesselName",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.VESSEL_NAME),
                Enums.QuestionIdenfiers.VESSEL_NAME.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(66, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));
        // Linked from the commercial vessel answer; apart from its identifier and label it is
        // built the same way as the ferry vessel name.
        chapter.addQuestion(new Question(
                "vesselName",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.VESSEL_NAMECV),
                Enums.QuestionIdenfiers.VESSEL_NAMECV.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(66, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));
        // Linked from the private craft answer; it is the last of the three vessel name fields and
        // takes order 12 after a reset.
        chapter.addQuestion(new Question(
                "vesselName",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.VESSEL_NAMEPC),
                Enums.QuestionIdenfiers.VESSEL_NAMEPC.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(66, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));


        //get land vehicle types from dropdown data
        ArrayList<Answer> vehicleTypeAnswerList = new ArrayList<>();
        // SELECT leads the land vehicle list, just as it leads the transport and sea lists.
        vehicleTypeAnswerList.add(new Answer("SELECT", LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT)));
        // Land vehicle types are read as the children of the LAND entry under TPT_TYP, whereas the
        // air and sea lists are fixed in this method.
        List<Answer> vehicleList = ContentProviderManager.getInstance().getParentAndChild(context, "TPT_TYP", Enums.DropDownData.LAND.name());
        for (Answer ans : vehicleList) {
            // Each provider code is mapped to a VehicleType.Code, and its label is looked up
            // through VehicleType.INSTANCE.get. Here the second argument is the provider's own
            // text, where the fixed lists pass a literal. No children are attached, so picking a
            // vehicle type reveals nothing further.
            VehicleType.Code typeCode = VehicleType.Code.from(ans.getAnswerCode());
            vehicleTypeAnswerList.add(new Answer(ans.getAnswerCode(), VehicleType.INSTANCE.get(typeCode, ans.getAnswerText())));
        }
        //add the question vehicleType
        chapter.addQuestion(new Question(
                "vehicleType",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.TRANSPORT_TYPE_LAND_VEHICLE_TYPE),
                Enums.QuestionIdenfiers.TRANSPORT_TYPE_LAND_VEHICLE_TYPE.name(),
                order++,
                Enums.QuestionType.DropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", false, "", "",
                vehicleTypeAnswerList));

        // Vehicle number is the one text field here that uses the Passport character validation
        // type instead of Default. It is revealed by the LAND transport answer, not by the vehicle
        // type.
        chapter.addQuestion(new Question(
                "vehicleNo",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.VEHICLE_NO),
                Enums.QuestionIdenfiers.VEHICLE_NO.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(66, 0,
                        "", "", Enums.CharacterValidationType.Passport.name(),
                        true, false), false, "", "",
                null));

        // Unlike every other list in this method, the accommodation answers have no SELECT entry.
        // Their codes H, P and O are fixed, and their labels come from getDropDownMappedString,
        // upper-cased with the default locale of toUpperCase().
        ArrayList<Answer> accoTypeAnswerList = new ArrayList<>();
        ArrayList<ConditionalQuestion> accoHotelChilds = new ArrayList<>();
        // Choosing the hotel answer reveals only the hotel code dropdown.
        accoHotelChilds.add(new ConditionalQuestion(Enums.QuestionIdenfiers.HOTEL_CD.name()));
        accoTypeAnswerList.add(new Answer(
                "H",
                LanguageMapper.getDropDownMappedString(context, Enums.DropDownData.ACCO_HOTEL).toUpperCase(),
                accoHotelChilds));
        ArrayList<ConditionalQuestion> accoPrivateChilds = new ArrayList<>();
        // Choosing the private answer reveals six address questions. The child order differs from
        // the numbering order: street is listed third but is added last, giving postal 19, block
        // 20, floor 21, unit 22, building 23 and street 24 after a reset.
        accoPrivateChilds.add(new ConditionalQuestion(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name()));
        accoPrivateChilds.add(new ConditionalQuestion(Enums.QuestionIdenfiers.ADDR_BLOCK_NO.name()));
        accoPrivateChilds.add(new ConditionalQuestion(Enums.QuestionIdenfiers.ADDR_STREET.name()));
        accoPrivateChilds.add(new ConditionalQuestion(Enums.QuestionIdenfiers.ADDR_FLOOR_NO.name()));
        accoPrivateChilds.add(new ConditionalQuestion(Enums.QuestionIdenfiers.ADDR_UNIT_NO.name()));
        accoPrivateChilds.add(new ConditionalQuestion(Enums.QuestionIdenfiers.ADDR_BUILDING_NAME.name()));
        accoTypeAnswerList.add(new Answer(
                "P",
                LanguageMapper.getDropDownMappedString(context, Enums.DropDownData.ACCO_PRIVATE).toUpperCase(),
                accoPrivateChilds));
        ArrayList<ConditionalQuestion> accoOtherChilds = new ArrayList<>();
        // Choosing the other answer reveals the accoOth dropdown built below.
        accoOtherChilds.add(new ConditionalQuestion(Enums.QuestionIdenfiers.ACCOMODATION_OTHER.name()));
        accoTypeAnswerList.add(new Answer(
                "O",
                LanguageMapper.getDropDownMappedString(context, Enums.DropDownData.ACC_OTHER).toUpperCase(),
                accoOtherChilds));
        // Accommodation is the only question of type DISCLAIMER_SELECTION, and it passes true in
        // the boolean after the default, like the other top-level questions.
        chapter.addQuestion(new Question(
                "accoTyp",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.ACCOMODATION_TYPE),
                Enums.QuestionIdenfiers.ACCOMODATION_TYPE.name(),
                order++,
                Enums.QuestionType.DISCLAIMER_SELECTION.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", true, "", "",
                accoTypeAnswerList));

        // The list is a raw ArrayList, which is why the lambda casts each item back to Answer.
        // blockingIterable holds the calling thread until each code has been read, and the codes
        // are appended after SELECT in the order they are emitted.
        ArrayList accoOtherCodes = new ArrayList();
        accoOtherCodes.add(new Answer("SELECT", LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT)));
        ContentProviderManager
                .getInstance()
                .getEdeCodes(context, EdeCodeType.ACCO_TYP_OTH_CD,
                        LocaleUtils.INSTANCE.getCurrentAppLocale())
                .map(ede -> new Answer(ede.getCode(), ede.getCodeDescription()))
                .blockingIterable()
                .forEach(answer -> accoOtherCodes.add((Answer) answer));

        // Add default locale codes when no locale available or empty list from current app locale
        // (the list already holds the SELECT entry)
        if (accoOtherCodes.size() <= 1) {
            // Size 1 means the current locale added nothing after SELECT. For example, zero codes
            // leave the size at 1 and trigger this default-locale query, while three codes make it
            // 4 and skip it. The fallback appends to the same list.
            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.ACCO_TYP_OTH_CD, LocaleUtils.DEFAULT_LOCALE)
                    .map(ede -> new Answer(ede.getCode(), ede.getCodeDescription()))
                    .blockingIterable()
                    .forEach(answer -> accoOtherCodes.add((Answer) answer));
        }
        // accoOth is the child of the O accommodation answer; its answers are SELECT followed by
        // whichever locale's codes filled the list.
        chapter.addQuestion(new Question(
                "accoOth",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.ACCOMODATION_OTHER),
                Enums.QuestionIdenfiers.ACCOMODATION_OTHER.name(),
                order++,
                Enums.QuestionType.DropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", false, "", "",
                accoOtherCodes));


        // Hotel codes come from StaticData.getLists, keyed by the question identifier. The same
        // helper supplies postal codes, both city lists and the country list.
        chapter.addQuestion(new Question(
                "hotelCd",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.HOTEL_CD),
                Enums.QuestionIdenfiers.HOTEL_CD.name(),
                order++,
                Enums.QuestionType.SearchableDropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", false, "", "",
                StaticData.getLists(Enums.QuestionIdenfiers.HOTEL_CD, context)));

        // No answer in this method names HOTEL_NAME as a child.
        chapter.addQuestion(new Question(
                "hotelName",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.HOTEL_NAME),
                Enums.QuestionIdenfiers.HOTEL_NAME.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(66, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));

        // Postal code is a searchable dropdown rather than text, and it is the first of the
        // private address children to be numbered.
        chapter.addQuestion(new Question(
                "addrPostalCd",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE),
                Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name(),
                order++,
                Enums.QuestionType.SearchableDropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", false, "", "",
                StaticData.getLists(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE, context)));
        // Block number, floor number and unit number are plain text fields that differ only in the
        // first Validation argument.
        chapter.addQuestion(new Question(
                "addrHseNo",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.ADDR_BLOCK_NO),
                Enums.QuestionIdenfiers.ADDR_BLOCK_NO.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(8, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));
        chapter.addQuestion(new Question(
                "addrFlrNo",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.ADDR_FLOOR_NO),
                Enums.QuestionIdenfiers.ADDR_FLOOR_NO.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(2, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));
        chapter.addQuestion(new Question(
                "addrUnitNo",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.ADDR_UNIT_NO),
                Enums.QuestionIdenfiers.ADDR_UNIT_NO.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(5, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));
        // The building name passes false in the sixth Validation argument, where the other address
        // fields pass true.
        chapter.addQuestion(new Question(
                "addrBldg",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.ADDR_BUILDING_NAME),
                Enums.QuestionIdenfiers.ADDR_BUILDING_NAME.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(30, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        false, false), false, "", "",
                null));
        // Street is added last among the address questions even though it is listed third among
        // the private children.
        chapter.addQuestion(new Question(
                "addrSt",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.ADDR_STREET),
                Enums.QuestionIdenfiers.ADDR_STREET.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(32, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), false, "", "",
                null));

        // The last and next city questions both take their answers from StaticData.getLists and
        // both pass true after the default value.
        chapter.addQuestion(new Question(
                "lstCity",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED),
                Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED.name(),
                order++,
                Enums.QuestionType.SearchableDropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", true, "", "",
                StaticData.getLists(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED, context)));

        chapter.addQuestion(new Question(
                "nxtCity",
                LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING),
                Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING.name(),
                order++,
                Enums.QuestionType.SearchableDropDown.name(),
                -1,
                new Validation(0, 0,
                        "", "", Enums.CharacterValidationType.Default.name(),
                        true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", true, "", "",
                StaticData.getLists(Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING, context)));

        // Static question codes are read for the current locale first. switchIfEmpty swaps in the
        // default-locale query only when the first query emits nothing, which differs from the
        // size check used for accoOth. Sorting uses String.compareTo, so the order is
        // lexicographic and "10" sorts before "9". blockingGet waits on the calling thread until
        // the whole list is ready.
        List<Answer> travellerQuestionList = ContentProviderManager
                .getInstance()
                .getEdeCodes(context, EdeCodeType.STATIC_QN,
                        LocaleUtils.INSTANCE.getCurrentAppLocale())
                .switchIfEmpty(ContentProviderManager
                        .getInstance()
                        .getEdeCodes(context, EdeCodeType.STATIC_QN, LocaleUtils.DEFAULT_LOCALE))
                .map(ede -> new Answer(ede.getCode(), ede.getCodeDescription()))
                .sorted((answer, t1) -> answer.getAnswerCode().compareTo(t1.getAnswerCode()))
                .toList()
                .blockingGet();

        // An entry whose code matches neither of the two identifiers below adds no question,
        // unless it is the follow-up picked up by the passport branch.
        for (int i = 0; i < travellerQuestionList.size(); i++) {
            // The provider code is compared with the string mapped from DIFFERENT_PASSPORT, so
            // that mapped string has to equal the provider's code, not a display label.
            if (travellerQuestionList.get(i).getAnswerCode()
                    .equals(LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.DIFFERENT_PASSPORT))) {
                // The different-passport question is a Text question with static_question
                // validation, a null placeholder and a null default. Its answers come from
                // StaticData.getYesNo.
                chapter.addQuestion(new Question(
                        "Static_" + travellerQuestionList.get(i).getAnswerCode(),
                        travellerQuestionList.get(i).getAnswerText(),
                        Enums.QuestionIdenfiers.DIFFERENT_PASSPORT.name(),
                        order++,
                        Enums.QuestionType.Text.name(),
                        -1,
                        new Validation(0, 0,
                                "", "", Enums.CharacterValidationType.static_question.name(),
                                true, false), 0, null, null, true, "", "",
                        StaticData.getYesNo(context, Enums.QuestionIdenfiers.DIFFERENT_PASSPORT)));

                // The entry right after the match in sorted order becomes the follow-up name
                // question. This depends on such an entry existing and on its code sorting
                // immediately after the passport code. The loop does not skip it, so on the next
                // pass it is tested again and adds nothing more unless its own code matches a
                // branch.
                chapter.addQuestion(new Question("Static_" + travellerQuestionList.get(i + 1).getAnswerCode(),
                        travellerQuestionList.get(i + 1).getAnswerText(),
                        Enums.QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name(),
                        order++,
                        Enums.QuestionType.Text.name(),
                        -1,
                        new Validation(66, 0,
                                "", "", Enums.CharacterValidationType.Default.name(),
                                true, false), false, "", "",
                        null));
            } else if ((travellerQuestionList.get(i).getAnswerCode()
                    .equals(LanguageMapper.getQuestionIdentifierMappedString(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES))) &&
                    !(travellerQuestionList.get(i).getAnswerText().equalsIgnoreCase("-"))) {
                // A country-list entry whose text is "-" is skipped. Otherwise the prompt is the
                // provider text, a blank line, and then the label with id LID0000394 from
                // StaticData.getLabel, which is given the English sentence as its second argument.
                chapter.addQuestion(new Question("Static_" + travellerQuestionList.get(i).getAnswerCode(),
                        travellerQuestionList.get(i).getAnswerText()
                                .concat(("\n"))
                                .concat(("\n"))
                                .concat(StaticData.getLabel("LID0000394", "To illustrate, if your expected arrival date is on 15 January 2021, please indicate your travel history from 1 to 15 January 2021 (both dates inclusive)."))
                        ,
                        Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name(),
                        order++,
                        Enums.QuestionType.SearchableDropDown.name(),
                        -1,
                        new Validation(0, 0,
                                "", "", Enums.CharacterValidationType.Default.name(),
                                true, false), 0, LanguageMapper.getMappedString(context, Enums.TextMapping.SELECT_TEXT), "SELECT", true, "", "",
                        StaticData.getLists(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES, context)));
            }
        }

        // Dynamic question codes use the same locale fallback, code sort and blocking read as the
        // static ones.
        List<Answer> travellerDynamicQuestionList = ContentProviderManager
                .getInstance()
                .getEdeCodes(context, EdeCodeType.DYNAMIC_QN,
                        LocaleUtils.INSTANCE.getCurrentAppLocale())
                .switchIfEmpty(ContentProviderManager
                        .getInstance()
                        .getEdeCodes(context, EdeCodeType.DYNAMIC_QN, LocaleUtils.DEFAULT_LOCALE))
                .map(ede -> new Answer(ede.getCode(), ede.getCodeDescription()))
                .sorted((answer, t1) -> answer.getAnswerCode().compareTo(t1.getAnswerCode()))
                .toList()
                .blockingGet();

        // Every dynamic entry becomes a question, with no filtering. Its identifier comes from its
        // sorted position, not its code: codes A and B become DYNAMIC_QUESTION_1 and
        // DYNAMIC_QUESTION_2, and a new code that sorts first would shift every suffix.
        for (int i = 0; i < travellerDynamicQuestionList.size(); i++) {
            chapter.addQuestion(new Question(
                    "Dynamic_" + travellerDynamicQuestionList.get(i).getAnswerCode(),
                    travellerDynamicQuestionList.get(i).getAnswerText(),
                    (Enums.QuestionIdenfiers.DYNAMIC_QUESTION.name() + "_" + (i + 1)),
                    order++,
                    Enums.QuestionType.Text.name(),
                    -1,
                    new Validation(0, 0,
                            "", "", Enums.CharacterValidationType.static_question.name(),
                            true, false), 0, null, null, true, "", "",
                    StaticData.getYesNo(context, Enums.QuestionIdenfiers.DYNAMIC_QUESTION)));

        }

        // The PDT question is added last, so it takes the highest order number in the chapter. Its
        // default is the code of QrAnswer.NOT_APPLICABLE, and unlike the other questions its label
        // uses the getQuestionIdentifierMappedString overload that takes a context.
        chapter.addQuestion(new Question("pdt_qrcode",
                LanguageMapper.getQuestionIdentifierMappedString(context, Enums.QuestionIdenfiers.PDT_SCAN_UPLOAD),
                Enums.QuestionIdenfiers.PDT_SCAN_UPLOAD.name(),
                order++,
                Enums.QuestionType.Text.name(),
                -1,
                new Validation(0, 0, "", "", Enums.CharacterValidationType.static_question.name(), false, false),
                0,
                "",
                QrAnswer.NOT_APPLICABLE.getCode(),
                true,
                "",
                "",
                StaticData.getQrAnswer(context)));

        // The chapter is returned with order left one past its last question, the value the
        // traveller chapter build starts from.
        return chapter;
    }
}
