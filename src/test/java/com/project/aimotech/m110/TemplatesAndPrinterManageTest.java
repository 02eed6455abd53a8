/*
 * Robolectric tests at a fixed 360x640 dp screen that follow two management flows from the app's
 * start. The first creates a text label and saves it, then deletes it from the saved tab. Next it
 * downloads a cloud template: first when there is no free space, where nothing is kept, then after
 * AppUser.freeSpaceFor, when the template opens in the editor. It then deletes that template from
 * the downloaded tab, checks the server log for the delete request, and downloads it again. The
 * second connects the printer, deletes it from the printer manage screen and checks the list
 * afterwards. The helpers locate tab fragments and rows, and templets reads the database directly.
 * In the assertions, tag 0 rows are paired with the saved tab and tag 1 rows with the downloaded
 * tab.
 */
package com.project.aimotech.m110;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.industry.ChooseIndustryActivity;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;
import com.project.aimotech.m110.setting.printer.PrinterManageActivity;
import com.project.aimotech.m110.template.TemplateActivity;
import com.project.aimotech.m110.template.fragment.TemplateCloudFragment;
import com.project.aimotech.m110.template.fragment.TemplateItemFragment;
import com.project.aimotech.m110.template.fragment.TemplateItemFragment.TemplateLocalType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start: the saved and downloaded template tabs list their templates and delete them; the printer
 * screen deletes the connected device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TemplatesAndPrinterManageTest {

    /**
     * JUnit creates a fresh instance per case, so each case starts the app anew through its own
     * rule.
     */
    @Rule
    public final AppUser user = new AppUser();

    @Test
    public void savedAndDownloadedTabsListTheirTemplatesAndDeleteThem() throws Exception {
        MainActivity main = user.start();
        // The toolbar title starts with a bracketed size; splitting on ")" keeps what follows. For
        // example, "(50X30)Return Label" gives "Return Label". A title with no ")" would make
        // index 1 throw.
        String name = ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString().split("\\)")[1];
        RecyclerView functions = main.findViewById(R.id.rv_function);
        // The function rows are created asynchronously, so the click on child 0 waits until at
        // least one row is laid out.
        waitUntil("functions", () -> functions.getChildCount() > 0);
        functions.getChildAt(0).performClick(); // text
        ((EditText) main.findViewById(R.id.et_text_input)).setText("Shelf A-12");
        main.findViewById(R.id.btn_text_input_confirm).performClick();
        pump(100);
        ((ViewGroup) main.findViewById(R.id.ll_right)).getChildAt(0).performClick(); // save
        // This polls the database until exactly one tag 0 row exists, which confirms the save
        // before the template screen is opened.
        waitUntil("saved", () -> templets(0).size() == 1);
        pump(100);

        // saved tab: the label, deleted
        TemplateActivity templates = openTemplates(main);
        // list also waits until the saved tab has rows, so name(saved, 0) reads a bound row.
        RecyclerView saved = list(templates, TemplateLocalType.SAVE);
        assertEquals(name, name(saved, 0));
        saved.getChildAt(0).findViewById(R.id.img_delete).performClick();
        AppUser.confirm(ShadowDialog.getLatestDialog());
        waitUntil("saved label deleted", () -> templets(0).isEmpty());
        pump(100);
        assertEquals(0, saved.getAdapter().getItemCount());
        // The empty placeholder is a sibling of the list inside the list's parent, and it must
        // become visible once the last item is gone.
        assertEquals(View.VISIBLE, ((View) saved.getParent()).findViewById(R.id.view_include_empty).getVisibility());

        // a cloud template downloaded (it opens in the editor) is listed in the downloaded tab
        ((TabLayout) templates.findViewById(R.id.tab)).getTabAt(2).select();
        // Selecting the tab only posts the switch, so pumping lets the cloud fragment create its
        // view before it is searched.
        pump(300);
        RecyclerView cloud = fragment(templates, TemplateCloudFragment.class).getView().findViewById(R.id.rv_templet);
        waitUntil("cloud templates", () -> cloud.getChildCount() > 0);
        String downloadedName = name(cloud, 0);
        // no room for the file: the download fails, and nothing is kept or opened
        cloud.getChildAt(0).performClick();
        // The click shows a progress dialog. Waiting until the latest dialog stops showing marks
        // the end of the download, whether it failed or succeeded.
        waitUntil("download ended", () -> !ShadowDialog.getLatestDialog().isShowing());
        pump(300);
        assertTrue(templets(1).isEmpty());
        // peekNextStartedActivity leaves the queue untouched, so the later wait for the editor
        // still sees only the second, successful download.
        assertNull(shadowOf(templates).peekNextStartedActivity());
        AppUser.freeSpaceFor(FileManager.getTemplateFile(1));
        cloud.getChildAt(0).performClick();
        // The same row is clicked again, now with room made for the file, and this time an editor
        // start is expected.
        waitUntil("editor started", () -> shadowOf(templates).peekNextStartedActivity() != null);
        MainActivity editor = user.follow(templates, MainActivity.class);
        ViewGroup canvas = editor.findViewById(R.id.efl_container);
        waitUntil("template on the canvas", () -> canvas.getChildCount() > 0);
        // saved unchanged: the template is already kept
        ((ViewGroup) editor.findViewById(R.id.ll_right)).getChildAt(0).performClick();
        pump(100);
        // Saving a template that was just downloaded must only show the dialog_save_message_2
        // dialog, with no new row.
        assertNotNull(AppUser.dialogWith(user.app.getString(R.string.dialog_save_message_2)));
        editor.findViewById(R.id.ll_templet).performClick();
        // This visit goes straight to TemplateActivity with no industry chooser, because
        // industries were already chosen through openTemplates.
        TemplateActivity again = user.follow(editor, TemplateActivity.class);
        RecyclerView downloaded = list(again, TemplateLocalType.DOWNLOADED);
        assertEquals(downloadedName, name(downloaded, 0));
        assertEquals(1, downloaded.getAdapter().getItemCount());

        // deleted through the server
        downloaded.getChildAt(0).findViewById(R.id.img_delete).performClick();
        AppUser.confirm(ShadowDialog.getLatestDialog());
        waitUntil("downloaded template deleted", () -> templets(1).isEmpty());
        pump(100);
        assertEquals(0, downloaded.getAdapter().getItemCount());
        // The path is relative, so the log is read from the working directory the tests run in. It
        // proves the delete reached the server rather than only the local database.
        String log = new String(Files.readAllBytes(Paths.get("target/resource-server.log")));
        assertTrue(log.contains("POST /material/v1/deleteDownloadTemplate"));

        // the cloud tab downloads it again and it opens
        ((TabLayout) again.findViewById(R.id.tab)).getTabAt(2).select();
        pump(300);
        RecyclerView cloudAgain = fragment(again, TemplateCloudFragment.class).getView().findViewById(R.id.rv_templet);
        waitUntil("cloud templates", () -> cloudAgain.getChildCount() > 0);
        cloudAgain.getChildAt(0).performClick();
        // Both conditions are awaited: the tag 1 row must come back, and then the editor must
        // start.
        waitUntil("downloaded again", () -> templets(1).size() == 1);
        waitUntil("editor started", () -> shadowOf(again).peekNextStartedActivity() != null);
        ViewGroup reopened = user.follow(again, MainActivity.class).findViewById(R.id.efl_container);
        waitUntil("template on the canvas again", () -> reopened.getChildCount() > 0);
    }

    @Test
    public void printerScreenDeletesTheConnectedDevice() throws Exception {
        shadowOf(user.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // granted earlier
        MainActivity main = user.start();
        // The printer is connected before the settings list opens, so the current entry shows
        // PrinterHost.NAME.
        user.connectPrinter();
        PrinterListActivity printers = user.openSetting(main, 0, PrinterListActivity.class);
        TextView current = printers.findViewById(R.id.tv_current_name);
        assertEquals(PrinterHost.NAME, current.getText().toString());
        printers.findViewById(R.id.cl_current_printer).performClick();
        PrinterManageActivity manage = user.follow(printers, PrinterManageActivity.class);

        manage.findViewById(R.id.btn_delete_device).performClick();
        AppUser.confirm(ShadowDialog.getLatestDialog());
        // Deleting goes through a confirmation dialog and ends asynchronously; once PrinterInfo
        // reports no connection, the manage screen must already be finishing.
        waitUntil("disconnected", () -> !PrinterInfo.isConnect());
        assertTrue(manage.isFinishing());
        // The list is brought back after the manage screen so that it can refresh its
        // current-printer row, which must then be empty.
        user.returnTo(printers, manage);
        assertEquals("", current.getText().toString());
        // no current printer to manage any more
        printers.findViewById(R.id.cl_current_printer).performClick();
        pump(100);
        // With no current printer, clicking the row must start nothing; getNextStartedActivity
        // also consumes anything that was queued.
        assertNull(shadowOf(printers).getNextStartedActivity());
    }

    // ---- steps ----

    /** The editor's template entry; the first visit connects the printer and chooses the industry Food. */
    private TemplateActivity openTemplates(MainActivity main) throws Exception {
        // The printer is connected before the template entry is opened. The first TemplateActivity
        // hands over to ChooseIndustryActivity, and both are followed in order.
        user.connectPrinter();
        main.findViewById(R.id.ll_templet).performClick();
        TemplateActivity first = user.follow(main, TemplateActivity.class);
        ChooseIndustryActivity choose = user.follow(first, ChooseIndustryActivity.class);
        RecyclerView industries = choose.findViewById(R.id.rv_industry);
        // The chooser is only usable once its adapter is set and all four industry rows are laid
        // out.
        waitUntil("industries listed", () -> industries.getAdapter() != null && industries.getChildCount() == 4);
        pump(300);
        // A row click toggles its checkbox, so the click is skipped when Food is already ticked;
        // otherwise a repeat visit would untick it.
        if (!((CheckBox) industries.getChildAt(1).findViewById(R.id.cb_select)).isChecked()) {
            industries.getChildAt(1).performClick(); // Food
        }
        choose.findViewById(R.id.bt_finish).performClick();
        // The new TemplateActivity is followed only after the chooser finishes, which happens once
        // the choice is saved.
        waitUntil("industries saved", choose::isFinishing);
        return user.follow(choose, TemplateActivity.class);
    }

    /**
     * This finds the TemplateItemFragment whose local type matches and waits until its list has
     * rows. It throws an AssertionError if no such tab fragment is attached.
     */
    private static RecyclerView list(TemplateActivity templates, TemplateLocalType type) {
        for (Fragment f : templates.getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateItemFragment && ((TemplateItemFragment) f).getTemplateLocalType() == type) {
                RecyclerView rv = f.getView().findViewById(R.id.rv_templet);
                waitUntil(type + " tab filled", () -> rv.getAdapter() != null && rv.getChildCount() > 0);
                return rv;
            }
        }
        throw new AssertionError("no " + type + " tab");
    }

    /**
     * Returns the first attached fragment of the given class, in fragment manager order.
     */
    private static <F extends Fragment> F fragment(TemplateActivity templates, Class<F> cls) {
        for (Fragment f : templates.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Reads the child at layout index i, not at adapter position i, so it only works for rows that
     * are currently attached, as with an unscrolled list.
     */
    private static String name(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * The DAO query runs on a separate single-thread executor while the caller blocks on get. Any
     * failure, including interruption, is rethrown as an AssertionError.
     */
    private List<TempletDo> templets(int tag) {
        Callable<List<TempletDo>> q = () -> AppDatabase.getInstance(user.app).templetDao().getTempletsByTag(tag);
        try {
            return Executors.newSingleThreadExecutor().submit(q).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
