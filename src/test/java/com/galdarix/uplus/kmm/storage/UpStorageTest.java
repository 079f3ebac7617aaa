/*
 * Tests the path-tree storage behind IUpStorage, after the Android entry point has been initiated.
 * Nodes are addressed by slash-separated paths and carry a type. Deleting a node removes its
 * subtree. A read of a numeric parent sums its numeric children, and a read with the wrong type
 * fails, returning the caller's default.
 */
package com.galdarix.uplus.kmm.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uplus.kmm.storage.interfaces.IUpStorage;
import com.galdarix.uplus.kmm.storage.manager.UpStorageManager;
import com.galdarix.uplus.kmm.storage.model.UpStorageResult;
import com.galdarix.uplus.kmm.storage.model.UpStorageResultCode;
import com.galdarix.uplus.kmm.storage.sqldelight.PathTableDelight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The path-tree store on SQLite: values by path, typed nodes, sums over numeric sub-nodes. */
@RunWith(RobolectricTestRunner.class)
public class UpStorageTest {
    private IUpStorage storage;

    @Before
    public void setUp() {
        // The storage must be initiated with the application before UpStorageManager hands out a
        // storage. clearAllNodes empties the shared tree so each test starts from nothing.
        KmmStorageAndroid.INSTANCE.initiate(RuntimeEnvironment.getApplication());
        storage = UpStorageManager.INSTANCE.getStorage();
        storage.clearAllNodes();
    }

    @Test
    public void valueIsKeptUnderItsPathAndDeletedWithItsParent() {
        assertTrue(storage.putStringValue("app/lang", "en").isSuccess());

        assertEquals("en", storage.getStringValue("app/lang", "zh").getValue());
        // Deleting "app" takes "app/lang" with it, so the next read falls back to the default
        // "zh".
        assertTrue(storage.deleteNode("app").isSuccess());
        assertEquals("zh", storage.getStringValue("app/lang", "zh").getValue());
    }

    @Test
    public void numericParentAnswersTheSumOfItsChildren() {
        storage.putIntValue("count/a", 2);
        storage.putIntValue("count/b", 3);

        // "count" has no value of its own, so reading it sums its int children: 2 + 3 = 5.
        assertEquals(Integer.valueOf(5), storage.getIntValue("count", 0).getValue());
    }

    @Test
    public void readingANodeAsAnotherTypeFailsWithTheDefault() {
        storage.putIntValue("flag", 1);

        // "flag" holds an int, so a boolean read fails with TypeError and returns the given
        // default false.
        UpStorageResult<Boolean> result = storage.getBooleanValue("flag", false);
        assertFalse(result.isSuccess());
        assertEquals(UpStorageResultCode.TypeError, result.getCode());
        assertEquals(Boolean.FALSE, result.getValue());
    }

    @Test
    public void emptyNameIsRefused() {
        // An empty path is refused with ArgumentError before anything is stored.
        assertEquals(UpStorageResultCode.ArgumentError, storage.putStringValue("", "x").getCode());
    }

    @Test
    public void deletingANameWithAWildcardKeepsOtherPathsItWouldMatch() {
        storage.putStringValue("a_b/c", "1");
        storage.putStringValue("axb/y", "2");

        // In a SQL LIKE pattern "_" matches any single character, so "a_b" would also match "axb".
        // The delete must treat it literally.
        assertTrue(storage.deleteNode("a_b").isSuccess());
        // The row for "axb/y" is read straight from the path table after the delete.
        assertNotNull(PathTableDelight.INSTANCE.select("axb/y"));
    }
}
