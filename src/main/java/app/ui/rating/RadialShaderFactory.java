/*
 * Builds the spotlight shader for the anchored backdrop, recomputing a RadialGradient each time
 * the drawable resizes.
 */
package app.ui.rating;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import speedtest.util.DensityUtils;

// Clear spot centred on the anchor view that fades into the scrim color
public class RadialShaderFactory extends ShapeDrawable.ShaderFactory {
    public final PopupDialog dialog;

    public RadialShaderFactory(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Shader resize(int width, int height) {
        // Width and height are ignored; the centre is the anchor's middle and the radius twice its
        // width, so an anchor at (100,500) sized 200x80 gives centre (200,540) and radius 400,
        // starting from transparent color 0.
        int[] loc = DensityUtils.getLocation(this.dialog.anchorView);
        return new RadialGradient(
                (float) (this.dialog.anchorView.getWidth() / 2 + loc[0]),
                (float) (this.dialog.anchorView.getHeight() / 2 + loc[1]),
                (float) (this.dialog.anchorView.getWidth() * 2), 0, PopupDialog.scrimColor,
                Shader.TileMode.CLAMP);
    }
}
