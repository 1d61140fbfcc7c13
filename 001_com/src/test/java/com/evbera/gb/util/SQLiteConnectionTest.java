/*
 * Opens SQLite files under target through SQLiteConnection and checks parameterised updates, batch
 * inserts, map, bean and scalar queries, and savepoint, commit and rollback handling. The second
 * constructor argument switches foreign-key enforcement for that connection. Once
 * startUseTransaction has run, the connection stays in transaction mode after commit.
 */
package com.evbera.gb.util;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A caller's SQLite database through SQLiteConnection.
 */
public class SQLiteConnectionTest {

    /** A bean for BeanListHandler. */
    public static class Item {
        /**
         * The selected columns id and name are matched to these bean properties by name.
         */
        private int id;
        private String name;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /**
     * Deleting the file gives each test an empty database, which SQLite creates when the
     * connection opens it.
     */
    private static File newDb(String name) {
        File f = new File("target/" + name + ".db");
        f.delete();
        return f;
    }

    @Test
    public void queriesUpdatesAndTransactions() throws Exception {
        File db = newDb("items");
        try (SQLiteConnection con = new SQLiteConnection(db.getPath(), false)) {
            con.executeUpdate("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT)");
            assertEquals(1, con.executeUpdate("INSERT INTO item (id, name) VALUES (?, ?)", 1, "pen"));
            // Each inner array is one row's parameters, and the result holds one update count per
            // row, so its length is 2.
            int[] batch = con.executeUpdateMultiple("INSERT INTO item (id, name) VALUES (?, ?)",
                    new Object[][] {{2, "ink"}, {3, "pad"}});
            assertEquals(2, batch.length);

            List<Map<String, Object>> rows = con.executeQuery("SELECT id, name FROM item WHERE id > ? ORDER BY id", 1);
            assertEquals(2, rows.size());
            assertEquals("ink", rows.get(0).get("name"));
            List<Item> items = con.executeQuery("SELECT id, name FROM item ORDER BY id", Item.class);
            assertEquals(3, items.get(2).getId());
            assertEquals("pad", items.get(2).getName());
            // COUNT(*) comes back as an Object whose numeric type depends on the driver, so it is
            // read through Number.
            assertEquals(3, ((Number) con.executeQueryScalar("SELECT COUNT(*) FROM item")).intValue());

            con.startUseTransaction();
            con.executeUpdate("DELETE FROM item WHERE id = ?", 1);
            // Trace: from 3 rows, deleting id 1 leaves 2, the savepoint marks that state, deleting
            // id 2 leaves 1, rolling back to the savepoint restores 2, and commit keeps 2.
            Savepoint sp = con.saveTransaction();
            con.executeUpdate("DELETE FROM item WHERE id = ?", 2);
            con.rollbackTransaction(sp);
            con.commit();
            assertEquals(2, ((Number) con.executeQueryScalar("SELECT COUNT(*) FROM item")).intValue());

            // After commit the connection is still not auto-committing, so rollback undoes this
            // DELETE and the count stays 2.
            con.executeUpdate("DELETE FROM item");
            con.rollback();
            assertEquals(2, ((Number) con.executeQueryScalar("SELECT COUNT(*) FROM item")).intValue());
        }
        // a transaction still open at close() is rolled back
        try (SQLiteConnection con = new SQLiteConnection(db.getPath(), false)) {
            con.startUseTransaction();
            con.executeUpdate("INSERT INTO item (id, name) VALUES (?, ?)", 9, "lost");
        }
        // This connection sits outside try-with-resources because commitAndClose closes it; row 4
        // is committed, which brings the table to 3 rows.
        SQLiteConnection con = new SQLiteConnection(db.getPath(), false);
        assertEquals("closing an open transaction rolls it back", 2,
                ((Number) con.executeQueryScalar("SELECT COUNT(*) FROM item")).intValue());
        con.startUseTransaction();
        con.executeUpdate("INSERT INTO item (id, name) VALUES (?, ?)", 4, "kept");
        con.commitAndClose();
        assertTrue(con.getConnection().isClosed());
    }

    @Test
    public void foreignKeysOnlyWhenAsked() throws Exception {
        File db = newDb("fk");
        try (SQLiteConnection con = new SQLiteConnection(db.getPath(), true)) {
            con.executeUpdate("CREATE TABLE parent (id INTEGER PRIMARY KEY)");
            con.executeUpdate("CREATE TABLE child (id INTEGER, parent_id INTEGER REFERENCES parent(id))");
            try {
                con.executeUpdate("INSERT INTO child (id, parent_id) VALUES (?, ?)", 1, 99);
                fail("an orphan row was accepted");
            } catch (SQLException e) {
                // refused
            }
        }
        // SQLite checks foreign keys only on connections that switched them on, so the same schema
        // accepts the orphan row here.
        try (SQLiteConnection con = new SQLiteConnection(db.getPath(), false)) {
            assertEquals(1, con.executeUpdate("INSERT INTO child (id, parent_id) VALUES (?, ?)", 1, 99));
        }
    }
}
