/*
 * Declares an empty listener interface that has no methods to implement.
 */
package com.valsanix.smartflow.ica_smartflow.roboto;

public interface WarningAlertDialog$OnWarningClickListener {
}
