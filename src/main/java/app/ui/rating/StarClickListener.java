package app.ui.rating;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * A tap on a star gives that rating: the stars up to it fill, and from four stars on the "go to
 * the store" text shows, opening the app's store page.
 */
public class StarClickListener implements View.OnClickListener {

    public final RatingExtension extension;
    public final int value;

    public StarClickListener(RatingExtension extension, int value) {
        this.extension = extension;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        extension.rating = value;
        // value counts from 1: a rating of 3 fills stars 0, 1 and 2 and empties the rest.
        for (int i = 0; i < extension.stars.length; i++) {
            extension.stars[i].setImageResource(i < value ? R.drawable.star_full : R.drawable.star_empty);
        }
        // The store link's listener is set again on each high rating. A lower rating only hides
        // the link and leaves its listener in place.
        if (value >= 4) {
            extension.googlePlayLink.setVisibility(View.VISIBLE);
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
            extension.googlePlayLink.setOnClickListener(v -> extension.context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + extension.context.getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        } else {
            extension.googlePlayLink.setVisibility(View.GONE);
        }
    }
}
