// The renamed Dispatchers member that UpdateViewModel calls, handing on to kotlinx.coroutines
// (outside code under another name; see README, stubs/).
package com.galtaren.dadamg

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Dispatchers.IO under its renamed name. */
fun Dispatchers.`メม้마마리루ม้ม้ラ`(): CoroutineDispatcher = IO
