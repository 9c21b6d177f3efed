package com.valsanix.smartflow.ica_smartflow.utils;

/**
 * Chapter ids for grouping questions; None and Empty are values of their own, distinct from a null
 * reference.
 */
public enum Enums$ChapterIdentifiers
{
    None,
    Particulars,
    Trip,
    Header,
    Empty,
    Declare,
    Traveller

}
