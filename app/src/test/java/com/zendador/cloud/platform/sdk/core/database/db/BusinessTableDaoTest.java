/*
 * Declares plain row classes and empty DAO subclasses whose type argument tells BusinessTableDao
 * which table to use. It runs them on SQLite in Robolectric after BusinessTableDao.init. The first
 * test checks that renamed columns, a list field and a string with quotes all survive saving,
 * querying, updating and deleting. The second holds the BusinessTableDao class lock from another
 * thread and requires a list save to finish within 5 s anyway.
 */
package com.zendador.cloud.platform.sdk.core.database.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bless.sqlite.db.annotation.Column;
import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Save, where/order queries, count, update and delete through a DAO over SQLite; RX2: a save of many beside a table being made. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTableDaoTest {
    public static class CanRow {
        long entityId;
        @Column("can_id_")
        String canId;
        @Column("order_")
        Long order;
        boolean checked;
        List<String> tags;
    }

    /**
     * Adds nothing. The type argument alone picks the row class and table.
     */
    static class CanRowDao extends BusinessTableDao<CanRow> {
    }

    /** The rows of a role's permissions, as the SDK login saves them. */
    public static class PermissionRow {
        long entityId;
        String module;
    }

    static class PermissionRowDao extends BusinessTableDao<PermissionRow> {
    }

    /**
     * tags is always [canId, "x"]. For example, row("7DF", ...) reads back with tags ["7DF", "x"].
     */
    static CanRow row(String canId, long order, boolean checked) {
        CanRow row = new CanRow();
        row.canId = canId;
        row.order = order;
        row.checked = checked;
        row.tags = Arrays.asList(canId, "x");
        return row;
    }

    @Test
    public void saveQueryUpdateDeleteRoundTrip() {
        BusinessTableDao.init(RuntimeEnvironment.getApplication());
        CanRowDao dao = new CanRowDao();
        CanRow a = row("7DF", 2, true);
        dao.save(a);
        assertTrue(a.entityId > 0);
        // A list save returns the number saved. The third canId contains a quote and a SQL
        // comment, and the query by "7E8" further down finds nothing, because the whole string is
        // stored as the value.
        assertEquals(2, dao.save(Arrays.asList(row("7E0", 1, false), row("7E8' OR 1=1 --", 3, true))));

        // Ascending by order_ gives orders 1, 2, 3: 7E0, then 7DF, then the quoted row.
        List<CanRow> ordered = dao.query(QueryBuilder.create(CanRow.class).appendOrderAscBy("order_"));
        assertEquals("7E0", ordered.get(0).canId);
        assertEquals(Arrays.asList("7DF", "x"), ordered.get(1).tags);

        // order_ > 1 and checked matches 7DF (2, true) and the quoted row (3, true). 7E0 has order
        // 1 and is excluded, so the count is 2.
        WhereBuilder checked = WhereBuilder.create(CanRow.class).greaterThan("order_", 1).andEquals("checked", true);
        assertEquals(2, dao.queryCount(QueryBuilder.create(CanRow.class).where(checked)));
        assertEquals(0, dao.query(new QueryBuilder<>(CanRow.class).whereEquals("can_id_", "7E8")).size());

        a.order = 9L;
        assertEquals(1, dao.update(Arrays.asList(a)));
        a.canId = "7DF";
        // Saving a row that already has an entityId keeps the count at 3, so it overwrites that
        // row instead of adding one. queryById then shows order 9.
        dao.save(a);
        assertEquals(3, dao.queryCount());
        assertEquals(Long.valueOf(9), dao.queryById(a.entityId).order);

        // Deleting by can_id_ removes only 7DF, which leaves 2 rows.
        assertEquals(1, dao.delete(new WhereBuilder(CanRow.class).equals("can_id_", "7DF")));
        assertNull(dao.queryById(a.entityId));
        assertEquals(2, dao.query().size());
    }

    /**
     * RX2: a save of many holds the connection in its transaction, so it must not wait for the class lock, which
     * a thread making a table (the update check's first query) holds while it waits for that connection.
     */
    @Test
    public void saveOfManyDoesNotWaitForATableBeingMade() throws Exception {
        BusinessTableDao.init(RuntimeEnvironment.getApplication());
        PermissionRowDao dao = new PermissionRowDao();
        // The first query on this DAO runs on the test thread, before the lock is taken.
        dao.queryCount();
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Holds the class monitor for up to 10 s or until release is counted down.
        Thread maker = new Thread(() -> {
            synchronized (BusinessTableDao.class) {
                held.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        maker.start();
        // The saver starts only once the lock is surely held. Otherwise it could finish first and
        // pass without testing anything.
        held.await();
        Thread saver = new Thread(() -> dao.save(Arrays.asList(new PermissionRow(), new PermissionRow())));
        saver.start();
        // A saver still alive after 5 s is taken as blocked on the lock.
        saver.join(5000);
        boolean waiting = saver.isAlive();
        // Releasing before the assertion lets both threads end, so the untimed join returns even
        // when the test fails.
        release.countDown();
        saver.join();
        assertFalse("the save of many waits for the class lock inside its transaction", waiting);
    }
}
