package com.zendador.cloud.platform.strategy.core.modules.repository;

import static com.zendador.cloud.platform.strategy.core.modules.repository.RepositoryBackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.stubs.backend.BackendServer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities.DefaultRepositoryHomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** CO14: a keyword search on the knowledge home page lists the matching items with one request per selection of the brand/series/model filter; a keyword that matches nothing shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryNewHomePageFragmentTest {
    @Rule
    public RepositoryBackendRule backend = new RepositoryBackendRule();

    @Test
    @SuppressWarnings("unchecked")
    public void searchFindsMatchingItemsAndNothingForAnUnknownKeyword() throws Exception {
        Field routes = BackendServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        BackendServer.Handler search = ((Map<String, BackendServer.Handler>) routes.get(backend.server)).get("GET /api/repository/search");
        AtomicInteger searches = new AtomicInteger();
        backend.server.route("GET", "/api/repository/search", r -> {
            searches.incrementAndGet();
            return search.handle(r);
        });
        DefaultRepositoryHomePageActivity activity = Robolectric.buildActivity(DefaultRepositoryHomePageActivity.class).setup().get();
        RecyclerView results = activity.findViewById(R.id.recyclerRepositorySearchResult);

        search(activity, "fuel rail");
        await(() -> results.getAdapter().getItemCount() == 2);
        settle();
        // The brand, series and model lists each select their "all" entry once; each selection is reported once.
        assertTrue(String.valueOf(searches.get()), searches.get() <= 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshRepositorySearchResult).getVisibility());

        search(activity, "no-such-topic");
        await(() -> results.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.refreshRepositorySearchResult).getVisibility());
    }

    /** Runs the main looper, with its clock (layout passes), while the requests come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void search(DefaultRepositoryHomePageActivity activity, String keyword) {
        ((TextView) activity.findViewById(R.id.svRepositoryInputSearch)).setText(keyword);
        activity.findViewById(R.id.tvRepositoryStartSearch).performClick();
    }
}
