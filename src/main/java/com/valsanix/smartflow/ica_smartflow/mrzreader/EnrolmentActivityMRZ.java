/*
 * Finishes MRZ capture on top of BioCaptureActivity. On onInitializationSuccess it starts preview
 * and capture, and it stores each captured document image in TempStorage. When MRZ lines arrive it
 * stops the camera, parses the lines and saves the fields through PreferenceUtility. It always
 * finishes with RESULT_OK. The "CaptureStatus" extra is 1 only when parsing and saving succeeded,
 * and 0 when there were no lines or a step threw. LicenseActivity then checks the saved data and
 * starts another capture if none was stored.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader;

import android.content.Intent;
import android.widget.Toast;

import com.valsanix.smartflow.ica_smartflow.datamodels.MRZDataModel;
import com.valsanix.smartflow.ica_smartflow.mrzreader.sdkutils.TempStorage;
import com.valsanix.smartflow.ica_smartflow.utils.Constants;
import com.valsanix.smartflow.ica_smartflow.utils.PreferenceUtility;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;
import com.idemia.mrz.MrzParser;
import com.idemia.mrz.MrzRecord;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMRZLine;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.DocumentImage;

import java.util.List;
import java.util.Locale;

public class EnrolmentActivityMRZ extends BioCaptureActivity {


    @Override
    protected void onImageCaptureSuccess(DocumentImage documentImage) {
        try {
            // Exceptions from storing are swallowed, so a failed save does not interrupt capture.
            TempStorage.getInstance().addDocumentImage(documentImage);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDocumentCaptureSuccess(List<IMRZLine> documentLines) {
        boolean isCaptureSuccess = false;
        try {
            String linesString = "";
            // Each line ends with a newline, so lines L1 and L2 give "L1\nL2\n"; an empty list
            // leaves the string empty and parsing is skipped.
            for (IMRZLine line : documentLines) {
                linesString += line.getText() + "\n";
            }
            // The camera is stopped before parsing, whether or not parsing then succeeds.
            if (documentCaptureHandler != null) {
                documentCaptureHandler.stopCapture();
                documentCaptureHandler.stopPreview();
            }
            if (!linesString.contentEquals("")) {
                try {
                    MrzRecord record = MrzParser.parse(linesString);

                    // The date is written from its fields, each part two digits, and read as
                    // dd/MM/yy, then rewritten in Constants.DATE_FORMAT.
                    String birthDate = UtilityFunctions.getDate(String.format(Locale.ENGLISH, "%02d/%02d/%02d",
                            record.dateOfBirth.day, record.dateOfBirth.month, record.dateOfBirth.year), "dd/MM/yy", Constants.DATE_FORMAT);
                    String expiryDate = UtilityFunctions.getDate(String.format(Locale.ENGLISH, "%02d/%02d/%02d",
                            record.expirationDate.day, record.expirationDate.month, record.expirationDate.year), "dd/MM/yy", Constants.DATE_FORMAT);

                    MRZDataModel mrzDataModel = new MRZDataModel();
                    mrzDataModel.setBirthDate(birthDate);
                    mrzDataModel.setExpiryDate(expiryDate);
                    mrzDataModel.setDocumentNumber(record.documentNumber);
                    mrzDataModel.setFirstname(record.givenNames);
                    mrzDataModel.setLastname(record.surname);
                    mrzDataModel.setDocumentFormat(record.format.name());
                    // Code, sex and nationality become empty strings when the parser leaves them
                    // null; format is used as is.
                    mrzDataModel.setDocumentCode(record.code != null ? record.code.name() : "");
                    mrzDataModel.setSex(record.sex == null ? "" : record.sex.toString());
                    mrzDataModel.setNationality(record.nationality != null ? record.nationality : "");
                    mrzDataModel.setMrzCode(linesString);

                    PreferenceUtility.setMRZData(mrzDataModel);

                    isCaptureSuccess = true;
                } catch (Exception e) {
                    // A parse or save failure shows a toast and leaves isCaptureSuccess false, so
                    // CaptureStatus is 0.
                    Toast.makeText(this, R.string.mrz_reading_error_title, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }

        Intent i = new Intent();
        i.putExtra("CaptureStatus", isCaptureSuccess ? 1 : 0);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onInitializationSuccess() {
        if (documentCaptureHandler != null) {
            try {
                documentCaptureHandler.startPreview();
                documentCaptureHandler.startCapture();
            } catch (Exception e) {

            }
        }
    }
}
