package com.valsanix.smartflow.ica_smartflow.utils;

/**
 * Lifecycle of a stored declaration; Template is a third state alongside Draft and Submitted.
 */
public enum Enums$DeclarationType
{
    Draft,
    Submitted,
    Template
}
