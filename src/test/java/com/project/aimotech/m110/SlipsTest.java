/*
 * Robolectric tests in which each case starts the app through the AppUser rule and then drives the
 * editor's real views. Each case picks an editor function by its index with clickFunction and runs
 * queued main-thread work with idle(). It then reads back state through ShadowDialog, the canvas
 * element held in MainActivity.mEflContainer, or a date picker. The date picker case changes the
 * JVM's default time zone and puts it back in a finally block, so later cases still see the zone
 * they started with.
 */
package com.project.aimotech.m110;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.aimotech.basicres.dialog.DatePickerDialog;
import com.project.aimotech.basicres.dialog.IOSAlertViewDialog;
import com.project.aimotech.editor.dragview.DragLineView;
import com.project.aimotech.m110.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static com.project.aimotech.m110.AppUser.*;

/** Jobs that small slips in the code had stopped, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    /**
     * JUnit makes a new instance of the class for each case, so each case gets its own AppUser and
     * its own app start.
     */
    @Rule
    public final AppUser user = new AppUser();

    @Test
    public void dottedLineSpacingAsksForOneTo49AndAppliesIt() {
        MainActivity main = user.start();
        // The canvas element is cast to DragLineView further down, so function index 3 has to keep
        // producing a line element.
        clickFunction(main, 3);
        main.findViewById(R.id.ll_line).performClick();
        main.findViewById(R.id.rb_line_dotted).performClick();
        idle();
        View adjuster = main.findViewById(R.id.na_dash_width);
        // The decor view is drawn before the adjuster is tapped so that its width and height are
        // real sizes, and halving them puts the tap at its centre.
        draw(main.getWindow().getDecorView());
        tap(adjuster, adjuster.getWidth() / 2f, adjuster.getHeight() / 2f);

        IOSAlertViewDialog dialog = (IOSAlertViewDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dotted_line_spacing), text(dialog, R.id.diolog_title));
        DragLineView line = (DragLineView) MainActivity.mEflContainer.getView();
        // "50" is one above the allowed range, so getInputText comes back empty; "49" is the top
        // value the dialog accepts.
        dialog.getEditText().setText("50");
        assertEquals("", dialog.getInputText());
        dialog.getEditText().setText("49");
        confirm(dialog);
        assertEquals(49f, line.getDashWidth(), 0.1f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void launcherStartChecksForAppUpdate() throws Exception {
        MainActivity main = user.start();
        String title = main.getString(R.string.optional_upgrade);
        Dialog update = null;
        // The update dialog appears only after a background check, so this polls up to 100 times
        // at 50 ms each, about 5 s, and runs main-thread work with idle() every round; a dialog
        // counts only if it is still showing and its title equals the optional_upgrade text.
        for (int i = 0; i < 100 && update == null; i++) {
            Thread.sleep(50);
            idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.diolog_title) != null && title.equals(text(d, R.id.diolog_title))) {
                    update = d;
                }
            }
        }
        assertNotNull("no update dialog", update);
    }

    @Test
    public void choosingTimeHighlightsItsFunction() {
        MainActivity main = user.start();
        clickFunction(main, 8);
        RecyclerView functions = main.findViewById(R.id.rv_function);
        // Each row is scrolled into view first so that findViewHolderForAdapterPosition has a
        // bound holder; only row 8, the function just chosen, may show its indicator.
        for (int i = 0; i < functions.getAdapter().getItemCount(); i++) {
            functions.scrollToPosition(i);
            idle();
            View item = functions.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("function " + i, i == 8 ? View.VISIBLE : View.GONE,
                    item.findViewById(R.id.iv_indicator_selected).getVisibility());
        }
    }

    /** From the time element, then (the picker's own start) with the clock's zone moved into the next or last month. */
    @Test
    public void datePickerOpensOnTodayInEveryMonth() {
        MainActivity main = user.start();
        clickFunction(main, 8);
        View time = MainActivity.mEflContainer.getView();
        tap(time, time.getWidth() / 2f, time.getHeight() / 2f);
        tap(time, time.getWidth() / 2f, time.getHeight() / 2f);
        assertOpensOnToday((DatePickerDialog) ShadowDialog.getLatestDialog());

        TimeZone zone = TimeZone.getDefault();
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        // This moves the local date across a month boundary. On day 10 the shift is -10, which
        // lands on the last day of the previous month. On day 28 of a 31-day month it is 31-28+1 =
        // 4, which lands on the 1st of the next month. Because the backward branch stops at day
        // 24, the product is at least -2,073,600,000 ms, which stays inside int range.
        int shift = day <= 24 ? -day : now.getActualMaximum(Calendar.DAY_OF_MONTH) - day + 1;
        try {
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(now.getTimeInMillis()) + shift * 86_400_000, "shifted"));
            // The picker is built while the shifted zone is the default. Calendar.getInstance in
            // assertOpensOnToday reads the same default zone, so both sides compute the same
            // shifted date.
            assertOpensOnToday(new DatePickerDialog(main));
        } finally {
            // Restoring the zone in finally also happens when the assertion above fails.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Calendar.MONTH is zero-based, so the picker's selected month is expected to use the same 0
     * to 11 scale.
     */
    private static void assertOpensOnToday(DatePickerDialog picker) {
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getSelectedYear());
        assertEquals(today.get(Calendar.MONTH), picker.getSelectedMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getSelectedDay());
    }
}
