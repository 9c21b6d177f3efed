/*
 * Caches dropdown option lists and label text read through ContentProviderManager in static fields
 * and hands them to question-building code. getLists maps a question identifier to one of the
 * per-list loaders. Each loader fills its static list on its first call, treats an empty list as
 * not yet loaded, and returns that same shared list instance on every later call. Labels live in
 * two maps: initialiseLabels fills the fallback map and then calls refreshLabels, which fills the
 * active map for the current locale. getLabel reads the active map first and the fallback map
 * second. Nothing here clears the option lists; only the two label maps are ever emptied and
 * refilled.
 */
package com.valsanix.smartflow.ica_smartflow.templates;

import android.content.Context;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.ConditionalQuestion;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCodeType;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.Logger;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class StaticData {
    private static final Logger LOG = Logger.getLogger(StaticData.class);

    /**
     * Labels for the current app locale, rebuilt by refreshLabels; getLabel checks it before
     * fallbackLabelsMap.
     */
    private static final Map<String, String> labelsMap = new LinkedHashMap<>();
    /**
     * Labels read without a locale argument, filled only by initialiseLabels; used directly for
     * the default language and as the second lookup in getLabel.
     */
    private static final Map<String, String> fallbackLabelsMap = new LinkedHashMap<>();

    /**
     * Each list below is a lazy cache owned by this class and returned to callers as is, so any
     * change a caller makes to it is seen by every later caller.
     */
    private static final ArrayList<Answer> birthCountry = new ArrayList<>();
    private static final ArrayList<Answer> residenceCountries = new ArrayList<>();
    private static final ArrayList<Answer> nationalityCountry = new ArrayList<>();
    private static final ArrayList<Answer> combinedCountryStatesCity = new ArrayList<>();
    private static final ArrayList<Answer> countryList = new ArrayList<>();
    private static final ArrayList<Answer> carrierCodes = new ArrayList<>();
    private static final ArrayList<Answer> cruiseNames = new ArrayList<>();
    private static final ArrayList<Answer> vesselName = new ArrayList<>();
    private static final ArrayList<Answer> hotelCodes = new ArrayList<>();
    private static final ArrayList<Answer> qrAnswer = new ArrayList<>();
    /**
     * states and city are public and non-final, so other code can swap in a different list;
     * getStateList and getCityList test the emptiness of whatever list the field holds at that
     * moment.
     */
    public static ArrayList<Answer> states = new ArrayList<>();
    public static ArrayList<Answer> city = new ArrayList<>();
    /**
     * Maps a postal code to a two-element list of house number then street; filled in the same
     * pass as tmppostalcodes.
     */
    public static LinkedHashMap<String, ArrayList<String>> postalCodesAddress = new LinkedHashMap<String, ArrayList<String>>();
    private static final ArrayList<Answer> tmppostalcodes = new ArrayList<Answer>();

    /**
     * Queries the QN4_COUNTRY_LIST config value on every call without caching it; the result may
     * be null, which getLists checks before using it.
     */
    public static String getConfigParams(Context context) {
        return ContentProviderManager
                .getInstance()
                .getConfigParam(context, EdeConfigParam.QN4_COUNTRY_LIST.toString());
    }

    /**
     * Returns the shared cached list for the identifier, or null when the identifier matches none
     * of the branches below.
     */
    public static ArrayList<Answer> getLists(Enums.QuestionIdenfiers QuestionIdentifier, Context context) {

        ArrayList<Answer> list = null;
        // Only used as a holder so that indexOf can search the chosen list; it is never returned.
        Question question = new Question();

        if(QuestionIdentifier == Enums.QuestionIdenfiers.CARRIER_CD) {

            list = StaticData.getCarrierCodes(context);

        } else if(QuestionIdentifier == Enums.QuestionIdenfiers.CRUISE_NAME) {

            list = StaticData.getCruiseName(context);

        }else if(QuestionIdentifier == Enums.QuestionIdenfiers.VESSLE_NAME_DROPDOWN) {

            list = StaticData.getVesselName(context);

        }else if(QuestionIdentifier == Enums.QuestionIdenfiers.HOTEL_CD) {

            list = StaticData.getHotelCodes(context);
            question.setAnswers(list);
            // A negative index means no matching OTH answer was found, and then no follow-up
            // question is attached.
            int othersIdx = question.indexOf(new Answer("OTH","OTHERS"));
            if(othersIdx >= 0) {
                // This changes the cached Answer itself, so the HOTEL_NAME follow-up stays on it
                // for every later caller of getHotelCodes.
                list.get(othersIdx).addConditionQuestion(new ConditionalQuestion(Enums.QuestionIdenfiers.HOTEL_NAME.name()));
            }

        }else if(QuestionIdentifier == Enums.QuestionIdenfiers.ADDR_POSTAL_CODE) {

            list = StaticData.getPostalCodes(context);

        }else if(QuestionIdentifier == Enums.QuestionIdenfiers.LAST_STATE_VISITED || QuestionIdentifier == Enums.QuestionIdenfiers.NEXT_STATE_VISITING) {

            list = StaticData.getStateList(context);

        }else if(QuestionIdentifier == Enums.QuestionIdenfiers.LAST_CITY_VISITED || QuestionIdentifier == Enums.QuestionIdenfiers.NEXT_CITY_VISITING) {

            list = StaticData.getCityList(context);

        }
        else if (QuestionIdentifier == Enums.QuestionIdenfiers.NATIONALITY) {
        list = StaticData.getNationalityCountry(context);
        question.setAnswers(list);
        // The IDENTITY_CARD_NUMBER follow-up is attached to the shared nationality list, so once
        // NATIONALITY has been requested, PHONE_NUMBER_COUNTRY also receives answers that carry
        // it.
        int IdenCardIdx = question.indexOf(new Answer("MYS","MALAYSIAN"));
            if(IdenCardIdx >=0) {
                list.get(IdenCardIdx).addConditionQuestion(new ConditionalQuestion(Enums.QuestionIdenfiers.IDENTITY_CARD_NUMBER.name()));
            }
        } else if (QuestionIdentifier == Enums.QuestionIdenfiers.COUNTRY_OF_BIRTH) {

            list = StaticData.getBirthCountry(context);

        }
        else if (QuestionIdentifier == Enums.QuestionIdenfiers.LIST_OF_COUNTRIES) {

            // The config value is fetched up to three times. Only a value equal to "A" in any
            // letter case, such as "a", selects the plain country list. A null value, an empty
            // value or any other text such as "B" falls through to the combined country/state/city
            // list.
            if(getConfigParams(context) != null &&
                               !getConfigParams(context).isEmpty() &&
                               getConfigParams(context).equalsIgnoreCase("A")) {
                list = StaticData.getCountryDropDown(context);
            }
            else {
                list = StaticData.getComplexCountryStateCityDropDown(context);
            }

        } else if (QuestionIdentifier == Enums.QuestionIdenfiers.LAST_COUNTRY_VISITED || QuestionIdentifier == Enums.QuestionIdenfiers.NEXT_COUNTRY_VISITING) {

            // The last-visited and next-visiting country questions both reuse the
            // residence-country codes.
            list = StaticData.getResidenceCountries(context);

        }
        else if (QuestionIdentifier == Enums.QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE) {

            list = StaticData.getComplexCountryStateCityDropDown(context);

        }

        else if (QuestionIdentifier == Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED) {

            list = StaticData.getComplexCountryStateCityDropDown(context);

        }

        else if (QuestionIdentifier == Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING) {

            list = StaticData.getComplexCountryStateCityDropDown(context);
        }
        else if (QuestionIdentifier == Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY) {
            list = StaticData.getNationalityCountry(context);
        }

        return list;
    }

    /**
     * Fills the list once from getAllCitiesAndStates. Any answer that contains() reports as
     * already present is skipped, so repeated rows end up in the list only once.
     */
    public static ArrayList<Answer> getComplexCountryStateCityDropDown(Context context) {
        if(combinedCountryStatesCity.isEmpty()) {
            ContentProviderManager.getInstance()
                    .getAllCitiesAndStates(context)
                    .forEach(answer -> {
                        if(!combinedCountryStatesCity.contains(answer))
                            combinedCountryStatesCity.add(answer);
                    });
        }
        return combinedCountryStatesCity;
    }

    /**
     * Same fill-once and skip-duplicates pattern as getComplexCountryStateCityDropDown, using
     * getAllCountries as the source.
     */
    public static ArrayList<Answer> getCountryDropDown(Context context) {
        if(countryList.isEmpty()) {
            ContentProviderManager.getInstance()
                    .getAllCountries(context)
                    .forEach(answer -> {
                        if(!countryList.contains(answer))
                            countryList.add(answer);
                    });
        }
        return countryList;
    }

    /**
     * Builds a fresh two-item list on every call, with "Y" at index 0 and "N" at index 1, so
     * attaching a follow-up here never touches a shared cache.
     */
    public static ArrayList<Answer> getYesNo(Context context, Enums.QuestionIdenfiers QuestionIdentifier) {
        ArrayList<Answer> list = new ArrayList<>();

        list.add(new Answer("Y", LanguageMapper.getDropDownMappedString(context, Enums.DropDownData.YES)));
        list.add(new Answer("N", LanguageMapper.getDropDownMappedString(context, Enums.DropDownData.NO)));

        if(QuestionIdentifier == Enums.QuestionIdenfiers.DIFFERENT_PASSPORT) {
            // Index 0 is the Yes answer, so the passport-name follow-up appears only when Yes is
            // chosen.
            list.get(0).addConditionQuestion(new ConditionalQuestion(Enums.QuestionIdenfiers.DIFFERENT_PASSPORT_NAME.name()));
        }

        return list;
    }

    /**
     * synchronized keeps two threads from loading at the same time. subscribeOn moves the query to
     * the computation scheduler, while blockingForEach makes the caller wait until every row has
     * been added.
     */
    public static synchronized ArrayList<Answer> getPostalCodes(Context context) {
        // Emptiness is the only "loaded" flag. If no rows come back, a later call will load
        // again.
        if(tmppostalcodes.isEmpty()) {
            long startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeAddresses(context)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for EdeAddresses retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .subscribeOn(Schedulers.computation())
                    .blockingForEach(edeAddress -> {
                        // The label is the postal code, a comma, then the house number and street.
                        // For example, "12345", "10" and "Main St" give "12345, 10 Main St".
                        // concat needs a non-null postal code, house number and street.
                        tmppostalcodes.add(new Answer(edeAddress.getPostalCode(), edeAddress.getPostalCode().concat(", ").concat(edeAddress.getHouseNo()).concat(" ").concat(edeAddress.getStreet())));
                        // A postal code that repeats overwrites the earlier entry in the map,
                        // while tmppostalcodes keeps one Answer for each row.
                        postalCodesAddress.put(edeAddress.getPostalCode(), new ArrayList<String>(Arrays.asList(edeAddress.getHouseNo(), edeAddress.getStreet())));
                    });

        }
        return tmppostalcodes;
    }

    /**
     * Unlike getPostalCodes, this uses the non-blocking forEach. Whether the list is full when it
     * is returned depends on the source emitting on the calling thread.
     */
    public static ArrayList<Answer> getHotelCodes(Context context) {

        if(hotelCodes.isEmpty()) {
            long startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.ACCO_CD)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for Hotel Codes retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .map(edeCode -> new Answer(edeCode.getCode(), edeCode.getCodeDescription()))
                    .forEach(hotelCodes::add);
        }

        return hotelCodes;
    }

    public static ArrayList<Answer> getCruiseName(Context context) {

        if(cruiseNames.isEmpty()) {
            long startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.CRUISE_CD)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for Cruise Name retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .map(edeCode -> new Answer(edeCode.getCode(), edeCode.getCodeDescription()))
                    .forEach(cruiseNames::add);
        }

        return cruiseNames;
    }

    /**
     * Loads nothing and returns the vesselName list as it stands.
     */
    @Deprecated
    public static ArrayList<Answer> getVesselName(Context context) {

        return vesselName;
    }

    public static ArrayList<Answer> getCarrierCodes(Context context) {
        long startTime;
        if(carrierCodes.isEmpty()) {

            startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.CARRIER_CD)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for Carrier Codes retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .map(edeCode -> new Answer(edeCode.getCode(), edeCode.getCode().concat(", ").concat(edeCode.getCodeDescription())))
                    .forEach(carrierCodes::add);
        }

        return carrierCodes;
    }

    /**
     * Fills the public city field once from CITY codes, as code and description, using the same
     * non-blocking forEach as getHotelCodes.
     */
    public static ArrayList<Answer> getCityList(Context context) {

        if(city.isEmpty()) {
            long startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.CITY)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for City retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .map(edeCode -> new Answer(edeCode.getCode(), edeCode.getCodeDescription()))
                    .forEach(city::add);
        }

        return city;
    }

    /**
     * Package-private; fills the public states field once from STATE codes in the same way as
     * getCityList.
     */
    static ArrayList<Answer> getStateList(Context context) {

        if(states.isEmpty()) {
            long startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.STATE)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for State retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .map(edeCode -> new Answer(edeCode.getCode(), edeCode.getCodeDescription()))
                    .forEach(states::add);
        }
        return states;
    }

    /**
     * Fills the list once from RES_CTRY codes; getLists also uses it for the last-visited and
     * next-visiting country questions.
     */
    public static ArrayList<Answer> getResidenceCountries(Context context) {
        long startTime;
        if(residenceCountries.isEmpty()){

            startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.RES_CTRY)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for Residence Countries retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .map(edeCode -> new Answer(edeCode.getCode(), edeCode.getCodeDescription()))
                    .forEach(residenceCountries::add);

        }
        return residenceCountries;
    }

    /**
     * Fills the list once from NATCD_3_BYTE codes; getLists shares this instance between
     * NATIONALITY and PHONE_NUMBER_COUNTRY.
     */
    public static ArrayList<Answer> getNationalityCountry(Context context) {
        long startTime;
        if(nationalityCountry.isEmpty()) {

            startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.NATCD_3_BYTE)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for Nationality Country retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .map(edeCode -> new Answer(edeCode.getCode(), edeCode.getCodeDescription()))
                    .forEach(nationalityCountry::add);
        }
        return nationalityCountry;
    }

    /**
     * Fills the list once from BIRTH_CTRY codes, as code and description.
     */
    public static ArrayList<Answer> getBirthCountry(Context context) {

        if(birthCountry.isEmpty()) {
            long startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.BIRTH_CTRY)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for Birth Country retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .map(edeCode -> new Answer(edeCode.getCode(), edeCode.getCodeDescription()))
                    .forEach(birthCountry::add);
        }

        return birthCountry;
    }

    /**
     * Fills the list once from QR_ANSWER codes; getLists does not route to it, so callers request
     * it directly.
     */
    public static ArrayList<Answer> getQrAnswer(Context context) {
        if(qrAnswer.isEmpty())
        {
            long startTime = System.currentTimeMillis();

            ContentProviderManager
                    .getInstance()
                    .getEdeCodes(context, EdeCodeType.QR_ANSWER)
                    .doAfterTerminate(() -> {
                        long endTime = System.currentTimeMillis();
                        LOG.v("Static Data for QR_ANSWER retrieved from database in " + (endTime - startTime) + " ms");
                    })
                    .map(edeCode -> new Answer(edeCode.getCode(), edeCode.getCodeDescription()))
                    .forEach(qrAnswer::add);
        }
        return qrAnswer;
    }

    /**
     * Must run before refreshLabels is useful, because the default-language path of refreshLabels
     * only copies fallbackLabelsMap.
     */
    public static void initialiseLabels(Context context) {
        EdeCodeType edeCodeType = EdeCodeType.LABEL;
        long startTime = System.currentTimeMillis();
        // Clearing first drops codes that no longer exist. blockingForEach then guarantees the map
        // is complete before refreshLabels copies it.
        fallbackLabelsMap.clear();
        ContentProviderManager.getInstance()
                .getEdeCodes(context, edeCodeType)
                .doAfterTerminate(() -> {
                    long endTime = System.currentTimeMillis();
                    LOG.v("Static Data for Default Labels retrieved from database in " + (endTime - startTime) + " ms");
                })
                .blockingForEach(edeCode -> fallbackLabelsMap.put(edeCode.getCode(), edeCode.getCodeDescription()));
        refreshLabels(context);
    }

    /**
     * Rebuilds labelsMap for the current locale. It can be called again after a language change
     * without reloading the fallback labels.
     */
    public static void refreshLabels(Context context) {
        labelsMap.clear();

        // For the default language no query is made; the active map becomes a copy of the fallback
        // map.
        if(LocaleUtils.isCurrentDefaultLanguage()) {
            labelsMap.putAll(fallbackLabelsMap);
            return;
        }

        EdeCodeType edeCodeType = EdeCodeType.LABEL;
        long startTime = System.currentTimeMillis();
        // Loads the LABEL codes for the current app locale and blocks until all of them are in
        // labelsMap. Keys missing from this locale are still resolved through fallbackLabelsMap in
        // getLabel.
        ContentProviderManager.getInstance()
                .getEdeCodes(context, edeCodeType, LocaleUtils.INSTANCE.getCurrentAppLocale())
                .doAfterTerminate(() -> {
                    long endTime = System.currentTimeMillis();
                    LOG.v("Static Data for Labels retrieved from database in " + (endTime - startTime) + " ms");
                })
                .blockingForEach(edeCode -> labelsMap.put(edeCode.getCode(), edeCode.getCodeDescription()));
    }

    /**
     * Lookup order is locale labels, then fallback labels, then defaultVal. containsKey decides
     * the branch, so a key that is stored with a null description returns null instead of falling
     * through.
     */
    public static String getLabel(String labelKey, String defaultVal) {
        if(labelsMap.containsKey(labelKey))
            return labelsMap.get(labelKey);
        else if(fallbackLabelsMap.containsKey(labelKey))
            return fallbackLabelsMap.get(labelKey);
        else
            return defaultVal;
    }
}
