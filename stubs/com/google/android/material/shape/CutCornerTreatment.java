// Stand-in for Material components' CutCornerTreatment (not served by any registry here).
package com.google.android.material.shape;

public class CutCornerTreatment extends CornerTreatment {
}
