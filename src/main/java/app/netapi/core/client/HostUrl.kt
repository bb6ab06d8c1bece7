package app.netapi.core.client

/**
 * The stand-in server setting (system property standin.server, a base URL ending in "/"): when
 * set, every host the app names is this one server.
 */
fun standInServer(): String? = System.getProperty("standin.server")

fun hostUrl(host:Int):String{
   if (host in 1..4) standInServer()?.let { return it }
   // Only hosts 1 to 4 map to a base URL; others throw.
   return when(host){
      3->"https://aip.baidubce.com/"
      1->"https://app-api.example/"
      2->"https://api.jisuapi.com/"
      4->"https://api.kuyinyun.com/"
       else->throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
   }
}
