package com.valsanix.smartflow.ica_smartflow.utils;

/**
 * Question keys for the profile and declaration forms. The bracketed comments mark groups by
 * position, so a new key belongs inside its group, and adding one mid-list shifts the ordinals of
 * all later keys.
 */
public enum Enums$QuestionIdenfiers
{
    PARTICULARS,
    FULLNAME,
    SEX,
    DATE_OF_BIRTH,
    COUNTRY_STATE_CITY_OF_RESIDENCE,
    COUNTRY_OF_BIRTH,
    NATIONALITY,
    IDENTITY_CARD_NUMBER,
    PASSPORT_NUMBER,
    PASSPORT_EXPIRY,
    PHONE_NUMBER,
    PHONE_NUMBER_COUNTRY,
    CONFIRM_PHONE_NUMBER,
    CONFIRM_PHONE_NUMBER_COUNTRY,
    EMAIL,
    RE_ENTER_EMAIL,
    ARRIVAL_DATE,
    DEPARTURE_DATE,
    TRANSPORT_TYPE,
    TRANSPORT_TYPE_AIR,
    TRANSPORT_TYPE_LAND_VEHICLE_TYPE,
    TRANSPORT_TYPE_SEA_VESSLE_TYPE,

    CARRIER_CD, //[AIR]
    CARRIER_NAME,
    FLIGHT_NO,
    VESSEL_NAME,
    VESSEL_NAMECV,
    VESSEL_NAMEPC,
    VESSLE_NAME_DROPDOWN,
    CRUISE_NAME,
    VEHICLE_NO,//[LAND END]

    ACCOMODATION_TYPE, //[ACCO]
    ACCOMODATION_OTHER,
    HOTEL_CD,
    HOTEL_NAME,
    ADDR_BLOCK_NO,
    ADDR_FLOOR_NO,
    ADDR_UNIT_NO,
    ADDR_BUILDING_NAME,
    ADDR_STREET,
    ADDR_POSTAL_CODE,//[ACCO END]

    /**
     * Kept so stored answers still resolve by name; the combined country, state and city keys
     * below take their place.
     */
    @Deprecated LAST_CITY_VISITED, //[TRIP]
    @Deprecated LAST_COUNTRY_VISITED,
    @Deprecated LAST_STATE_VISITED,
    @Deprecated NEXT_CITY_VISITING,
    @Deprecated NEXT_COUNTRY_VISITING,
    @Deprecated NEXT_STATE_VISITING,
    LAST_COUNTRY_STATE_CITY_VISITED,
    NEXT_COUNTRY_STATE_CITY_VISITING,

    DIFFERENT_PASSPORT,
    DIFFERENT_PASSPORT_NAME,
            TRAVEL_TO_OTHER_COUNTRIES,

    @Deprecated PROHIBIT_ENTER_SINGAPORE, //[DECL]
    LIST_OF_COUNTRIES,

    /**
     * DYNAMIC_QUESTION_1 to DYNAMIC_QUESTION_20 form a numbered series; a higher index needs a new
     * constant here.
     */
    DYNAMIC_QUESTION,
    DYNAMIC_QUESTION_1,
    DYNAMIC_QUESTION_2,
    DYNAMIC_QUESTION_3,
    DYNAMIC_QUESTION_4,
    DYNAMIC_QUESTION_5,
    DYNAMIC_QUESTION_6,
    DYNAMIC_QUESTION_7,
    DYNAMIC_QUESTION_8,
    DYNAMIC_QUESTION_9,
    DYNAMIC_QUESTION_10,
    DYNAMIC_QUESTION_11,
    DYNAMIC_QUESTION_12,
    DYNAMIC_QUESTION_13,
    DYNAMIC_QUESTION_14,
    DYNAMIC_QUESTION_15,
    DYNAMIC_QUESTION_16,
    DYNAMIC_QUESTION_17,
    DYNAMIC_QUESTION_18,
    DYNAMIC_QUESTION_19,
    DYNAMIC_QUESTION_20,
    EMPTY_QUESTION,
    PDT_SCAN_UPLOAD


}
