package app.ui.rating;

/**
 * Title and message pair attached to a view as its tag, which showForView reads.
 */
public class DialogContent {
    public String message;
    public String title;

    public DialogContent(String title2, String message2) {
        this.title = title2;
        this.message = message2;
    }
}
