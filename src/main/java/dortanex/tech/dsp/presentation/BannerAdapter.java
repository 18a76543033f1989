/*
 * Feeds a RecyclerView with ad banners. Each item is a holder inflated from the interstitial
 * banner layout. Binding hands that position's ad WebView to the holder along with the single
 * WebViewClient given at construction.
 */
package dortanex.tech.dsp.presentation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ads.AdWebController;

public final class BannerAdapter extends RecyclerView.Adapter<WebViewHolder> {

  private final ArrayList<AdWebController> ads;
  private final WebViewClient webViewClient;

  // Для отображения баннеров нужен список рекламных баннеров (AdWebController)
  public BannerAdapter(final ArrayList<AdWebController> ads, final WebViewClient webViewClient) {
    // Copies the list, so later changes to the caller's list don't change the items or the count
    // the adapter reports.
    this.ads = new ArrayList<>(ads);
    this.webViewClient = webViewClient;
  }

  @Override
  public int getItemCount() {
    return this.ads.size();
  }

  @Override
  public void onBindViewHolder(@NonNull WebViewHolder holder, int position) {
    holder.attachWebView(this.ads.get(position).getWebView());
  }

  @NonNull
  @Override
  public WebViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View root = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.interstitial_banner, parent, false);
    return new WebViewHolder(root, this.webViewClient);
  }
}
