// Stand-in for Material components' RoundedCornerTreatment (not served by any registry here).
package com.google.android.material.shape;

public class RoundedCornerTreatment extends CornerTreatment {
}
