package app.logging

/**
 * The SDK's log, handed to the parts that may log; it has no members yet.
 */
class Logger
