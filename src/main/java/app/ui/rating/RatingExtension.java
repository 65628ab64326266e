/*
 * Inflates a rating layout with five star buttons, shows each with the empty-star image, and gives
 * each a StarClickListener holding this object and that star's value. The dialog reference and the
 * link text view are stored once setup finishes, for use by code reached through those listeners.
 */
package app.ui.rating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

public class RatingExtension {
    /**
     * Kept as given; the inflation below uses the application context, not this one.
     */
    public Context context;
    public int rating = 0;
    public ImageButton[] stars;
    public LinearLayout starsLayout;
    public TextView googlePlayLink;
    public PopupDialog dialog;
    public View rootView;

    public RatingExtension(Context context, PopupDialog dialog) {
        this.context = context;
        rootView = ((LayoutInflater) Application.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.monster_extension_rate, null);
        this.starsLayout = rootView.findViewById(R.id.layoutStars);
        // The array length is the loop bound, so it must match the five star ids assigned below.
        this.stars = new ImageButton[5];
        this.stars[0] = rootView.findViewById(R.id.ratingStar1);
        this.stars[1] = rootView.findViewById(R.id.ratingStar2);
        this.stars[2] = rootView.findViewById(R.id.ratingStar3);
        this.stars[3] = rootView.findViewById(R.id.ratingStar4);
        this.stars[4] = rootView.findViewById(R.id.ratingStar5);
        // The loop exits only through the return in its else branch, after every star has its
        // image and listener.
        int index = 0;
        while (true) {
            ImageButton[] imageButtonArr = this.stars;
            if (index < imageButtonArr.length) {
                imageButtonArr[index].setImageResource(R.drawable.star_empty);
                final ImageButton imageButton = this.stars[index];
                // Star values are 1-based
                imageButton.setOnClickListener(new StarClickListener(this, index + 1));
                index++;
            } else {
                this.googlePlayLink = rootView.findViewById(R.id.tvGotoGooglePlay);
                // Assigned after the loop; the star listeners receive this object, not the dialog.
                this.dialog = dialog;
                return;
            }
        }
    }
}
