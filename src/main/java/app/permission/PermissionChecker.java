package app.permission;

/**
 * Checks one of the app's permissions; 0 means granted.
 */
public interface PermissionChecker {

    /**
     * Zero means granted, so callers compare the result with 0.
     */
    int checkPermission(String permission);
}
