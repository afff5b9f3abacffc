/* Stand-in for the app's native "http" library: com.ts.player.httputility loads it in its
 * static block. Its one native method, getHttp, has no caller, so the library holds nothing. */
