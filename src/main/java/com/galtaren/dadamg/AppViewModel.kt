/*
 * A LaunchViewModel holding a Repository, with no members of its own.
 */
package com.galtaren.dadamg

import app.data.source.remote.Repository
import com.ui.base.viewmodel.LaunchViewModel

class AppViewModel(private val repository: Repository) : LaunchViewModel()
