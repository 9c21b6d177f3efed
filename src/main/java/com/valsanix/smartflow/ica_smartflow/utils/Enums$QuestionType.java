package com.valsanix.smartflow.ica_smartflow.utils;

/**
 * Widget kind used to render a question; the answer format depends on it, for example Date or
 * CheckBox.
 */
public enum Enums$QuestionType
{
    Text,
    RadioButton,
    DropDown,
    SearchableDropDown,
    CheckBox,
    Date,
    Label,
    DISCLAIMER_SELECTION

}
