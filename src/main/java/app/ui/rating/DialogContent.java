/*
 * Title and message pair that showForView reads from an anchor view's tag.
 */
package app.ui.rating;

public class DialogContent {
    public String message;
    public String title;

    public DialogContent(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
