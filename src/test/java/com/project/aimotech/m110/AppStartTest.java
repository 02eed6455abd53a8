/*
 * Starts MainActivity with the launch intent that the manifest resolves, after LocalServer is up,
 * and checks that the label editor shows. It checks that the editor container is an
 * EditFrameLayout, the toolbar title begins with the 50x35 size and the width indicator reads
 * 50.0mm.
 */
package com.project.aimotech.m110;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.m110.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app starts as its launcher starts it, and MainActivity shows the label editor. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartShowsLabelEditor() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The Application instance comes from the manifest, so this fails if the manifest names
        // any class other than MApplication.
        assertTrue(app instanceof MApplication);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is passed explicitly; the intent only supplies the launcher's action and
        // categories.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // assertNotNull comes first so that a missing view gives a separate failure from a view of
        // the wrong type, because instanceof on null is false.
        assertNotNull(activity.findViewById(R.id.efl_container));
        assertTrue(activity.findViewById(R.id.efl_container) instanceof EditFrameLayout);
        TextView title = activity.findViewById(R.id.tv_toolbar_title);
        // startsWith leaves room for whatever text follows the size in the title.
        assertTrue(title.getText().toString().startsWith("(50x35)"));
        assertEquals("50.0mm", ((TextView) activity.findViewById(R.id.tv_indicator_width)).getText().toString());
    }
}
