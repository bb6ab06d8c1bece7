package app.login.remote

/** The app's remote data source, app.auth.OptionItem, as the login code names it. */
typealias LoginRepository = app.auth.OptionItem
