/*
 * Runs the rewarded or interstitial video screen over EventBus. onCreate registers and posts
 * OpenEvent, and the screen waits until a SetViewEvent with the same ad id delivers the content
 * view, config and ad list; then the first ad is attached and started. When an ad completes or
 * fails, the screen moves to the next one; after the last, loadAd posts CloseEvent and finishes.
 * The action button shows a countdown during the first ad of a multi-ad drum, a skip label, or a
 * close label on the last ad. Early closes go through a confirmation dialog.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ads.AdWebController;
import dortanex.tech.dsp.presentation.views.ActionButton;
import dortanex.tech.dsp.unfiled.AdResponse;

public class RewardedAdActivity extends BaseVideoActivity {

    private void updateCounter() {
        ConstraintLayout customActionLayout = findViewById(R.id.drum_counter_layout);
        Button actionBtn = customActionLayout.findViewById(R.id.action_btn);
        // The counter is one-based, so the second of three ads reads 2/3. With fewer than two ads,
        // the counter layout is hidden instead.
        int index = currentIndex() + 1;
        int size = ads.size();
        boolean isVisible = size >= 2;
        if(!isVisible){
            customActionLayout.setVisibility(View.GONE);
        } else {
            actionBtn.setText(String.format(Locale.getDefault(), "%d/%d", index, size));
        }
    }

    private AlertDialog.Builder buildExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Закрыть видео");
        // Only a rewarded ad (type 3) has a reward to lose; the interstitial shares this screen.
        String message = getAd().getType() == 3 ? "Вы уверены? Вознаграждение \nбудет отменено." : "Вы уверены?";
        builder.setMessage(message);

        // The positive button only resumes. The negative button resumes and then skipAd ends the
        // screen, and cancelling the dialog also resumes.
        DialogInterface.OnClickListener pos = (dialogInterface, i) -> {
            dialogInterface.dismiss();
            resumeVideo();
        };
        builder.setPositiveButton("Продолжить", pos);

        DialogInterface.OnClickListener neg = (dialogInterface, i) -> {
            dialogInterface.dismiss();
            resumeVideo();
            skipAd();
        };
        builder.setNegativeButton("Закрыть", neg);

        DialogInterface.OnCancelListener onCancelListener = dialogInterface -> resumeVideo();
        builder.setOnCancelListener(onCancelListener);

        return builder;
    }

    @Override
    public void showAction() {
        super.showAction();
        runOnUiThread(() -> {
            ActionButton actionButton = findViewById(R.id.action_button);
            Button btn = actionButton.findViewById(R.id.action_btn);
            btn.setText("Закрыть");
        });
    }

    @Override
    public void onVideoStarted() {
        // Only the first ad posts VideoStartEvent, so a whole drum reports a single start.
        if(currentIndex() == 0){
            EventBus.getDefault().post(new VideoStartEvent(getAdId()));
        }
    }

    @Override
    public void setCurrentPage(int page, boolean smooth) {
        // Page changes are always instant, whatever smooth flag the caller passes.
        super.setCurrentPage(page, false);
    }

    @Override
    public void updateSkipCountdown(long duration, long currentPosition) {
        runOnUiThread(() -> {
            ActionButton actionButton = findViewById(R.id.action_button);
            Button btn = actionButton.findViewById(R.id.action_btn);
            // Remaining time is rounded up to whole seconds by truncating and adding one. For
            // example, a 15000 ms duration at 12300 ms leaves 2700 ms, shown as 3. The button
            // stays unclickable while it counts down.
            long availableDelay = duration - currentPosition;
            long displayValue = availableDelay / 1000 + 1;
            actionButton.setVisibility(View.VISIBLE);
            btn.setText(String.format(Locale.getDefault(), "Следующее через %d", displayValue));
            setActionClickable(false);
        });
    }

    @Override
    public boolean onOverrideUrl(WebView view, String url) {
        // Every link tap is reported with the current ad before the base class decides whether to
        // route or skip.
        EventBus.getDefault().post(new TrackClickEvent(getAdId(), getAd()));
        return super.onOverrideUrl(view, url);
    }

    @Override
    public void onAdComplete() {
        AdResponse ad = getAd();

        if(ad == null){
            return;
        }
        
        // With 3 ads and index 1, 2 < 3, so ad 2 is shown next. At index 2 the drum is done, and
        // CompleteEvent is posted, followed by loadAd's CloseEvent.
        if((currentIndex() + 1) < ads.size()){
            incrementIndex();
            showNextAd();
            return;
        }

        EventBus.getDefault().post(new CompleteEvent(getAdId()));
        loadAd();
    }

    @Override
    public void onAdError(String reason) {
        int index = currentIndex() + 1;
        // The error is reported for each failing ad, then the drum advances as it does on
        // completion. On the last ad, the base handler runs loadAd, which closes the screen.
        EventBus.getDefault().post(new ErrorEvent(getAdId(), reason, getPrimaryAd()));
        if(index < ads.size()){
            incrementIndex();
            showNextAd();
            return;
        }
        super.onAdError(reason);
    }

    @Override
    public void showSkipButton() {
        super.showSkipButton();
        runOnUiThread(() -> {
            ActionButton actionButton = findViewById(R.id.action_button);
            Button btn = actionButton.findViewById(R.id.action_btn);
            actionButton.setVisibility(View.VISIBLE);
            btn.setText("Пропустить");
            // The click listener is replaced on each call, so the button skips whichever ad is
            // current.
            btn.setOnClickListener((v) -> {
                skipAd();
            });
        });
    }

    @Override
    public void onActionShown() {
        int index = currentIndex();
        int lastIndex = ads.size() - 1;
        AdResponse ad = getAd();

        if (ad == null){
            return;
        }

        // The last ad gets the close action, including a single-ad drum where lastIndex is 0.
        // Middle ads use the base behaviour, and the first ad of a longer drum gets neither here.
        if(index >= lastIndex){
            showAction();
            return;
        }

        if(index > 0){
            super.onActionShown();
        }
    }

    @Override
    public void loadAd() {
        // Every closing path ends here: sound controls are hidden, CloseEvent is posted and the
        // activity finishes.
        hideSoundLayout();
        EventBus.getDefault().post(new CloseEvent(getAdId()));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before OpenEvent is posted, so a SetViewEvent posted synchronously in
        // reaction can already reach onSetViewEvent.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new OpenEvent(getAdId()));
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before the activity is torn down, so no event arrives at a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onSetViewEvent(SetViewEvent event) {
        // SetViewEvents for other screens share the bus, so only the one whose adId matches is
        // taken.
        if(!event.adId.equals(getAdId())) {
            return;
        }

        // The event's list object becomes this screen's ads, and currentIndex indexes into it from
        // here on.
        ads = event.ads;

        // The content view must be set before any of the findViewById calls below.
        setContentView(event.contentView);
        setAdConfig(event.adConfig);
        setupDebugButton();
        initInformer();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;

        AdResponse ad = getAd();

        if(ad != null) {
            findViewById(R.id.webview).setVisibility(View.GONE);
            findViewById(R.id.action_button).setVisibility(View.GONE);
            showCalculation(ad, density);
            setupAdvertiser();
            updateCounter();

            // A zero-size ad with no content padding gets square card corners.
            if(ad.isZeroSize()) {
                int contentPadding = ad.getContentPadding();
                if(contentPadding == 0 ) {
                    setCardRadius(0f);
                }
            }

            setupControls();

            WebView webView = currentWebView();
            if(webView != null) {
                webView.setWebViewClient(createWebViewClient());
            }

            // Toggles between 1.0 and 0.0 by subtracting the current volume from 1.0.
            findViewById(R.id.sound_button).setOnClickListener(v -> setVolume(1.0F - volume));

            // The ad at currentIndex, normally 0 at this point, gets the listener and is started.
            AdWebController webController = ads.get(currentIndex());
            attachAd(webController);
            startVideo();
        }

        refreshTimer();
    }

    @Override
    public void showAd() {
        // While the screen is not finishing, the video is paused and the user must confirm the
        // close.
        if(shouldShowExitDialog()){
            AlertDialog.Builder builder = buildExitDialog();
            pauseVideoPlayback();
            builder.show();
        }
    }

    @Override
    public void onProgress(long progress, long maxProgress) {
        // Converts to a percentage; for example, 3000 of 12000 gives 25. maxProgress must be
        // nonzero, since long division by zero throws.
        setActionProgress((int) (progress * 100 / maxProgress));
    }

    @Override
    public void onVideoProgress(long duration, long currentPosition) {
        if(getAd() == null){
            return;
        }

        // Only the first ad of a drum with two or more ads drives the countdown.
        if(currentIndex() != 0 || ads.size() <= 1) {
            return;
        }

        this.updateSkipCountdown(duration, currentPosition);
    }

    @Override
    public void onAdShown() {
        super.onAdShown();
        updateCounter();
        refreshTimer();
        startVideo();
        // A view is tracked for each ad the drum turns to, using that ad controller's own
        // response.
        AdResponse ad = ads.get(currentIndex()).response;
        EventBus.getDefault().post(new TrackViewEvent(getAdId(), ad));
    }
}
