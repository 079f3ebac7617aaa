/*
 * Tests UpStorageManager over a SimplePathDatabase on up-storage.db, where values are typed nodes
 * addressed by slash-separated paths. Each open() makes a new database handle and manager over the
 * same file and records the handle for tearDown to close. Reopening shows what persisted on disk
 * and what stayed in memory. The tests cover typed put and get, the type a node keeps and its
 * parents take, ordered direct-child queries, subtree deletion with listener events, and
 * memory-only strings.
 */
package com.galdarix.uhome.uplus.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.storage.database.simplepath.SimplePathDatabase;
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode;
import com.galdarix.uhome.uplus.storage.node.UpLongNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** App storage: the path-tree store over the app's SQLite node table. */
@RunWith(RobolectricTestRunner.class)
public class UpStorageManagerTest {
    private final List<SimplePathDatabase> opened = new ArrayList<>();
    private UpStorageManager storage;

    private UpStorageManager open() {
        SimplePathDatabase db = new SimplePathDatabase(RuntimeEnvironment.getApplication(), "up-storage.db", "pw");
        opened.add(db);
        return new UpStorageManager(db, true);
    }

    @After
    public void tearDown() {
        for (SimplePathDatabase db : opened) {
            db.close();
        }
    }

    @Before
    public void setUp() {
        storage = open();
    }

    @Test
    public void keepsTypedValuesByPathAcrossReopen() {
        assertTrue(storage.putStringValue("user/name", "Ann"));
        assertTrue(storage.putIntValue("count", 3));
        assertTrue(storage.putBooleanValue("isGuestMode", true));
        assertTrue(storage.putStringValue("user/name", "Bob"));

        UpStorage reopened = open();
        assertEquals("Bob", reopened.getStringValue("user/name", null));
        assertEquals(3, reopened.getIntValue("count", 0));
        assertTrue(reopened.getBooleanValue("isGuestMode", false));
        // A path never written returns the given default.
        assertEquals(7L, reopened.getLongValue("missing", 7L));
    }

    @Test
    public void aNodeKeepsItsTypeAndParentsTakeTheChildType() {
        assertTrue(storage.appendNode("a/b/c", 5));
        // Appending a/b/c to an empty tree also creates a and a/b as integer nodes, so a/b reads
        // 0, not the -1 default.
        assertEquals(0, storage.getIntValue("a/b", -1));
        // appendNode refuses a path that already exists.
        assertFalse(storage.appendNode("a/b/c", 6));
        // The node holds an integer, so updating it with a string is refused.
        assertFalse(storage.updateNode("a/b/c", "text"));
        // a is an integer node, so a string child under it is refused.
        assertFalse(storage.putStringValue("a/x", "text"));
        assertFalse(storage.updateNode("nothing", 1));
        // Reading the integer node as a string yields the default d.
        assertEquals("d", storage.getStringValue("a/b/c", "d"));
        // A path with a leading slash is rejected.
        assertFalse(storage.putIntValue("/bad", 1));
    }

    @Test
    public void subNodesAreDirectChildrenInTheAskedOrder() {
        storage.appendNode("t/a", 2);
        storage.appendNode("t/b", 10);
        storage.appendNode("t/b/deep", 99);
        storage.appendNode("t/c", 1);

        // ASC orders t/c (1), t/a (2), t/b (10). The grandchild t/b/deep is excluded, leaving
        // three.
        List<UpIntegerNode> asc = storage.getIntSubNodes("t", UpOrderedType.ASC);
        assertEquals(3, asc.size());
        assertEquals("t/c", asc.get(0).getName());
        assertEquals(Integer.valueOf(10), storage.getIntSubNodes("t", UpOrderedType.DESC).get(0).getTypedValue());
        // No child of t holds a string, so the string query is empty.
        assertTrue(storage.getStringSubNodes("t").isEmpty());
    }

    @Test
    public void longSubNodesKeepValuesAboveTwoToThe53() {
        // 2^53 + 1 and 2^53 differ by one, which a double cannot keep apart. The ordering and the
        // exact value read back show the longs are compared and returned exactly.
        storage.appendNode("ids/a", 9007199254740993L);
        storage.appendNode("ids/b", 9007199254740992L);

        List<UpLongNode> asc = storage.getLongSubNodes("ids", UpOrderedType.ASC);
        assertEquals(2, asc.size());
        assertEquals("ids/b", asc.get(0).getName());
        assertEquals(Long.valueOf(9007199254740993L), asc.get(1).getTypedValue());
    }

    @Test
    public void deleteTakesTheSubtreeAndTellsListenersAbove() {
        final List<String> seen = new ArrayList<>();
        OnDataChangeListener listener = (s, action, key) -> seen.add(action + ":" + key);
        storage.registerNodeChangeListener("a", listener);
        storage.appendNode("a/b", true);
        storage.appendNode("ab", true);
        // Deleting a removes a/b with it but leaves ab, which only shares a prefix.
        assertTrue(storage.deleteNode("a"));
        assertFalse(storage.getBooleanValue("a/b", false));
        assertTrue(storage.getBooleanValue("ab", false));
        // The listener on a hears a itself appended as a parent, then a/b below it, then a single
        // delete for a rather than one per removed node.
        assertEquals("[append:a, append:a/b, delete:a]", seen.toString());

        storage.clearAllNodes();
        assertFalse(storage.getBooleanValue("ab", false));
    }

    @Test
    public void memoryStringsStayInMemoryAndNotifyTheirKey() {
        final List<String> seen = new ArrayList<>();
        storage.registerDataChangeListener("k", (s, action, key) -> seen.add(action));
        storage.putMemoryString("k", "1");
        storage.putMemoryString("k", "2");
        // A null value deletes the key, giving the third event.
        storage.putMemoryString("k", null);
        storage.putMemoryString("other", "x");
        assertNull(storage.getMemoryString("k", null));
        assertEquals("[append, update, delete]", seen.toString());
        // Memory strings live in the manager, so a fresh manager over the same file does not see
        // other.
        assertEquals("", open().getMemoryString("other", ""));
    }
}
