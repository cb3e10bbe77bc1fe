/*
 * Subclasses OkHttpClient without adding or overriding any members.
 */
package com.mivovan.android.finotescore;

import okhttp3.OkHttpClient;

class AppHttpClient extends OkHttpClient {

}
