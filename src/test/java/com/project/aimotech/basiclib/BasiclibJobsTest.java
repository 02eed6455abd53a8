/*
 * Drives the app through Robolectric from its main screen. One test types a text label, saves it
 * with the toolbar, picks out the template file the save created and reopens it with the extras
 * MainActivity takes for a saved template, then checks the text is restored. The other test picks
 * a language in settings and checks the toolbar and function titles change, then change back when
 * the system language is chosen. The AppUser rule starts and chains the activities; its static
 * helpers pump the looper and read toasts.
 */
package com.project.aimotech.basiclib;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.m110.AppUser;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.setting.SettingActivity;
import com.project.aimotech.m110.setting.language.LanguagesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.project.aimotech.m110.AppUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Jobs that rest on basiclib: a label saved as a template and opened again, the app language. */
@RunWith(RobolectricTestRunner.class)
public class BasiclibJobsTest {

    /**
     * As a JUnit rule it is set up and torn down around each test, and the tests start and follow
     * activities through it.
     */
    @Rule
    public final AppUser user = new AppUser();

    @Test
    public void savedTemplateOpensAgainInTheEditor() throws Exception {
        MainActivity main = user.start();
        // Function 0 is the text function, the same entry whose title the language test reads.
        clickFunction(main, 0);
        ((EditText) main.findViewById(R.id.et_text_input)).setText("Hello label");
        main.findViewById(R.id.btn_text_input_confirm).performClick();
        idle();
        File dir = FileManager.getTemplateFile(0).getParentFile();
        // The listing taken before saving lets the test single out the one file the save adds.
        List<String> before = Arrays.asList(dir.list());
        ((ViewGroup) main.findViewById(R.id.ll_right)).getChildAt(0).performClick();
        String saved = main.getString(R.string.save_complete);
        // Waits up to 100 × 50 ms, idling the main looper each time so the save's toast can be
        // posted.
        for (int i = 0; i < 100 && !saved.equals(toast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(saved, toast());

        String[] files = dir.list((d, name) -> !before.contains(name));
        assertEquals(1, files.length);
        // The file name without .json is the template id sent as Template_ID.
        long id = Long.parseLong(files[0].replace(".json", ""));
        // what the template screen sends when a saved template is tapped
        Intent open = new Intent(main, MainActivity.class).putExtra("KEY_TEMPLATE_TO_MAIN", true).putExtra("Template_ID", id);
        user.open(MainActivity.class, open);
        DragTextView text = null;
        // The restored elements show up asynchronously, so the container is polled with the same
        // wait as the save.
        for (int i = 0; i < 100 && (text = find(MainActivity.mEflContainer, DragTextView.class)) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull("text not restored", text);
        assertEquals("Hello label", text.getContent());
    }

    @Test
    public void languageChosenInSettingsChangesTheAppsTexts() {
        LanguagesActivity languages = openLanguages(user.start());
        // Row 0 is the language whose toolbar title the next assertion reads as 多语言.
        clickItem(languages.findViewById(R.id.rv_languages), 0);
        languages = user.follow(languages, LanguagesActivity.class);
        assertEquals("多语言", ((TextView) languages.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // A new start of the main screen shows the function titles in the chosen language.
        assertEquals("文本", functionTitle(user.start()));

        // back to following the system (English here)
        languages.findViewById(R.id.system_language).performClick();
        // Lets the click's work run before the main screen is started again.
        idle();
        assertEquals("Text", functionTitle(user.start()));
    }

    private LanguagesActivity openLanguages(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_right)).getChildAt(1).performClick();
        SettingActivity settings = user.follow(main, SettingActivity.class);
        // Settings row 3 opens the language list.
        clickItem(settings.findViewById(R.id.rv_setting), 3);
        return user.follow(settings, LanguagesActivity.class);
    }

    private static String functionTitle(MainActivity main) {
        RecyclerView functions = main.findViewById(R.id.rv_function);
        // The view holder exists only once the list has laid out row 0; otherwise this throws a
        // NullPointerException.
        return ((TextView) functions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString();
    }
}
