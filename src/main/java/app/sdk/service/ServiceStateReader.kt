package app.sdk.service

/**
 * The phone's service state, held for the connection triggers; they read nothing from it yet.
 */
class ServiceStateReader
