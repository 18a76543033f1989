/*
 * Lets tests answer for the ad pages. With Shadow installed through Config, every bridge a WebView
 * registers is appended to one static list in registration order. loadPage waits for the page at a
 * given index and reports its load, and of() finds the bridge behind a WebView already on screen.
 * await pumps the main looper and polls a condition until it holds. The list is never cleared
 * here, so tests clear it themselves to restart page indices at 0.
 */
package dortanex.tech.dsp.presentation.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test helper: Robolectric runs no JavaScript, so tests play player.html's part by calling the
 * DortanexSDK bridge objects the ad WebViews hold.
 */
public final class PlayerPages {

    /** Records each bridge a page gets; like a real WebView, a page keeps its bridge until it reloads. */
    @Implements(WebView.class)
    public static class Shadow extends ShadowWebView {
        /**
         * Static, so bridges outlive their WebViews and are shared across tests until a test
         * clears the list.
         */
        public static final List<AdJsBridge> bridges = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            // The super call keeps ShadowWebView's own record of the interface, which of() reads
            // back.
            super.addJavascriptInterface(object, name);
            // The cast assumes every interface added to a WebView is an AdJsBridge; anything else
            // throws here.
            bridges.add((AdJsBridge) object);
        }

        @Implementation
        @Override
        protected void removeJavascriptInterface(String name) {
        }
    }

    /** Idles the main looper until done holds (at most 10 s), for work on OkHttp and timer threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is idled before each check, so work already posted runs and a condition
            // already true returns with no sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The pause gives the network and timer threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the index-th page (in the order they open) and has it report its video loaded. */
    public static void loadPage(int index) {
        // index counts from 0: loadPage(0) waits until at least one page has registered.
        await(() -> Shadow.bridges.size() > index);
        Shadow.bridges.get(index).reportLoad();
        // Idling runs the main-thread callbacks that reportLoad posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bridge of the page a WebView shows. */
    public static AdJsBridge of(WebView webView) {
        return (AdJsBridge) shadowOf(webView).getJavascriptInterface("DortanexSDK");
    }
}
