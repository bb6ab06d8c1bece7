/*
 * Asks the wrapped Repository for a ConfigEntry matching a ConfigInfo and returns that Result.
 */
package app.data.source

import app.data.source.remote.Repository
import com.dravaria.dmand.ConfigEntry
import com.dravaria.dmand.ConfigInfo
import com.dravaria.dmand.pet.Result

class UpdateRepository(private val mainDatasource: Repository) {
    suspend fun getUpdate(configInfo: ConfigInfo): Result<ConfigEntry>{
        val resul = mainDatasource.getUpdateStatu(configInfo)
        if(resul is Result.Success){
        }
        // Returned unchanged, whether success or failure.
        return  resul
    }

}
