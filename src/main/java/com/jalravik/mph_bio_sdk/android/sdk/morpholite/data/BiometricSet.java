/*
 * Holds one modality and a list of templates kept sorted by BiometricInfoComparator, with at most
 * one template per biometric location when templates are added through addTemplate. The
 * constructor rejects a null or UNKNOWN modality. It is package-private, so instances are created
 * from this package, as the BiometricCandidate and BiometricReference subclasses do.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.BiometricInfoComparator;

public class BiometricSet implements IBiometricSet {

    private BiometricModality biometricModality = BiometricModality.UNKNOWN;
    private List<IMorphoTemplate> templates = null;

    private BiometricInfoComparator comparatorBiometricInfo = null;

    BiometricSet(BiometricModality biometricModality) throws IllegalArgumentException {
        if (biometricModality == null || biometricModality == BiometricModality.UNKNOWN) {
            throw new IllegalArgumentException("biometricModality can't be null or with value: " + BiometricModality.UNKNOWN);
        }

        this.biometricModality = biometricModality;

        templates = new ArrayList<>();

        comparatorBiometricInfo = new BiometricInfoComparator();
    }

    @Override
    public BiometricModality getBiometricModality() {
        return biometricModality;
    }

    /**
     * A template already in the list by equals is skipped silently. Otherwise, a template whose
     * location matches an existing one by == throws and leaves the list unchanged.
     */
    @Override
    public void addTemplate(IMorphoTemplate template) throws IllegalArgumentException {
        //Add only if there is a different instance
        if (!templates.contains(template)) {
            //check the current templates don't have the same Biometric location
            Iterator<IMorphoTemplate> iterator = templates.iterator();
            while (iterator.hasNext()) {
                IBiometricInfo morphoTemplate = iterator.next();
                if (morphoTemplate.getBiometricLocation() == template.getBiometricLocation()) {
                    throw new IllegalArgumentException("You must not add two templates with the same BiometricLocation: " + morphoTemplate.getBiometricLocation());
                }
            }

            // The whole list is re-sorted after every add, so the order holds whatever order the
            // templates arrive in.
            templates.add(template);

            //Sort aggregation (base on BiometricInfo currently)
            Collections.sort(templates, comparatorBiometricInfo);
        }
    }

    @Override
    public void addTemplates(List<IMorphoTemplate> templateList) throws IllegalArgumentException {
        // Templates are added one by one; if a later one clashes, the earlier ones stay added.
        for (IMorphoTemplate t : templateList) {
            addTemplate(t);
        }
    }

    @Override
    public List<IMorphoTemplate> getTemplates() {
        // Returns the live list, so changes made by callers skip the location check and the
        // sorting.
        return templates;
    }

    //Set BiometricTemplate
    protected void setTemplates(List<IMorphoTemplate> templates) {
        // Keeps the caller's list itself and sorts it in place; no per-location check is made
        // here.
        this.templates = templates;

        //Sort aggregation (base on BiometricInfo currently)
        Collections.sort(templates, comparatorBiometricInfo);
    }
}
