package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public interface IBiometricSet extends Serializable {

    BiometricModality getBiometricModality();

    /**
     * All {@link IMorphoTemplate} contained in this {@link IBiometricSet}
     *
     * @return a {@link List} of {@link IMorphoTemplate} objects.
     */
    List<IMorphoTemplate> getTemplates();

    /**
     * Add a {@link IMorphoTemplate} to this {@link IBiometricSet}.
     *
     * @param template the template to add. Note: You must not add two template with the same BiometricLocation else an {@link IllegalArgumentException} is thrown
     * @throws IllegalArgumentException if another BiometricTemplate
     *                                  with the same BiometricLocation is already contain in this BiometricSet
     */
    void addTemplate(IMorphoTemplate template) throws IllegalArgumentException;

    /**
     * Add a {@link List}<{@link IMorphoTemplate}> to this {@link IBiometricSet}.
     *
     * @param templateList list of {@link IMorphoTemplate}. An already added {@link IMorphoTemplate} will be ignored.
     */
    void addTemplates(List<IMorphoTemplate> templateList) throws IllegalArgumentException;
}
