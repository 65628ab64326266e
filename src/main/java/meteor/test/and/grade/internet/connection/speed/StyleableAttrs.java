package meteor.test.and.grade.internet.connection.speed;

/**
 * The styled attributes that the app's custom views read by index.
 */
public final class StyleableAttrs {

    /**
     * The Meteor view's attributes: 0 color, 1 gradientColor, 5 maxValue, 8 position.
     */
    public static final int[] custom = R.styleable.Meteor;

    private StyleableAttrs() {
    }
}
