package app.api.options

/**
 * The options that ApiCallAdapterFactory hands to every ApiCall it makes.
 */
class ApiOptions
