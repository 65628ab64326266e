package app.base;

/**
 * Base of the app's Application.
 */
public class BaseApplication extends android.app.Application {
}
