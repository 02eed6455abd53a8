/*
 * Robolectric tests that start the app through the AppUser rule and reach each screen with the
 * clicks a user would make. Every test starts from MainActivity, opens the next activity with a
 * click, gets it from user.follow, checks its views with assertShown (each id must be found and
 * shown) and closes it with back, so the earlier screen comes to the front again. The fixed
 * 360x640 dp xxhdpi configuration and native graphics let snap draw real pixels, and some screens
 * and dialogs are written as PNG files. Dialogs are read with ShadowDialog.getLatestDialog, and
 * activities that leave the app are read from the shadow's queue of started intents.
 */
package com.project.aimotech.m110;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basicres.dialog.MulSelectorDialog;
import com.project.aimotech.basicres.dialog.TermPickerDialog;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragBarcodeView;
import com.project.aimotech.m110.industry.ChooseIndustryActivity;
import com.project.aimotech.m110.industry.ImageMultiSelectorActivity;
import com.project.aimotech.m110.industry.IndustryFeedbackActivity;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.excel.ExcelListActivity;
import com.project.aimotech.m110.main.icon.IconManageActivity;
import com.project.aimotech.m110.main.image.ImageSelectorActivity;
import com.project.aimotech.m110.main.scanner.ScannerActivity;
import com.project.aimotech.m110.setting.SettingActivity;
import com.project.aimotech.m110.setting.font.FontManageActivity;
import com.project.aimotech.m110.setting.history.PrintHistoryActivity;
import com.project.aimotech.m110.setting.language.LanguagesActivity;
import com.project.aimotech.m110.setting.papersetting.PaperSettingActivity;
import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;
import com.project.aimotech.m110.setting.printer.PowerOffActivity;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;
import com.project.aimotech.m110.setting.printer.PrinterManageActivity;
import com.project.aimotech.m110.template.TemplateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import static com.project.aimotech.m110.AppUser.confirmInput;
import static com.project.aimotech.m110.AppUser.findText;
import static com.project.aimotech.m110.AppUser.function;
import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.tap;
import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen reached from the app's start through its own clicks shows its views; a few are drawn to
 * target/screens/*.png to be looked at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreensTest {

    /**
     * The rule is given the fine-location and camera permissions, and each test calls start on it
     * before doing anything else.
     */
    @Rule
    public final AppUser user = new AppUser(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA).nearThePrinter();

    /**
     * Adds a text element, a barcode and a QR code through the function list, then expects exactly
     * three visible children in the label editor.
     */
    @Test
    public void editorShowsTextBarcodeAndQrCode() {
        MainActivity main = user.start();
        function(main, R.string.main_function_text).performClick();
        confirmInput(main, "Hello");
        function(main, R.string.main_function_barcode).performClick(); // barcode / QR chooser
        // The barcode function opens a chooser, and ll_barcode or ll_qrcode picks which kind of
        // element the next input adds.
        main.findViewById(R.id.ll_barcode).performClick();
        confirmInput(main, "6901234567892");
        function(main, R.string.main_function_barcode).performClick();
        main.findViewById(R.id.ll_qrcode).performClick();
        confirmInput(main, "https://example.com");
        main.findViewById(R.id.tv_confirm).performClick();
        // Lets the UI work queued by the confirm click run before the editor's children are
        // counted.
        pump(200);
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        assertEquals(3, efl.getVisibleChildCount());
        assertShown(main, R.id.rv_function, R.id.ll_print, R.id.ll_new, R.id.ll_templet, R.id.iv_undo);
        snap(main.getWindow().getDecorView(), "main");
    }

    /**
     * Walks the settings rows by position: 0 printers, 1 print history, 2 paper, 3 languages, 4
     * industries, 5 rate, 6 tutorial, 7 version.
     */
    @Test
    public void settingsListAndItsScreens() {
        MainActivity main = user.start();
        SettingActivity settings = user.openSettings(main);
        RecyclerView rv = settings.findViewById(R.id.rv_setting);
        // The list must hold all eight rows, since the positions used below depend on that order.
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals(user.app.getString(R.string.title_activity_settings), title(settings));
        snap(settings.getWindow().getDecorView(), "settings");

        item(rv, 1).performClick();
        PrintHistoryActivity history = user.follow(settings, PrintHistoryActivity.class);
        // Print history is expected to show only its empty view in this run.
        assertShown(history, R.id.view_include_empty);
        assertEquals(user.app.getString(R.string.title_activity_print_history), title(history));
        back(history, settings);

        // paper defaults: a wider label becomes the new label's default
        item(rv, 2).performClick();
        PaperSettingActivity paper = user.follow(settings, PaperSettingActivity.class);
        assertShown(paper, R.id.it_1, R.id.it_2, R.id.it_3, R.id.it_4, R.id.it_5, R.id.it_6);
        snap(paper.getWindow().getDecorView(), "paper");
        // One press on the first item's increase button is enough for the saved default width to
        // read 51 mm once the screen is closed.
        paper.findViewById(R.id.it_1).findViewById(R.id.increase_btn).performClick();
        back(paper, settings);
        // The defaults are read back through the main activity's biz object, so the check sees
        // what was saved and not the screen's state.
        PaperAttBO defaults = main.getMainBiz().getSysAtt(main);
        assertEquals(51, (int) defaults.getAttWidthMM());

        // rate: the store; tutorial: the browser; version
        item(rv, 5).performClick();
        // getNextStartedActivity takes the intent off the queue, so the tutorial check below sees
        // only the intent that the tutorial click started.
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + user.app.getPackageName(), rate.getDataString());
        item(rv, 6).performClick();
        Intent tutorial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
        assertEquals("http", tutorial.getData().getScheme());
        assertEquals("1.0.0", ((TextView) item(rv, 7).findViewById(R.id.tv_info)).getText().toString());

        item(rv, 0).performClick();
        PrinterListActivity printers = user.follow(settings, PrinterListActivity.class);
        RecyclerView rvPrinter = printers.findViewById(R.id.rv_printer);
        // Polls for up to 5000 ms until exactly one printer row is shown.
        waitUntil("printer listed", () -> rvPrinter.getChildCount() == 1, 5000);
        back(printers, settings);

        // industries need a connected printer: a dialog offers the printer list
        item(rv, 4).performClick();
        // With no printer connected, the industries row shows a dialog and no new activity, so the
        // latest shown dialog is the one checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        snap(dialog.getWindow().getDecorView(), "dialog-connect-first");
        dialog.dismiss();

        item(rv, 3).performClick();
        LanguagesActivity languages = user.follow(settings, LanguagesActivity.class);
        RecyclerView rvLanguages = languages.findViewById(R.id.rv_languages);
        // The language list has three entries, and the system-language view is separate from them.
        assertEquals(3, rvLanguages.getAdapter().getItemCount());
        assertShown(languages, R.id.system_language);
        // simplified Chinese: the screen comes back in it, and so do the settings
        item(rvLanguages, 0).performClick();
        // Choosing a language recreates the screen, so follow returns a new LanguagesActivity, and
        // its title is compared with the literal text in that language.
        LanguagesActivity chinese = user.follow(languages, LanguagesActivity.class);
        assertEquals("多语言", title(chinese));
        // The back press is sent directly, and the SettingActivity that comes up is a new one
        // whose title and row titles are already translated.
        chinese.onBackPressed();
        SettingActivity settingsZh = user.follow(chinese, SettingActivity.class);
        assertEquals("设置", title(settingsZh));
        assertEquals("打印历史", ((TextView) item(settingsZh.findViewById(R.id.rv_setting), 1)
                .findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * With a printer connected, the current printer opens its manage screen and the industries row
     * opens the industries activity instead of a dialog.
     */
    @Test
    public void connectedPrinterScreensAndIndustries() {
        MainActivity main = user.start();
        SettingActivity settings = user.openSettings(main);
        RecyclerView rv = settings.findViewById(R.id.rv_setting);
        item(rv, 0).performClick();
        PrinterListActivity printers = user.follow(settings, PrinterListActivity.class);
        // Connecting on the list first makes cl_current_printer clickable to open the manage
        // screen.
        connect(printers);
        printers.findViewById(R.id.cl_current_printer).performClick();
        PrinterManageActivity manage = user.follow(printers, PrinterManageActivity.class);
        assertShown(manage, R.id.cl_rename, R.id.cl_autoshutdown, R.id.cl_version, R.id.cl_battery, R.id.btn_delete_device);
        snap(printers.getWindow().getDecorView(), "printers");
        manage.findViewById(R.id.cl_autoshutdown).performClick();
        PowerOffActivity powerOff = user.follow(manage, PowerOffActivity.class);
        RecyclerView rvOff = powerOff.findViewById(R.id.rv_power_off);
        // The power-off list has one row per entry of the power_off_time string array.
        assertEquals(user.app.getResources().getStringArray(R.array.power_off_time).length, rvOff.getAdapter().getItemCount());
        // Screens are closed in the reverse order of opening, so each back returns to the screen
        // that started it.
        back(powerOff, manage);
        back(manage, printers);
        back(printers, settings);

        // The same row 4 that showed a dialog without a printer now leads to
        // ChooseIndustryActivity.
        item(rv, 4).performClick();
        ChooseIndustryActivity industries = user.follow(settings, ChooseIndustryActivity.class);
        RecyclerView rvIndustry = industries.findViewById(R.id.rv_industry);
        waitUntil("industries listed", () -> rvIndustry.getChildCount() > 0, 5000);
        assertShown(industries, R.id.bt_finish, R.id.tv_tip);
    }

    /**
     * Opens templates from the editor's ll_templet button after connecting a printer from the
     * editor toolbar.
     */
    @Test
    public void templateScreensFromTheEditor() {
        MainActivity main = user.start();
        connectFromEditor(main);
        main.findViewById(R.id.ll_templet).performClick();
        // the first visit asks for the industries first
        TemplateActivity first = user.follow(main, TemplateActivity.class);
        ChooseIndustryActivity industries = user.follow(first, ChooseIndustryActivity.class);
        RecyclerView rvIndustry = industries.findViewById(R.id.rv_industry);
        waitUntil("industries listed", () -> rvIndustry.getChildCount() > 0, 5000);
        rvIndustry.getChildAt(0).performClick();
        industries.findViewById(R.id.bt_finish).performClick();
        // Choosing one industry and finishing closes the screen, and a new TemplateActivity is
        // then taken from it.
        waitUntil("industries saved", industries::isFinishing, 5000);
        TemplateActivity templates = user.follow(industries, TemplateActivity.class);
        assertShown(templates, R.id.sv_toolbar_search, R.id.content_frame);
        ViewPager pager = templates.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pump(500);
        snap(templates.getWindow().getDecorView(), "templates");

        // Page index 2 of the three pages holds the tv_not view that opens industry feedback.
        pager.setCurrentItem(2);
        pump(300);
        View not = templates.findViewById(R.id.tv_not);
        assertNotNull(not);
        not.performClick();
        IndustryFeedbackActivity feedback = user.follow(templates, IndustryFeedbackActivity.class);
        assertShown(feedback, R.id.et_u_industry, R.id.et_u_email, R.id.et_u_industry_need, R.id.bt_finish);
        RecyclerView images = feedback.findViewById(R.id.rv_template);
        waitUntil("image slot", () -> images.getChildCount() > 0, 2000);
        // The first image slot in the feedback form opens the multi-image picker.
        images.getChildAt(0).findViewById(R.id.img_content).performClick();
        ImageMultiSelectorActivity picker = user.follow(feedback, ImageMultiSelectorActivity.class);
        assertShown(picker, R.id.rv_image, R.id.tv_confirm);
    }

    /**
     * Opens, in order, image, scanner, font, Excel and icon screens from the editor and checks
     * each one before going back.
     */
    @Test
    public void editorFunctionScreens() {
        MainActivity main = user.start();
        function(main, R.string.main_function_img).performClick();
        ImageSelectorActivity images = user.follow(main, ImageSelectorActivity.class);
        assertShown(images, R.id.rv_image, R.id.tv_confirm);
        back(images, main);

        function(main, R.string.main_function_scan).performClick();
        ScannerActivity scanner = user.follow(main, ScannerActivity.class);
        assertShown(scanner, R.id.capture_crop_view);
        back(scanner, main);

        function(main, R.string.main_function_text).performClick(); // then its attributes
        confirmInput(main, "Hello");
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        // Tapping the newest child, the text just added, selects it so that its attribute views
        // such as cl_typeface can be clicked.
        tap(efl.getChildAt(efl.getChildCount() - 1));
        main.findViewById(R.id.cl_typeface).performClick();
        FontManageActivity fonts = user.follow(main, FontManageActivity.class);
        View fontGroups = fonts.findViewById(R.id.elv_sort);
        waitUntil("font groups", () -> ((ViewGroup) fontGroups).getChildCount() > 0, 5000);
        snap(fonts.getWindow().getDecorView(), "fonts");
        back(fonts, main);

        // Choosing the Excel data type for the text opens the Excel file list, which is expected
        // to be empty.
        main.findViewById(R.id.rb_dataType_excel).performClick();
        ExcelListActivity excel = user.follow(main, ExcelListActivity.class);
        assertShown(excel, R.id.ll_empty);
        assertEquals(user.app.getString(R.string.title_activity_excel_list), title(excel));
        back(excel, main);

        // A printer is connected from the editor before the icon function is opened.
        connectFromEditor(main);
        function(main, R.string.main_function_icon).performClick();
        IconManageActivity icons = user.follow(main, IconManageActivity.class);
        RecyclerView rvIcon = icons.findViewById(R.id.rv_icon);
        waitUntil("icons", () -> rvIcon.getChildCount() > 0, 5000);
        snap(icons.getWindow().getDecorView(), "icons");
    }

    /**
     * Checks the dialogs for printing without a printer, for a scan result and for the print
     * history's period picker.
     */
    @Test
    public void dialogsOfTheScreens() {
        MainActivity main = user.start();
        // With no printer connected, print shows a dialog holding the dialog_print_un_connect
        // text.
        main.findViewById(R.id.ll_print).performClick(); // no printer yet
        Dialog needsPrinter = ShadowDialog.getLatestDialog();
        assertTrue(needsPrinter.isShowing());
        assertNotNull(findText(needsPrinter.getWindow().getDecorView(), user.app.getString(R.string.dialog_print_un_connect)));
        needsPrinter.dismiss();

        // the scanner's result: a chooser of what to add
        function(main, R.string.main_function_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        // The scanner activity is not run: its started intent is answered with RESULT_OK and a
        // result_scanner extra, as if a code had been read.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_scanner", "6901234567892"));
        pump(200);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof MulSelectorDialog && chooser.isShowing());
        View root = chooser.getWindow().getDecorView();
        assertNotNull(findText(root, "6901234567892"));
        snap(root, "dialog-scan-result");
        // Index 1 of the scanner_selector array adds the scanned value as a barcode, so the
        // editor's last child must be a DragBarcodeView and the chooser closed.
        findText(root, user.app.getResources().getStringArray(R.array.scanner_selector)[1]).performClick();
        pump(100);
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        assertTrue(efl.getChildAt(efl.getChildCount() - 1) instanceof DragBarcodeView);
        assertFalse(chooser.isShowing());

        SettingActivity settings = user.openSettings(main);
        item(settings.findViewById(R.id.rv_setting), 1).performClick();
        PrintHistoryActivity history = user.follow(settings, PrintHistoryActivity.class);
        // The calendar icon opens a TermPickerDialog with year and month wheels and two buttons.
        history.findViewById(R.id.img_calendar).performClick();
        pump(100);
        Dialog term = ShadowDialog.getLatestDialog();
        assertTrue(term instanceof TermPickerDialog && term.isShowing());
        assertShown(term, R.id.loopview_year, R.id.loopview_month, R.id.btn_positive, R.id.btn_negative);
        snap(term.getWindow().getDecorView(), "dialog-term");
    }

    // ---- steps a user takes ----


    private void connectFromEditor(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // The toolbar's first child opens the printer list.
        PrinterListActivity list = user.follow(main, PrinterListActivity.class);
        connect(list);
        // The list finishes by itself once a printer is connected, and back then skips its
        // click-and-finish step.
        waitUntil("printer list closes", list::isFinishing, 3000);
        back(list, main);
    }

    /**
     * Waits for the single listed printer, clicks it, then polls PrinterInfo.isConnect for up to
     * 5000 ms and lets 300 ms of UI work run.
     */
    private void connect(PrinterListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_printer);
        waitUntil("printer listed", () -> rv.getChildCount() == 1, 5000);
        rv.getChildAt(0).performClick();
        waitUntil("connected", PrinterInfo::isConnect, 5000);
        pump(300);
    }

    /**
     * Scrolls first and pumps so the row is laid out; findViewByPosition returns only laid-out
     * rows, and for example row 7 of the eight settings rows may be below the screen.
     */
    private static View item(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        pump(50);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Reads the toolbar title text, which the tests compare with string resources or literal
     * translated titles.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    /**
     * Checks ids against the activity's whole decor view.
     */
    private static void assertShown(Activity a, int... ids) {
        assertShown(a.getWindow().getDecorView(), ids);
    }

    /**
     * Checks ids against the dialog's own window.
     */
    private static void assertShown(Dialog d, int... ids) {
        assertShown(d.getWindow().getDecorView(), ids);
    }

    /**
     * Each failure message uses the id's resource entry name, e.g. "ll_print shown" when ll_print
     * is found but not visible.
     */
    private static void assertShown(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            assertNotNull(root.getResources().getResourceEntryName(id), v);
            assertTrue(root.getResources().getResourceEntryName(id) + " shown", v.isShown());
        }
    }

    /** The toolbar's back icon (or a finish) closes {@code top}; {@code to} comes back to the front. */
    private void back(Activity top, Activity to) {
        // A screen that has already finished itself, such as the printer list after connecting, is
        // not clicked or finished a second time.
        if (!top.isFinishing()) {
            top.findViewById(R.id.iv_left).performClick();
            // Android's onBackPressed ends in the activity's own finish(); Robolectric's only flags it finished
            top.finish();
        }
        // Hands control back to the earlier screen once the top one is finished.
        user.returnTo(to, top);
    }

    /** Draws the view into target/screens/NAME.png and fails on a blank picture. */
    private static void snap(View root, String name) {
        // A view that was never laid out, such as a dialog's decor view, has width 0, so it is
        // measured at most the screen width with free height and laid out at that size.
        if (root.getWidth() == 0) {
            int w = root.getResources().getDisplayMetrics().widthPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // The bitmap is the size of the laid-out view; at xxhdpi a 360 dp wide window is 1080 px
        // across.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Set<Integer> colours = new HashSet<>();
        // Samples every seventh pixel in both directions and stops scanning rows once three
        // colours are found, e.g. 155 samples per 1080 px row.
        for (int y = 0; y < bitmap.getHeight() && colours.size() < 3; y += 7) {
            for (int x = 0; x < bitmap.getWidth(); x += 7) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        // Fewer than three distinct colours, such as a plain background with one colour drawn on
        // it, counts as a blank picture.
        assertTrue(name + " is blank", colours.size() >= 3);
        // The path is relative to the working directory the tests run in, and mkdirs creates it
        // when absent.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Write failures become an AssertionError, so the test fails without declaring a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
