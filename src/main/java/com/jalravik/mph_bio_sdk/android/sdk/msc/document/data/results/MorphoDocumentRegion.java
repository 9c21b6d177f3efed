/*
 * Holds one detected document region: four corner points, the size of the preview they are
 * measured in, and the document location they belong to. The constructor fills all values once,
 * writing the corners into final PointF objects. equals and hashCode cover every corner, the
 * preview rectangle and the location, which DocumentImage relies on when its contains check drops
 * repeated regions.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results;

import android.graphics.PointF;
import android.graphics.Rect;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentLocation;

import java.io.Serializable;

public class MorphoDocumentRegion implements Serializable {
    private DocumentLocation documentLocation = null;
    // Rectangle of the preview, anchored at the origin, with the preview's width and height
    private Rect previewRect = null;
    // Specifies the coordinates of each corner of a rectangle that might or might not be pivoted
    private final PointF point1 = new PointF();
    private final PointF point2 = new PointF();
    private final PointF point3 = new PointF();
    private final PointF point4 = new PointF();

    /**
     * Corners are stored in argument order with no sorting, so the same quadrilateral listed from
     * a different starting corner is not equal to this one.
     */
    public MorphoDocumentRegion(DocumentLocation documentLocation,
                                float point1XValue, float point1YValue, float point2XValue, float point2YValue,
                                float point3XValue, float point3YValue, float point4XValue, float point4YValue,
                                int previewRectWidth, int previewRectHeight) {
        this.point1.set(point1XValue, point1YValue);
        this.point2.set(point2XValue, point2YValue);
        this.point3.set(point3XValue, point3YValue);
        this.point4.set(point4XValue, point4YValue);
        this.documentLocation = documentLocation;
        // The preview rectangle spans (0,0) to (width,height); for example, 1280 and 720 give a
        // Rect with right 1280 and bottom 720.
        this.previewRect = new Rect(0, 0, previewRectWidth, previewRectHeight);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MorphoDocumentRegion)) {
            return false;
        }

        MorphoDocumentRegion that = (MorphoDocumentRegion) o;

        if (!this.point1.equals(that.point1)) {
            return false;
        }
        if (!this.point2.equals(that.point2)) {
            return false;
        }
        if (!this.point3.equals(that.point3)) {
            return false;
        }
        if (!this.point4.equals(that.point4)) {
            return false;
        }
        if (!previewRect.equals(that.previewRect)) {
            return false;
        }
        // The enum location is compared by identity, so two null locations also match.
        return documentLocation == that.documentLocation;
    }

    public DocumentLocation getDocumentLocation() {
        return this.documentLocation;
    }

    /**
     * Returns the stored PointF itself, so changing it alters this region's equality and hash.
     */
    public PointF getPoint1() {
        return this.point1;
    }

    public PointF getPoint2() {
        return this.point2;
    }

    public PointF getPoint3() {
        return this.point3;
    }

    public PointF getPoint4() {
        return this.point4;
    }

    public Rect getPreviewRect() {
        return this.previewRect;
    }

    @Override
    public int hashCode() {
        int result = point1.hashCode();
        result = 31 * result + point2.hashCode();
        result = 31 * result + point3.hashCode();
        result = 31 * result + point4.hashCode();
        result = 31 * result + previewRect.hashCode();
        // Needs a non-null documentLocation; the constructor stores whatever is passed.
        result = 31 * result + documentLocation.hashCode();
        return result;
    }
}
