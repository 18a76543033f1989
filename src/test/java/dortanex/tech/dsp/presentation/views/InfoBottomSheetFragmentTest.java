/*
 * Drives InfoBottomSheetFragment inside a Robolectric activity and checks the dialog it leaves
 * behind. The sheet opened by the static showInfoSheet call and the one shown directly as a
 * fragment must both open expanded. Each must show heading and row text in the config's locale,
 * and the row must start a view intent for the config's url. The main looper is idled before every
 * dialog lookup, because the sheet is shown through a fragment transaction. The second test checks
 * that a null url starts nothing, and that an Informer bound twice takes its visibility from the
 * latest config.
 */
package dortanex.tech.dsp.presentation.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.unfiled.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class InfoBottomSheetFragmentTest {

    /** An app's screen with an AppCompat theme, also when the framework builds it again. */
    public static class App extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the AppCompat and Material views in the
            // sheet find their attributes; after recreate, onCreate runs again, so the rebuilt
            // screen gets the theme too.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    private static AdConfig config(String locale) {
        // Only the locale varies, so every sheet built from this config must open the same about
        // url that assertSheet checks.
        return new AdConfig("publisher-1", "banner-1", "android", locale, "https://advertiser.example/about", "Cabinet", false);
    }

    /** Checks the sheet is expanded with heading and row, and that the row opens the publisher's url. */
    private static void assertSheet(AppCompatActivity app, String heading, String row) {
        // Runs pending main-thread work so the fragment's dialog exists. getLatestDialog returns
        // whichever sheet came last, so each call checks the newest one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet)).getState());
        assertEquals(heading, ((TextView) sheet.findViewById(R.id.textView1)).getText().toString());
        Button button = sheet.findViewById(R.id.info_list_item_button);
        assertEquals(row, button.getText().toString());
        // The click must start an activity. getNextStartedActivity also removes it from the
        // shadow's queue, so a later check starts with that queue empty.
        button.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://advertiser.example/about", opened.getDataString());
    }

    @Test
    public void showsTheSheetExpandedInTheConfigsLanguageBothWays() {
        ActivityController<App> controller = Robolectric.buildActivity(App.class);
        AppCompatActivity app = controller.setup().get();

        InfoBottomSheetFragment.showInfoSheet(app, config("en"));
        assertSheet(app, "Advertisement", "About the advertiser");

        // Shown through the fragment manager rather than showInfoSheet, with a Russian config, to
        // check both entry points.
        new InfoBottomSheetFragment(config("ru")).show(app.getSupportFragmentManager(), "info");
        assertSheet(app, "Реклама", "О рекламодателе");
        // the framework builds the sheet again after a rotation
        controller.recreate();
        assertSheet(controller.get(), "Реклама", "О рекламодателе");
    }

    @Test
    public void aMissingUrlOpensNothingAndAnInformerBoundAgainShows() {
        AppCompatActivity app = Robolectric.buildActivity(App.class).setup().get();
        InfoBottomSheetFragment.showInfoSheet(app, new AdConfig("publisher-1", "banner-1", "android", "en", null, "Cabinet", false));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.info_list_item_button).performClick();
        // Null means the click on a row with no url started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        Informer informer = new Informer(app);
        informer.bind(app, new AdConfig("publisher-1", "banner-1", "android", "en", null, "", false));
        // The first bind has a null url and an empty sixth argument, and the layout must be GONE.
        // Binding the same view again with a full config must make it VISIBLE, so a later bind can
        // undo an earlier hide.
        assertEquals(View.GONE, informer.findViewById(R.id.informer_layout).getVisibility());
        informer.bind(app, config("en"));
        assertEquals(View.VISIBLE, informer.findViewById(R.id.informer_layout).getVisibility());
    }
}
