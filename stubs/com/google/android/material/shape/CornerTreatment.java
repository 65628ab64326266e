// Stand-in for Material components' CornerTreatment (not served by any registry here): the kind
// of corner a shape draws.
package com.google.android.material.shape;

public class CornerTreatment {
}
