// Stand-in for the Mintegral ad SDK's media view (no registry here serves that SDK): the host of
// MBMediaViewClickHandler, with only the state and actions the handler uses. The view's real
// player, end card and full-screen work are not rebuilt: each action the handler calls is recorded
// in `actions` (with the Context it was given), so a host can see what the click did.
// Kept out of the packaged jar (MBMediaViewClickHandler itself is project code and stays in).
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;

import java.util.ArrayList;
import java.util.List;

public class MBMediaView extends FrameLayout {

    /** The player's controls. */
    public static class MediaController {
        public boolean soundIndicatorShown;
        public boolean progressViewShown;
        public boolean halfLoadingViewVisible;
        public boolean playing;

        public void showSoundIndicator(boolean show) {
            soundIndicatorShown = show;
        }

        public void showProgressView(boolean show) {
            progressViewShown = show;
        }

        public boolean halfLoadingViewisVisible() {
            return halfLoadingViewVisible;
        }

        public boolean isPlaying() {
            return playing;
        }
    }

    /** Told of the user's interactions (the OMID media events). */
    public interface AdListener {
        void adUserInteraction(InteractionType type);
    }

    public boolean fullScreen;
    public boolean d;
    public View endCardView;
    public Context context;
    public MediaController mediaController = new MediaController();
    public AdListener adListener;

    public final List<String> actions = new ArrayList<>();
    public Context actionContext;

    public MBMediaView(Context context) {
        super(context);
        setOnClickListener(new MBMediaViewClickHandler(this));
    }

    static void access$33500(MBMediaView view) {
        view.actions.add("access$33500");
    }

    static void access$34100(MBMediaView view) {
        view.actions.add("access$34100");
    }

    static void access$32300(MBMediaView view, Context context) {
        view.actions.add("access$32300");
        view.actionContext = context;
    }

    static void access$34000(MBMediaView view) {
        view.actions.add("access$34000");
    }
}
