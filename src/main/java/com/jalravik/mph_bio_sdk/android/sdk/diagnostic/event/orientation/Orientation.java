/*
 * Diagnostic orientation event holding a Quaternion and its format tag. It starts as the identity
 * quaternion in QUATERNION format. toJson turns it into a flat JSON object that callers attach to
 * diagnostic output.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.IEventOrientation;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.OrientationType;

import org.json.JSONException;
import org.json.JSONObject;

public final class Orientation implements IEventOrientation {

    /**
     * The orientation value of the object.
     */
    protected Quaternion orientationValue = new Quaternion();
    /**
     * The format of the orientation.
     */
    protected OrientationType format = OrientationType.QUATERNION;

    /**
     * Sets the orientation value.
     *
     * @param bioAppDiagnosticOrientation value of the orientation
     */
    public void setOrientationValue(Quaternion bioAppDiagnosticOrientation) {
        // Null is accepted; toJson then produces an empty object.
        this.orientationValue = bioAppDiagnosticOrientation;
    }

    /*
      @inheritDoc
     */
    @Override
    public Quaternion getOrientation() {
        return this.orientationValue;
    }

    /*
      @inheritDoc
     */
    @Override
    public OrientationType getType() {
        return this.format;
    }

    /*
      @inheritDoc
     */
    @Override
    public JSONObject toJson() throws JSONException, IllegalArgumentException {
        JSONObject json = new JSONObject();

        // With a null value no keys are written and the result is {}. Otherwise it writes format
        // plus w, x, y, z. The default instance gives format QUATERNION, w 1.0, and x, y, z 0.0.
        if (this.orientationValue != null) {
            json.put("format", this.format.name());
            // Floats widen to double; JSONObject.put throws JSONException for a NaN or infinite
            // component.
            json.put("w", this.orientationValue.getW());
            json.put("x", this.orientationValue.getX());
            json.put("y", this.orientationValue.getY());
            json.put("z", this.orientationValue.getZ());
        }
        return json;
    }
}
