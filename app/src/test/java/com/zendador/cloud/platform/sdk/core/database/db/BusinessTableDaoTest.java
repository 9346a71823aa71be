package com.zendador.cloud.platform.sdk.core.database.db;

import static org.junit.Assert.assertEquals;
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

/** Save, where/order queries, count, update and delete through a DAO over SQLite. */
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

    static class CanRowDao extends BusinessTableDao<CanRow> {
    }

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
        assertEquals(2, dao.save(Arrays.asList(row("7E0", 1, false), row("7E8' OR 1=1 --", 3, true))));

        List<CanRow> ordered = dao.query(QueryBuilder.create(CanRow.class).appendOrderAscBy("order_"));
        assertEquals("7E0", ordered.get(0).canId);
        assertEquals(Arrays.asList("7DF", "x"), ordered.get(1).tags);

        WhereBuilder checked = WhereBuilder.create(CanRow.class).greaterThan("order_", 1).andEquals("checked", true);
        assertEquals(2, dao.queryCount(QueryBuilder.create(CanRow.class).where(checked)));
        assertEquals(0, dao.query(new QueryBuilder<>(CanRow.class).whereEquals("can_id_", "7E8")).size());

        a.order = 9L;
        assertEquals(1, dao.update(Arrays.asList(a)));
        a.canId = "7DF";
        dao.save(a);
        assertEquals(3, dao.queryCount());
        assertEquals(Long.valueOf(9), dao.queryById(a.entityId).order);

        assertEquals(1, dao.delete(new WhereBuilder(CanRow.class).equals("can_id_", "7DF")));
        assertNull(dao.queryById(a.entityId));
        assertEquals(2, dao.query().size());
    }
}
