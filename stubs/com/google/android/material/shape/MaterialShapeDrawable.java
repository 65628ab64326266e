// Stand-in for Material components' MaterialShapeDrawable (not served by any registry here): a
// plain shape drawable that keeps its elevation and its parents' elevation.
package com.google.android.material.shape;

import android.graphics.drawable.GradientDrawable;

public class MaterialShapeDrawable extends GradientDrawable {

    private boolean elevationOverlayEnabled;
    private float parentAbsoluteElevation;
    private float elevation;

    public boolean isElevationOverlayEnabled() {
        return elevationOverlayEnabled;
    }

    public void setParentAbsoluteElevation(float parentAbsoluteElevation) {
        this.parentAbsoluteElevation = parentAbsoluteElevation;
    }

    public void setElevation(float elevation) {
        // Only stored here; Material also redraws the shape.
        this.elevation = elevation;
    }
}
