/*
 * Exercises the generated path-table queries directly: insert, update by path, select by path, and
 * delete of a node with its subtree. The database is rebuilt before each test.
 */
package com.galdarix.uplus.kmm.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;


import app.cash.sqldelight.driver.android.AndroidSqliteDriver;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The path table that app storage keeps its tree in, on the SQLite driver the app uses. */
@RunWith(RobolectricTestRunner.class)
public class PathTableQueriesTest {
    /**
     * Queries of a database that setUp builds anew for each test.
     */
    private PathTableQueries queries;

    @Before
    public void setUp() {
        // A null database name makes the SQLDelight Android driver open an in-memory SQLite
        // database, so rows from one test never reach the next.
        AndroidSqliteDriver driver = new AndroidSqliteDriver(KmmDatabase.Companion.getSchema(),
                RuntimeEnvironment.getApplication(), null);
        queries = KmmDatabase.Companion.invoke(driver).getPathTableQueries();
    }

    @Test
    public void storesUpdatesAndReadsAValueByPath() {
        queries.insert("u1", "user/name", 1L, 1L, 2L, "Ann");
        // The update changes value and update time by path. The create time from the insert stays
        // 1, as the asserts show.
        queries.update(5L, "Bob", "user/name");
        Simple_path_tree row = queries.select("user/name").executeAsOne();
        assertEquals("Bob", row.getSpt_value());
        assertEquals(1L, row.getSpt_create_time());
        assertEquals(5L, row.getSpt_update_time());
        // An unknown path gives null from executeAsOneOrNull instead of throwing.
        assertNull(queries.select("user/other").executeAsOneOrNull());
    }

    @Test
    public void deleteRemovesANodeAndItsChildrenOnly() {
        queries.insert("u1", "a", 1L, 1L, 1L, null);
        queries.insert("u2", "a/b", 1L, 1L, 2L, "x");
        queries.insert("u3", "ab", 1L, 1L, 2L, "y");
        // The first argument matches the node exactly, and "a/%" matches only paths below it. "ab"
        // shares the prefix but has no slash, so it survives.
        queries.delete("a", "a/%");
        assertEquals(1, queries.selectAll().executeAsList().size());
        assertEquals("ab", queries.selectAll().executeAsOne().getSpt_name());
    }

    @Test
    public void aPathIsStoredOnce() {
        queries.insert("u1", "a", 1L, 1L, 2L, "x");
        try {
            // A second insert for "a" must throw, and the first row's value "x" must be unchanged.
            queries.insert("u2", "a", 1L, 1L, 2L, "y");
            fail("a second row with the same path was stored");
        } catch (RuntimeException expected) {
            assertEquals("x", queries.select("a").executeAsOne().getSpt_value());
        }
    }
}
