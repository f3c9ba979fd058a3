package com.smart.my3dlauncher6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClassificationDbHelperTest {

    @Test
    public void copiedDatabaseSortsAppsIntoCategoryFolders() throws Exception {
        ClassificationDbHelper helper = new ClassificationDbHelper(RuntimeEnvironment.getApplication());
        helper.createDatabase();
        // Set once the bundled database has been copied.
        assertTrue(helper.ready);

        Map<Integer, String> names = helper.getCategoryNames();
        // The database holds 16 categories, and id 13 is "Social".
        assertEquals(16, names.size());
        assertEquals("Social", names.get(13));
        // A known package maps to its category row; an unknown one gives -1.
        assertEquals(13, helper.findTypeRowId(helper.getClassType("com.whatsapp")));
        assertEquals(-1, helper.getClassType("org.example.unknown"));
        helper.close();
    }
}
