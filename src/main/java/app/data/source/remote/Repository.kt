package app.data.source.remote

/** The app's remote data source, app.auth.RemoteDataSource, as the repositories name it. */
typealias Repository = app.auth.RemoteDataSource
