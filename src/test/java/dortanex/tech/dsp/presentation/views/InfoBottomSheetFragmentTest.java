package dortanex.tech.dsp.presentation.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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

    private static AdConfig config(String locale) {
        return new AdConfig("publisher-1", "banner-1", "android", locale, "https://advertiser.example/about", "Cabinet", false);
    }

    /** Checks the sheet is expanded with heading and row, and that the row opens the publisher's url. */
    private static void assertSheet(AppCompatActivity app, String heading, String row) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet)).getState());
        assertEquals(heading, ((TextView) sheet.findViewById(R.id.textView1)).getText().toString());
        Button button = sheet.findViewById(R.id.info_list_item_button);
        assertEquals(row, button.getText().toString());
        button.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://advertiser.example/about", opened.getDataString());
    }

    @Test
    public void showsTheSheetExpandedInTheConfigsLanguageBothWays() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity app = controller.setup().get();

        InfoBottomSheetFragment.showInfoSheet(app, config("en"));
        assertSheet(app, "Advertisement", "About the advertiser");

        new InfoBottomSheetFragment(config("ru")).show(app.getSupportFragmentManager(), "info");
        assertSheet(app, "Реклама", "О рекламодателе");
    }
}
