package meteor.test.and.grade.internet.connection.speed.utils;

import android.content.Context;

/**
 * Finds a resource of the app by name; the type's simple name is the resource type, so
 * Drawable.class looks among the drawables. Returns 0 when there is none.
 */
public final class IconResolver {

    private IconResolver() {
    }

    public static int getResourceId(String name, Class<?> type, Context context) {
        // Drawable.class gives "drawable"; the lookup is by name at run time, so a missing name
        // returns 0 rather than throwing.
        return context.getResources().getIdentifier(name, type.getSimpleName().toLowerCase(), context.getPackageName());
    }
}
