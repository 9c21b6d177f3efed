/*
 * Pairs a feature name with its expiration date, both set at construction and returned as given
 * (null if passed null); the class has no setters.
 */
package com.jalravik.lkms.android.sdk.lkms_core.license;

import java.util.Date;

public class Feature implements IFeature{

    private String name = null;
    private Date expirationDate = null;

    public Feature(String name, Date expirationDate){
        this.name = name;
        this.expirationDate = expirationDate;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Date getExpirationDate() {
        return this.expirationDate;
    }
}
