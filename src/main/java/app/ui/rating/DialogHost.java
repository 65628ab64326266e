package app.ui.rating;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.animation.ViewAnimator;
import speedtest.util.DensityUtils;

/**
 * The mascot over a screen: it stands in the bottom corner on its shadow, speaks tips from a panel
 * along the bottom, and moves onto a PopupDialog's icon while the dialog shows. Once attached and
 * laid out it is ready, and tells its listener so.
 */
public class DialogHost {

    /**
     * Told once the mascot is in place.
     */
    public interface ReadyListener {
        void onReady();
    }

    public Activity activity;
    public ReadyListener listener;
    public boolean ready;
    public boolean enabled;
    public boolean inDialog;
    public ViewGroup container;
    public ImageView monsterView;
    public ImageView overlayImage;
    public LinearLayout overlayView;
    public TextView messageView;
    public float hiddenY;
    public ViewAnimator slideAnimator;
    public ViewAnimator monsterAnimator;

    /**
     * attach must come before refresh, showMessage or hide, which use the views it creates.
     */
    public void attach(ViewGroup container) {
        this.container = container;
        Context context = container.getContext();
        slideAnimator = new ViewAnimator(context);
        monsterAnimator = new ViewAnimator(context);
        int size = DensityUtils.dpToPx(context, 64);
        int margin = DensityUtils.dpToPx(context, 16);

        overlayView = new LinearLayout(context);
        overlayView.setBackgroundResource(R.color.monster_obfuscate_view_color);
        // The left padding clears the mascot: its size plus a margin on each side. At density 2
        // that is 128 + 2 × 32 = 192 px, so the text starts right of the mascot.
        overlayView.setPadding(size + 2 * margin, margin, margin, margin);
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setVisibility(View.GONE);
        overlayView.addView(messageView);
        // The panel is added first, so the mascot and shadow added after it are drawn over it.
        container.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        overlayView.setVisibility(View.GONE);

        monsterView = new ImageView(context);
        monsterView.setImageResource(R.drawable.monster);
        FrameLayout.LayoutParams monsterParams = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
        monsterParams.setMargins(margin, 0, 0, margin);
        container.addView(monsterView, monsterParams);

        overlayImage = new ImageView(context);
        overlayImage.setImageResource(R.drawable.monster_shadow);
        // The shadow is half a margin tall and sits half a margin from the bottom. That puts it
        // under the mascot's feet, which stand a full margin up.
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(size, margin / 2, Gravity.BOTTOM | Gravity.START);
        shadowParams.setMargins(margin, 0, 0, margin / 2);
        container.addView(overlayImage, shadowParams);

        enabled = true;
        // The runnable runs after layout, so the container's height is known. A listener set after
        // it has run is not told.
        container.post(() -> {
            hiddenY = container.getHeight();
            ready = true;
            if (listener != null) {
                listener.onReady();
            }
        });
    }

    public void setListener(ReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the mascot and its shadow back in their corner, at full size.
     */
    public void refresh() {
        inDialog = false;
        // Running animations are cancelled first, so they cannot overwrite the reset values.
        for (View view : new View[]{monsterView, overlayImage, overlayView}) {
            view.animate().cancel();
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }

    /**
     * The mascot says a tip.
     */
    public void showMessage(String message) {
        // Both the text and its panel are made visible; hide clears both again.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        messageView.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }
}
