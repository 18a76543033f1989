package dortanex.tech.dsp.presentation;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Each item container shows exactly one WebView. A view can have only one parent, so the WebView
 * is detached from its old one before it is added.
 */
public final class WebViewHolder extends RecyclerView.ViewHolder {
  // Клиент, назначаемый каждому вставляемому WebView
  private final WebViewClient webViewClient;

  public WebViewHolder(@NonNull View itemView, final WebViewClient webViewClient) {
    super(itemView);
    this.webViewClient = webViewClient;
  }

  // Вставка WebView в контейнер
  public void attachWebView(WebView webView) {
    // Если у WebView уже есть прежний родитель, убираем его
    if (Objects.nonNull(webView) && Objects.nonNull(webView.getParent())) {
      ((ViewGroup) webView.getParent()).removeView(webView);
    }
    // Очищаем контейнер если в нём уже есть ранее добавленные WebView
    if (((ViewGroup) itemView).getChildCount() > 0) ((ViewGroup) itemView).removeAllViews();
    // Устанавливаем на WebView размеры контейнера, добавляем в него WebView
    webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // The client is set again on every attach, so a WebView moved in from another holder ends up
    // with this holder's client.
    webView.setWebViewClient(webViewClient);
    ((ViewGroup) itemView).addView(webView);
  }
}
