package app.login.remote

/** The app's remote data source, app.auth.RemoteDataSource, as the login code names it. */
typealias LoginRepository = app.auth.RemoteDataSource
