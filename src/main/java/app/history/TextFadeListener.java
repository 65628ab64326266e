package app.history;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Once the old time has faded out, shows the new one and fades it in.
 */
public class TextFadeListener implements Animation.AnimationListener {

    public final ResultsAdapter.ResultViewHolder holder;
    public final String text;

    public TextFadeListener(ResultsAdapter.ResultViewHolder holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The text changes only once the fade-out has ended, while the view is transparent.
        holder.timeText.setText(text);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        // Fades in from fully transparent to opaque over 250 ms.
        fadeIn.setDuration(250L);
        holder.timeText.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
