/*
 * Reacts to a click on the outer media view by showing its sound and progress indicators, then
 * choosing a path from full-screen mode, flag d, the end card and the playback state.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;
import com.mbridge.msdk.foundation.tools.y;
import com.mbridge.msdk.widget.a_2;

final class MBMediaViewClickHandler extends a_2 {
    final MBMediaView outer;

    MBMediaViewClickHandler(MBMediaView mediaView) {
        this.outer = mediaView;
    }

    @Override
    protected final void a(View view) {
        try {
            if (!outer.fullScreen) {
                MBMediaView.access$33500(outer);
            }
            outer.mediaController.showSoundIndicator(true);
            outer.mediaController.showProgressView(true);
            // This branch is taken when d is false, in full screen, or when an end card is
            // attached to a parent.
            if (!outer.d || outer.fullScreen || (outer.endCardView != null && outer.endCardView.getParent() != null)) {
                // Full screen returns early, so the listener below hears only inline clicks.
                if (outer.fullScreen) {
                    y.b("MBMediaView", "fullScreenShowUI");
                    MBMediaView.access$34100(outer);
                    return;
                } else if (outer.context != null) {
                    MBMediaView.access$32300(outer, outer.context);
                } else {
                    MBMediaView.access$32300(outer, view.getContext());
                }
                if (outer.adListener != null) {
                    outer.adListener.adUserInteraction(InteractionType.CLICK);
                }
            } else if (outer.mediaController.halfLoadingViewisVisible() || !outer.mediaController.isPlaying()) {
                y.b("MBMediaView", "is loading or no playing return;");
            } else {
                MBMediaView.access$34000(outer);
            }
        } catch (Throwable e) {
            y.b("MBMediaView", e.getMessage(), e);
        }
    }
}
