/*
 * Drives MBMediaView clicks under Robolectric. It checks which named actions the click handler
 * records, with which Context, and when it reports InteractionType.CLICK to adListener. Each case
 * sets the view's flags, the end card's attachment, and the media controller's loading and playing
 * state directly through fields before performClick.
 */
package com.mbridge.msdk.nativex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MBMediaViewClickHandlerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<InteractionType> interactions = new ArrayList<>();

    /**
     * d is copied straight from the argument, and the end card gets a FrameLayout parent only when
     * endCardAttached is true. Every click must leave the sound indicator and the progress view
     * shown.
     */
    private MBMediaView click(boolean fullScreen, boolean d, Context context, boolean endCardAttached, boolean loading, boolean playing) {
        MBMediaView view = new MBMediaView(app);
        view.fullScreen = fullScreen;
        view.d = d;
        view.context = context;
        view.endCardView = new View(app);
        if (endCardAttached) new FrameLayout(app).addView(view.endCardView);
        view.mediaController.halfLoadingViewVisible = loading;
        view.mediaController.playing = playing;
        view.adListener = interactions::add;
        view.performClick();
        assertTrue(view.mediaController.soundIndicatorShown && view.mediaController.progressViewShown);
        return view;
    }

    @Test
    public void clickOpensTheAdAndReportsClickOutsideFullScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        MBMediaView withContext = click(false, false, activity, false, false, true);
        assertEquals(List.of("access$33500", "access$32300"), withContext.actions);
        assertSame(activity, withContext.actionContext);
        // With a null context the handler falls back to the application, so actionContext is app.
        // Both of these non-full-screen cases record the same two actions and one CLICK each.
        MBMediaView withoutContext = click(false, true, null, true, false, true);
        assertEquals(List.of("access$33500", "access$32300"), withoutContext.actions);
        assertSame(app, withoutContext.actionContext);
        assertEquals(List.of(InteractionType.CLICK, InteractionType.CLICK), interactions);
    }

    @Test
    public void otherBranchesActWithoutReportingClick() {
        // Full screen records only access$34100, and loading or not playing stops after
        // access$33500. The last case, with d true and no attached end card, adds access$34000 and
        // reports no click.
        assertEquals(List.of("access$34100"), click(true, true, null, false, false, true).actions);
        assertEquals(List.of("access$33500"), click(false, true, null, false, true, true).actions);
        assertEquals(List.of("access$33500"), click(false, true, null, false, false, false).actions);
        assertEquals(List.of("access$33500", "access$34000"), click(false, true, null, false, false, true).actions);
        assertEquals(List.of(), interactions);
    }

    @Test
    public void throwingMediaViewEndsTheClick() {
        MBMediaView view = new MBMediaView(app);
        // With a null mediaController the handler stops after its first action, yet performClick
        // returns normally and nothing is reported.
        view.mediaController = null;
        view.adListener = interactions::add;
        view.performClick();
        assertEquals(List.of("access$33500"), view.actions);
        assertEquals(List.of(), interactions);
    }
}
