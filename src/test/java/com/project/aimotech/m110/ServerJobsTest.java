/*
 * Robolectric tests that start the app and exercise the jobs that fetch resources from the server
 * under stubs/server: listing and adding icons, listing and downloading a font, saving chosen
 * industries, and downloading an app update for the installer. Each downloaded file is compared
 * byte for byte with the file the server serves from DATA. Results of finished screens are
 * delivered back with user.returnTo, and downloads are driven by user.runDownloadService. The
 * tests wait for asynchronous work with waitUntil before checking.
 */
package com.project.aimotech.m110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.dto.Typeface;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.m110.industry.ChooseIndustryActivity;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.icon.IconManageActivity;
import com.project.aimotech.m110.setting.SettingActivity;
import com.project.aimotech.m110.setting.font.FontManageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.project.aimotech.m110.AppUser.dialogWith;
import static com.project.aimotech.m110.AppUser.findText;
import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.tap;
import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resource jobs against the stand-in resource server (stubs/server), from the app's start: icons, fonts,
 * industries and the app update.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ServerJobsTest {

    /**
     * Folder of the files the server serves; the tests read the expected bytes of icons, fonts and
     * the APK from here.
     */
    private static final String DATA = "stubs/server/data/files/";

    /**
     * Unlike the screen tests, the rule is built without extra permissions.
     */
    @Rule
    public final AppUser user = new AppUser();

    /**
     * A connected printer is set up first, and position 2 of the function list opens the icon
     * screen.
     */
    @Test
    public void iconGroupsAndIconsAreListedAndAChosenIconIsAddedToTheLabel() throws Exception {
        MainActivity main = user.start();
        user.connectPrinter();
        function(main, 2); // icon
        IconManageActivity icons = user.follow(main, IconManageActivity.class);
        ExpandableListView groups = icons.findViewById(R.id.elv_sort);
        RecyclerView list = icons.findViewById(R.id.rv_icon);
        // the first group opens and its first category's icons are shown
        waitUntil("icons of the first category", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertTrue(groups.isGroupExpanded(0));

        // another category: its own icons
        View signs = findText(groups, "Signs");
        // An expandable list row is clicked through performItemClick with its flat position, which
        // is how the list's click handling is reached.
        groups.performItemClick(signs, groups.getPositionForView(signs), 0);
        waitUntil("icons of Signs", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        // Clicking the second Signs icon finishes the screen with RESULT_OK and a path to a file
        // holding the same bytes as icons/112.png.
        list.getChildAt(1).performClick();
        waitUntil("icon screen closes", icons::isFinishing);
        String path = shadowOf(icons).getResultIntent().getStringExtra("path");
        assertEquals(Activity.RESULT_OK, shadowOf(icons).getResultCode());
        assertArrayEquals(Files.readAllBytes(Paths.get(DATA + "icons/112.png")), Files.readAllBytes(Paths.get(path)));

        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        int before = efl.getChildCount();
        // Delivering the result to main adds exactly one DragImageView to the label.
        user.returnTo(main, icons);
        assertEquals(before + 1, efl.getChildCount());
        assertTrue(efl.getChildAt(efl.getChildCount() - 1) instanceof DragImageView);
    }

    /**
     * Adds a text element, selects it, and opens the font screen from its typeface attribute.
     */
    @Test
    public void fontsAreListedAndADownloadedFontIsSelectedForTheText() throws Exception {
        MainActivity main = user.start();
        function(main, 0); // text
        ((EditText) main.findViewById(R.id.et_text_input)).setText("Font");
        main.findViewById(R.id.btn_text_input_confirm).performClick();
        pump(200);
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        DragTextView text = (DragTextView) efl.getChildAt(efl.getChildCount() - 1);
        tap(text);
        main.findViewById(R.id.cl_typeface).performClick();
        FontManageActivity fonts = user.follow(main, FontManageActivity.class);
        ExpandableListView groups = fonts.findViewById(R.id.elv_sort);
        // the built-in group, then the server's groups
        waitUntil("font groups", () -> groups.getExpandableListAdapter().getGroupCount() == 3);
        pump(100);
        assertNotNull(findText(groups, "Monospace"));
        // Climbs from the label's text view to the direct child of the ExpandableListView, so the
        // lookups below find the views of that one row.
        View row = (View) findText(groups, "DejaVu Sans Mono").getParent();
        while (row.getParent() != groups) {
            row = (View) row.getParent();
        }
        // Before the download, the row offers tv_download.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_download).getVisibility());

        // The font is stored in the file for typeface id 1, which the bytes are compared against
        // after the download.
        File file = FileManager.getTypefaceFile(1);
        AppUser.freeSpaceFor(file);
        row.findViewById(R.id.tv_download).performClick();
        user.runDownloadService();
        // Polls until the app records typeface 1 as downloaded; then the file must match
        // DejaVuSansMono.ttf and the row's downloading view must be gone.
        waitUntil("font downloaded", () -> Typeface.isDownLoadEd(user.app, 1));
        assertArrayEquals(Files.readAllBytes(Paths.get(DATA + "fonts/DejaVuSansMono.ttf")), Files.readAllBytes(file.toPath()));
        assertEquals(View.GONE, row.findViewById(R.id.tv_downloading).getVisibility());

        // Clicking the downloaded row finishes the screen at once with typeface id 1, and the
        // editor then shows that font's name.
        row.performClick();
        assertTrue(fonts.isFinishing());
        assertEquals(1L, shadowOf(fonts).getResultIntent().getLongExtra(FontManageActivity.KEY_TYPEFACE_ID, 0));
        user.returnTo(main, fonts);
        assertEquals("DejaVu Sans Mono", ((TextView) main.findViewById(R.id.tv_typeface_name)).getText().toString());
    }

    @Test
    public void industriesAreChosenSavedAndShownChosenNextTime() throws Exception {
        MainActivity main = user.start();
        user.connectPrinter();
        SettingActivity settings = user.openSettings(main);
        ChooseIndustryActivity choose = openIndustries(settings);
        RecyclerView list = choose.findViewById(R.id.rv_industry);
        // Retail, Food, Logistics, Office: choose exactly Food and Office
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.cb_select)).isChecked() != (i == 1 || i == 3)) {
                row.performClick();
            }
        }
        choose.findViewById(R.id.bt_finish).performClick();
        waitUntil("saved and closed", choose::isFinishing);
        user.returnTo(settings, choose);

        // Reopening the screen must show the saved choice: rows 1 and 3 checked, rows 0 and 2 not.
        ChooseIndustryActivity again = openIndustries(settings);
        RecyclerView list2 = again.findViewById(R.id.rv_industry);
        boolean[] checked = new boolean[4];
        for (int i = 0; i < 4; i++) {
            checked[i] = ((CheckBox) list2.getChildAt(i).findViewById(R.id.cb_select)).isChecked();
        }
        assertArrayEquals(new boolean[]{false, true, false, true}, checked);
    }

    /**
     * The update dialog is awaited on start; after its button is pressed and the download is run,
     * an installer intent for the APK must start.
     */
    @Test
    public void appUpdateIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = user.start();
        waitUntil("update offered", () -> dialogWith(user.app.getString(R.string.optional_upgrade_content)) != null);
        Dialog offer = dialogWith(user.app.getString(R.string.optional_upgrade_content));
        File apk = FileManager.getAPKFile(2);
        AppUser.freeSpaceFor(apk);
        findText(offer.getWindow().getDecorView(), user.app.getString(R.string.optional_upgrade_cancel)).performClick();
        assertFalse(offer.isShowing());
        user.runDownloadService();
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        waitUntil("installer started", () -> (install[0] = startedWithType("application/vnd.android.package-archive")) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertArrayEquals(Files.readAllBytes(Paths.get(DATA + "apk/label-1.0.2.apk")), Files.readAllBytes(apk.toPath()));
        // The installer gets a content URI for file 2.apk from the app's file provider and not a
        // file path.
        assertEquals("content://com.project.aimotech.m110.fileprovider/apk/2.apk", install[0].getData().toString());
    }


    /**
     * Opens settings row 4 once more than four rows exist, and waits for the four industries to be
     * listed.
     */
    private ChooseIndustryActivity openIndustries(SettingActivity settings) {
        RecyclerView rv = settings.findViewById(R.id.rv_setting);
        waitUntil("settings list", () -> rv.getChildCount() > 4);
        rv.getChildAt(4).performClick(); // industries
        ChooseIndustryActivity choose = user.follow(settings, ChooseIndustryActivity.class);
        RecyclerView list = choose.findViewById(R.id.rv_industry);
        waitUntil("industries listed", () -> list.getAdapter() != null && list.getChildCount() == 4);
        // The pause lets the user's saved industries be applied to the listed rows before their
        // checkboxes are read.
        pump(300); // the user's own industries come after the list
        return choose;
    }

    /**
     * Waits until the function row at position exists, clicks it, and pumps 100 ms; position 0 is
     * text and 2 is icons in these tests.
     */
    private void function(MainActivity main, int position) {
        RecyclerView functions = main.findViewById(R.id.rv_function);
        waitUntil("functions", () -> functions.getChildCount() > position);
        functions.getChildAt(position).performClick();
        pump(100);
    }

    /**
     * Takes started intents off the application's queue until one has the given MIME type; intents
     * checked before it are consumed, and null is returned when the queue is empty.
     */
    private Intent startedWithType(String type) {
        Intent i;
        while ((i = shadowOf(user.app).getNextStartedActivity()) != null) {
            if (type.equals(i.getType())) {
                return i;
            }
        }
        return null;
    }
}
