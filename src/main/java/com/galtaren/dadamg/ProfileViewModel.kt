/*
 * A LaunchViewModel given a LoginRepository and an UpdateRepository, with no members of its own.
 */
package com.galtaren.dadamg

import app.data.source.UpdateRepository
import app.login.remote.LoginRepository
import com.ui.base.viewmodel.LaunchViewModel

class ProfileViewModel(
    private val loginRepository: LoginRepository,
    private val updateRepository: UpdateRepository
) : LaunchViewModel()
