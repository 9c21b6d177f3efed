package com.valsanix.smartflow.ica_smartflow.utils;

/**
 * Fixed answer values for dropdown and radio questions, shared across sex, transport,
 * accommodation and yes/no choices.
 */
public enum Enums$DropDownData
{
    MALE,
    FEMALE,
    AIR,
    LAND,
    SEA,
    COMMERCIAL,
    PRIVATE,
    BUS,
    CAR,
    LORRY,
    MOTORCYCLE,
    RAIL,
    VAN,
    CRUISE,
    FERRY,
    PRIVATE_CRAFT,
    COMMERCIAL_VESSEL,
    ACCO_HOTEL,
    ACCO_PRIVATE,
    ACC_OTHER,
    YES,
    NO

}
