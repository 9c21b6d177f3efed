package com.valsanix.smartflow.ica_smartflow.utils;

/**
 * Selects which PatternMatcher rule checks a text answer; Default applies no named pattern of its
 * own.
 */
public enum Enums$CharacterValidationType
{
    Default,
    Email,
    Name,
    Passport,
    Contact,
    static_question,
    Contactno,
    Date
}
