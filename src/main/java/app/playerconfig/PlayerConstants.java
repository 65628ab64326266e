/*
 * Declares an empty final class with no fields or methods.
 */
package app.playerconfig;

public final class PlayerConstants {
}
