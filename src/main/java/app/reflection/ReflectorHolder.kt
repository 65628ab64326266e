package app.reflection

/**
 * The reflector that the CORE task reads hidden values with.
 */
class ReflectorHolder(@JvmField val reflector: Reflector)
