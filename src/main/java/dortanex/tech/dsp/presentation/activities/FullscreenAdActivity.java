/*
 * Base screen for a full-screen ad; subclasses load, pick and show the ad through loadAd, getAd,
 * getPrimaryAd and showAd. onCreate reads the ad id from the launching intent, turns on WebView
 * debugging in debuggable builds and registers a back-press callback. The ad config is set
 * afterwards from outside and drives the informer and the debug button. The action button's
 * clickability is decided by shouldShowInterstitial when the button is shown and again on each
 * retry, and each retry also raises the attempt count that this decision reads. A click on the
 * button calls showAd.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.security.SecureRandom;
import java.util.Objects;

import dimens.Spacing;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.ActionButton;
import dortanex.tech.dsp.presentation.views.Informer;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.CertificateWebViewClient;

public abstract class FullscreenAdActivity extends AppCompatActivity {
  /**
   * Null until setAdConfig is called; initInformer does nothing while it is null.
   */
  private AdConfig adConfig;
  private String adId;
  /**
   * Number of retry calls so far; once it reaches two, the action button is always made clickable.
   */
  private int attempts = 0;

  /**
   * Sets the same margin on all four sides, computed by Spacing.margin from the padding and appDP.
   * Views whose layout params carry no margins are left unchanged.
   */
  public static void applyMargins(final View view, final int padding, final float appDP) {
    if (Objects.nonNull(view.getLayoutParams())
        && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      final int margin = Spacing.margin(padding, appDP);
      lp.setMargins(margin, margin, margin, margin);
      view.requestLayout();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Для отладки
    final boolean isWebDebugging =
        (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    if (isWebDebugging) WebView.setWebContentsDebuggingEnabled(true);
    // Настраиваем обработчик кнопки «Назад»
    getOnBackPressedDispatcher()
        .addCallback(this, new BackPressCallback(this, true));
    adId = getIntent().getStringExtra("ID"); // Из предыдущей активити получить id рекламы
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // ACCELEROMETER_ROTATION is 1 when auto-rotate is on, and then the system picks the
    // orientation. Any other value, including a missing setting read as 0, holds the activity in
    // portrait.
    final int orientationMode =
        Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    if (orientationMode == 1) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  public void initInformer() {
    if (Objects.isNull(this.adConfig)) return;
    ((Informer) findViewById(R.id.informer)).bind(this, adConfig);
  }

  public void setActionClickable(boolean clickable) {
    ActionButton action = findViewById(R.id.action_button);
    action.setClickable(clickable);
    if (clickable) action.setOnClickListener(e -> showAd());
  }

  public void showAction() {
    // Posted to the UI thread so callers on other threads can reveal the button.
    runOnUiThread(
        () -> {
          findViewById(R.id.action_button).setVisibility(View.VISIBLE);
          setActionClickable(shouldShowInterstitial());
        });
  }

  public void setupAdvertiser() {
    final AdResponse ad = getAd();
    if (Objects.isNull(ad)) return;
    final String advertiser = ad.getAdvertiser();
    final ConstraintLayout advertiserContainer = findViewById(R.id.advertiser_container);
    final TextView advertiserView = findViewById(R.id.advertiser);
    // Без имени рекламодателя блок скрывается
    if (advertiser.isEmpty()) {
      advertiserContainer.setVisibility(View.GONE);
      return;
    }
    advertiserView.setText(advertiser);
  }

  public void showCalculation(final AdResponse ad, final float resourceDP) {
    // Отступы задаются сразу либо после измерения разметки
    final CardView container = findViewById(R.id.card_view);
    final LinearLayout calculationContainer = findViewById(R.id.calc_container);
    if (!ad.isZeroSize()) {
      // For a non-zero-size ad, CalculationLayoutListener sets the margins once layout has been
      // measured. A zero-size ad gets its content padding applied at once.
      final ViewTreeObserver vto = calculationContainer.getViewTreeObserver();
      vto.addOnGlobalLayoutListener(
          new CalculationLayoutListener(
              this, calculationContainer, ad, resourceDP, container));
    } else {
      applyMargins(calculationContainer, ad.getContentPadding(), resourceDP);
    }
  }

  public boolean shouldShowInterstitial() {
    final AdResponse ad = getAd();
    // Returns true when there is no ad, when the ad is not a miss-click ad, or when there have
    // been two or more retries; otherwise a random coin toss decides. For example, a miss-click ad
    // with attempts at 1 gives true about half the time, and with attempts at 2 always gives true.
    return Objects.isNull(ad) || !ad.isMissClick() || attempts >= 2 || new SecureRandom().nextBoolean();
  }

  public AdConfig getAdConfig() {
    return adConfig;
  }

  public void setAdConfig(AdConfig adConfig) {
    this.adConfig = adConfig;
  }

  public String getAdId() {
    return adId;
  }

  // Вызывается по нажатию на кнопку действия
  public abstract void showAd();

  public abstract void loadAd();

  public abstract AdResponse getAd();

  public abstract AdResponse getPrimaryAd();

  /**
   * The client of the ad WebViews; none by default, and subclasses may override this.
   */
  public CertificateWebViewClient createWebViewClient() {
    return null;
  }

  public void onActionShown() {
    showAction();
  }

  public void setupDebugButton() {
    Button debugButton = findViewById(R.id.debug_button);
    // adConfig must be set before this is called. In debug mode the button opens a popup menu;
    // otherwise it is hidden and made unclickable.
    if (adConfig.isDebugMode) {
      debugButton.setOnClickListener(
          view -> {
            PopupMenu popup = new PopupMenu(FullscreenAdActivity.this, debugButton);
            popup.getMenuInflater().inflate(R.menu.debug_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(
                menuItem -> {
                  final String menuItemLabel = String.valueOf(menuItem.getTitle());
                  // With no primary ad the menu handles nothing. Only the item whose displayed
                  // title matches copy_adm does anything: it copies the primary ad's adm value to
                  // the clipboard.
                  if (Objects.isNull(getPrimaryAd())) return false;
                  if (menuItemLabel.equals(getResources().getString(R.string.copy_adm))) {
                    copyToClipboard(getPrimaryAd().getAdm());
                  }
                  return true;
                });
            popup.show();
          });
    } else {
      debugButton.setVisibility(View.GONE);
      debugButton.setClickable(false);
    }
  }

  public void setActionProgress(int value) {
    // Posted to the UI thread so callers on other threads can report progress.
    runOnUiThread(
        () -> {
          final ActionButton action = findViewById(R.id.action_button);
          action.setProgress(value);
        });
  }

  private void copyToClipboard(String content) {
    final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    final ClipData clip = ClipData.newPlainText("text", content);
    clipboard.setPrimaryClip(clip);
    Toast.makeText(this, "Copied!", Toast.LENGTH_LONG).show();
  }

  public int getAttempts() {
    return attempts;
  }

  public void retry() {
    // Counts one more attempt and decides again whether the action button is clickable. From the
    // second call on, it always becomes clickable.
    attempts++;
    setActionClickable(shouldShowInterstitial());
  }

  public void setCardRadius(float radius) {
    final CardView container = findViewById(R.id.card_view);
    container.setRadius(radius);
  }
}
