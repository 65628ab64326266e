package app.reflection

/**
 * Calls methods that the platform hides from the public API.
 */
class Reflector {

    /**
     * The result of the no-argument method [methodName] of [className] on [target]; null when the
     * class or method is missing or the call fails.
     */
    fun callMethod(className: String, methodName: String, target: Any?): Any? =
        try {
            // An exception thrown by the method comes wrapped in InvocationTargetException, so it
            // also gives null.
            Class.forName(className).getMethod(methodName).invoke(target)
        } catch (e: ReflectiveOperationException) {
            null
        }
}
