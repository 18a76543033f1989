/*
 * Sends an asynchronous GET to a URL through the OkHttp client, reporting to one shared callback.
 * setClient must run before fetch, and a URL that fails the validity check is dropped without
 * notice.
 */
package dortanex.tech.dsp.presentation;

import android.webkit.URLUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class AdRequester {
  private final Callback callback = new RequestCallback(this);
  private OkHttpClient client;

  public void fetch(String url) {
    if(!URLUtil.isValidUrl(url)) return;
    final Request request = new Request.Builder().url(url).get().build();
    final Call call = this.client.newCall(request);
    call.enqueue(callback);
  }

  public void setClient(final OkHttpClient client) {
    this.client = client;
  }
}
