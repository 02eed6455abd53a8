/*
 * Robolectric tests, with native graphics and a fixed 360x640 dp screen, that drive the template
 * screen against a local resource server. The server's files are read from stubs/server/data, and
 * its request log from target/resource-server.log. Each case opens templates through
 * openTemplates, which connects the printer and passes through the industry chooser, setting each
 * checkbox to the requested rows. The cases then reach the cloud tab with cloudTab, run searches
 * with submit, and find the fragment shown in content_frame with shown. names reads a list row by
 * row by scrolling it, so rows below the screen are included. The feedback case writes real PNG
 * files with image, then checks the upload through the server log and by fetching the uploaded
 * URLs over HTTP.
 */
package com.project.aimotech.m110.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.m110.AppUser;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.industry.ChooseIndustryActivity;
import com.project.aimotech.m110.industry.ImageMultiSelectorActivity;
import com.project.aimotech.m110.industry.IndustryFeedbackActivity;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.template.fragment.TemplateCloudFragment;
import com.project.aimotech.m110.template.fragment.TemplateSearchKeyWordFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.project.aimotech.m110.AppUser.findText;
import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.tap;
import static com.project.aimotech.m110.AppUser.toast;
import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template screen against the stand-in resource server, from the app's start: the first visit chooses
 * industries, the cloud tab downloads a template that opens in the editor, search, the filter drawer and the
 * industry feedback form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TemplateServerTest {

    @Rule
    public final AppUser user = new AppUser();

    @Test
    public void cloudTabListsTheChosenIndustriesAndDownloadsATemplateThatOpensInTheEditor() throws Exception {
        MainActivity main = user.start();
        // Rows 1 and 2 are chosen; the assertion below shows they are named Food and Logistics and
        // appear in that order in the cloud tab.
        TemplateActivity templates = openTemplates(main, 1, 2); // Food, Logistics
        View cloud = cloudTab(templates);
        RecyclerView industries = cloud.findViewById(R.id.rv_industry);
        RecyclerView list = cloud.findViewById(R.id.rv_templet);
        // The first chosen industry is listed without any click, so its three templates are
        // expected at once.
        waitUntil("templates of the first industry", () -> names(list).equals(Arrays.asList("Food Date Label", "Allergen Label", "Menu Card")));
        assertEquals(Arrays.asList("Food", "Logistics"), names(industries));

        industries.getChildAt(1).performClick();
        waitUntil("templates of Logistics", () -> names(list).equals(Arrays.asList("Shipping Label", "Return Label", "Box Content Label")));
        // Space is made for this file before the click; after the download it is compared byte for
        // byte with stubs/server/data/files/templates/3002.json.
        File file = FileManager.getTemplateFile(3002);
        AppUser.freeSpaceFor(file);
        list.getChildAt(1).performClick();
        waitUntil("editor started", () -> shadowOf(templates).peekNextStartedActivity() != null);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/templates/3002.json")), Files.readAllBytes(file.toPath()));

        MainActivity editor = user.follow(templates, MainActivity.class);
        assertTrue(editor.getIntent().getBooleanExtra("KEY_TEMPLATE_TO_MAIN", false));
        EditFrameLayout efl = editor.findViewById(R.id.efl_container);
        // The downloaded template must rebuild exactly two canvas elements, the first being a text
        // element reading "RETURN".
        waitUntil("template on the canvas", () -> efl.getChildCount() == 2);
        assertEquals("(50X30)Return Label", ((TextView) editor.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals("RETURN", ((DragTextView) efl.getChildAt(0)).getContent());
    }

    @Test
    public void searchShowsHotTermsSuggestionsResultsPagesAndTheFilterDrawer() throws Exception {
        MainActivity main = user.start();
        TemplateActivity templates = openTemplates(main, 0);
        EditText input = templates.findViewById(R.id.et_search_input);
        tap(input);
        // Tapping the search box switches content_frame to the hot-search fragment, which must
        // then list 10 hot terms.
        waitUntil("hot terms", () -> shown(templates) == templates.templateSearchHotFragment
                && ((LinearLayout) templates.templateSearchHotFragment.getView().findViewById(R.id.ll_hot_search)).getChildCount() == 10);

        input.setText("label");
        // Typing, without submitting, swaps in the keyword fragment with 7 suggestions for
        // "label".
        waitUntil("suggestions", () -> shown(templates) instanceof TemplateSearchKeyWordFragment
                && count(shown(templates).getView().findViewById(R.id.rv_key_word_search)) == 7);

        List<String> labels = submit(templates, "label");
        // containsAll is used rather than equality, because the results may hold more names than
        // these seven.
        assertTrue(labels.containsAll(Arrays.asList("Shelf Label", "Food Date Label", "Allergen Label", "Shipping Label",
                "Return Label", "Box Content Label", "File Folder Label")));

        // the same search again is its next page: "e" is in all 13 names, 10 a page (after matching local templates)
        List<String> first = submit(templates, "e");
        // submit does not call setText when the text is unchanged, so this is only a second press
        // of the search key.
        List<String> second = submit(templates, "e");
        assertTrue(first.size() >= 10);
        assertEquals(Arrays.asList("Asset Tag", "File Folder Label", "Name Badge"), second.subList(second.size() - 3, second.size()));

        input.setText("zzz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no matches shows templateResultNullFragment, and the filter button must
        // then be visible.
        waitUntil("no result", () -> shown(templates) == templates.templateResultNullFragment);
        View open = templates.findViewById(R.id.img_open);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        DrawerLayout drawerLayout = templates.findViewById(R.id.drawer_layout);
        // the drawer slides as frames are drawn
        waitUntil("drawer open", () -> {
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(Gravity.RIGHT);
        });
        ExpandableListView drawer = templates.findViewById(R.id.elv_filt);
        // The filter has three property groups; findText picks values in them by their visible
        // text.
        assertEquals(3, drawer.getExpandableListAdapter().getGroupCount());
        // within a property any value, across properties all: Shipping and 60x40 is only the Shipping Label
        findText(drawer, "Shipping").performClick();
        findText(drawer, "60x40").performClick();
        templates.findViewById(R.id.btn_confirm).performClick();
        waitUntil("filtered", () -> shown(templates) == templates.templateItemFragment
                && names(templates.templateItemFragment.getView().findViewById(R.id.rv_templet)).equals(Arrays.asList("Shipping Label")));
        // another filter right after starts at its first page too
        waitUntil("drawer closed", () -> {
            drawerLayout.computeScroll();
            return !drawerLayout.isDrawerOpen(Gravity.RIGHT);
        });
        open.performClick();
        waitUntil("drawer open again", () -> {
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(Gravity.RIGHT);
        });
        // Reset clears Shipping and 60x40 from the previous round. Two sizes combined with QR code
        // must give these four names in this order.
        templates.findViewById(R.id.btn_reset).performClick();
        findText(drawer, "50x30").performClick();
        findText(drawer, "60x40").performClick();
        findText(drawer, "QR code").performClick();
        templates.findViewById(R.id.btn_confirm).performClick();
        waitUntil("filtered again", () -> shown(templates) == templates.templateItemFragment
                && names(templates.templateItemFragment.getView().findViewById(R.id.rv_templet))
                .equals(Arrays.asList("Shelf Label", "Menu Card", "Box Content Label", "Name Badge")));

        // back in the search box: the searches made are the history, newest first
        tap(input);
        // history is fetched once; the wait then checks that the hot fragment is shown again and
        // that the list has entries.
        RecyclerView history = templates.templateSearchHotFragment.getView().findViewById(R.id.rv_history_search);
        waitUntil("history", () -> shown(templates) == templates.templateSearchHotFragment && count(history) > 0);
        // Two filter confirmations ran after the "zzz" search, and "zzz" must still be first, so
        // confirming a filter adds no history entry.
        assertEquals("zzz", names(history).get(0));
        assertTrue(names(history).containsAll(Arrays.asList("label", "e")));
    }

    @Test
    public void feedbackFormUploadsItsImagesAndSends() throws Exception {
        MainActivity main = user.start();
        // Row 3 is chosen; the cloud tab must then show the tv_not link that opens the feedback
        // form.
        TemplateActivity templates = openTemplates(main, 3);
        View cloud = cloudTab(templates);
        waitUntil("feedback link", () -> cloud.findViewById(R.id.tv_not).getVisibility() == View.VISIBLE);
        cloud.findViewById(R.id.tv_not).performClick();
        IndustryFeedbackActivity form = user.follow(templates, IndustryFeedbackActivity.class);
        RecyclerView images = form.findViewById(R.id.rv_template);
        images.getChildAt(0).findViewById(R.id.img_content).performClick();
        // Tapping the first empty image slot must start the multi-image selector for a result,
        // allowing at most 8 images.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageMultiSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(8, pick.intent.getIntExtra(ImageMultiSelectorActivity.KEY_MAX_SELECT_IMAGE, 0));
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(image("a.png", Color.RED), image("b.png", Color.BLUE)));
        // The selector's reply is simulated: RESULT_OK with two cached PNG paths under the "paths"
        // extra.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // a slot holding a picture doesn't pick again
        assertEquals(ImageMultiSelectorActivity.class.getName(), AppUser.nextStarted(form).getComponent().getClassName());
        pump(200);
        tap(images.getChildAt(0).findViewById(R.id.img_content));
        // After pumping, tapping the filled first slot must start nothing.
        assertNull(AppUser.nextStarted(form));

        ((EditText) form.findViewById(R.id.et_u_email)).setText("not an address");
        ((EditText) form.findViewById(R.id.et_u_industry)).setText("Bakery");
        ((EditText) form.findViewById(R.id.et_u_industry_need)).setText("Cake box labels");
        form.findViewById(R.id.bt_finish).performClick();
        // A malformed e-mail stops the send with the email_error toast, and the form stays open.
        assertEquals(user.app.getString(R.string.email_error), toast());

        ((EditText) form.findViewById(R.id.et_u_email)).setText("shop@example.com");
        form.findViewById(R.id.bt_finish).performClick();
        waitUntil("sent", () -> user.app.getString(R.string.finish).equals(toast()));
        // The form must be finishing after 1100 ms of pumping that follow the finish toast.
        pump(1100);
        assertTrue(form.isFinishing());

        // what the server got: the feedback with the URLs of the two uploaded images
        String log = new String(Files.readAllBytes(Paths.get("target/resource-server.log")));
        // Only the last saveIndustryInfo request line is kept: the text from its last occurrence
        // up to the next newline.
        String sent = log.substring(log.lastIndexOf("POST /material/v1/saveIndustryInfo"));
        sent = sent.substring(0, sent.indexOf('\n'));
        assertTrue(sent, sent.contains("email=shop@example.com") && sent.contains("which_Industry=Bakery") && sent.contains("suggestion=Cake box labels"));
        // The pattern matches a URL up to a comma, a brace or whitespace that contains /uploads/.
        // Each picked file must match one such URL in order, and no third URL may follow.
        Matcher url = Pattern.compile("http://[^,}\\s]+/uploads/[^,}\\s]+").matcher(sent);
        for (String path : paths) {
            assertTrue(sent, url.find());
            // Each uploaded URL is fetched over HTTP from the server, and its bytes must equal the
            // local PNG that was picked.
            try (InputStream in = new URL(url.group()).openStream()) {
                assertArrayEquals(Files.readAllBytes(Paths.get(path)), in.readAllBytes());
            }
        }
        assertFalse(sent, url.find());
    }

    // ---- steps ----

    /** The editor's template entry; the first visit goes through choosing industries (rows {@code chosen}). */
    private TemplateActivity openTemplates(MainActivity main, int... chosen) throws Exception {
        user.connectPrinter();
        main.findViewById(R.id.ll_templet).performClick();
        TemplateActivity first = user.follow(main, TemplateActivity.class);
        // The first TemplateActivity finishes itself as it hands over to the industry chooser.
        assertTrue(first.isFinishing());
        ChooseIndustryActivity choose = user.follow(first, ChooseIndustryActivity.class);
        RecyclerView list = choose.findViewById(R.id.rv_industry);
        waitUntil("industries listed", () -> list.getAdapter() != null && list.getChildCount() == 4);
        pump(300);
        // Each of the 4 rows is toggled only when its checkbox differs from the wanted state. With
        // chosen {1, 2} and only row 0 ticked, row 0 is clicked to untick it, rows 1 and 2 are
        // clicked to tick them, and row 3 is left alone.
        for (int i = 0; i < 4; i++) {
            boolean want = false;
            for (int c : chosen) {
                want |= c == i;
            }
            if (((CheckBox) list.getChildAt(i).findViewById(R.id.cb_select)).isChecked() != want) {
                list.getChildAt(i).performClick();
            }
        }
        choose.findViewById(R.id.bt_finish).performClick();
        waitUntil("industries saved", choose::isFinishing);
        TemplateActivity templates = user.follow(choose, TemplateActivity.class);
        // The TemplateActivity opened after the chooser must stay open, unlike the first one.
        assertFalse(templates.isFinishing());
        return templates;
    }

    /**
     * Tab 2 is the cloud tab; pumping after selecting it lets the fragment attach and create its
     * view, which is returned. An AssertionError is thrown if none is attached.
     */
    private static View cloudTab(TemplateActivity templates) {
        ((TabLayout) templates.findViewById(R.id.tab)).getTabAt(2).select();
        pump(300);
        for (Fragment f : templates.getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateCloudFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no cloud tab");
    }

    /** Types {@code text} and presses the keyboard's search key; returns the names in the result list. */
    private static List<String> submit(TemplateActivity templates, String text) {
        EditText input = templates.findViewById(R.id.et_search_input);
        Fragment results = templates.templateItemFragment;
        if (!text.equals(input.getText().toString())) {
            input.setText(text);
        }
        // The adapter before the search is kept in a one-element array, which the lambda can read.
        // A new adapter then marks fresh results; if the results fragment has no view yet, the
        // value is null and any adapter counts.
        RecyclerView.Adapter<?>[] before = {results.getView() == null ? null
                : ((RecyclerView) results.getView().findViewById(R.id.rv_templet)).getAdapter()};
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("results for " + text, () -> shown(templates) == results
                && ((RecyclerView) results.getView().findViewById(R.id.rv_templet)).getAdapter() != before[0]);
        pump(100);
        return names(results.getView().findViewById(R.id.rv_templet));
    }

    /**
     * Returns the first visible fragment placed in content_frame, or null while none is visible.
     */
    private static Fragment shown(TemplateActivity templates) {
        for (Fragment f : templates.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_frame && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * A list with no adapter yet counts as empty, so waits on count can run before the list is set
     * up.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The names in a list, scrolled through as the user scrolls. */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) {
            rv.scrollToPosition(i);
            pump(20);
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /**
     * Writes a 40x30 bitmap filled with one colour as a PNG in the app's cache directory and
     * returns its path. The upload check compares the server's copy against the bytes of this
     * file.
     */
    private String image(String name, int color) throws Exception {
        File f = new File(user.app.getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
