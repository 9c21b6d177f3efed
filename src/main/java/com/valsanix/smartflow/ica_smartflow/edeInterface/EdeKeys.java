/*
 * Carries one deno value that is exposed only through its getter.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface;

public class EdeKeys {

    private String deno;


    public String getDeno() {
        return deno;
    }

}
