package app.netapi.core.client

fun hostUrl(host:Int):String{
   // Only hosts 1 to 4 map to a base URL; others throw.
   return when(host){
      3->"https://aip.baidubce.com/"
      1->"https://app-api.example/"
      2->"https://api.jisuapi.com/"
      4->"https://api.kuyinyun.com/"
       else->throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
   }
}
