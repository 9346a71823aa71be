/*
 * Walks from the knowledge menu into the DTC knowledge list, using a backend supplied by a JUnit
 * rule. The menu must show four entries, and tapping the third must start the list activity. The
 * list loads 10 rows, then reaches 12 after pull-ups that end with an all-loaded toast, and a
 * search narrows it to two rows. Robolectric only records started activities, so the test builds
 * the list activity itself from the recorded intent.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import static com.zendador.cloud.platform.strategy.core.modules.repository.RepositoryBackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.bless.router.sdk.SdkRouterInitializer;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeInfoListActivity;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeMenuActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.RepositoryBackendRule;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zendador.support.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** RX10: the knowledge menu lists the server's menus; the DTC menu opens its list, paged by 10 (a pull up loads the next page), and a search narrows it. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeRepositoryTest {
    /**
     * The rule provides the stub backend for each test, and the await helper is imported from it.
     */
    @Rule
    public RepositoryBackendRule backend = new RepositoryBackendRule();

    @Test
    public void dtcMenuOpensAPagedListThatASearchNarrows() throws Exception {
        Router.register(new SdkRouterInitializer());
        KnowledgeMenuActivity menu = Robolectric.buildActivity(KnowledgeMenuActivity.class,
                new Intent().putExtra("isHome", "1").putExtra("vin", "LFWADRJF0J1000001")).setup().get();
        RecyclerView menus = menu.findViewById(R.id.recycler_view);
        // Waiting for the count alone is not enough: the holder at position 2 exists only once the
        // list has laid it out, hence the second wait.
        await(() -> menus.getAdapter().getItemCount() == 4);
        await(() -> menus.findViewHolderForAdapterPosition(2) != null);
        menus.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent list = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(KnowledgeInfoListActivity.class.getName(), list.getComponent().getClassName());
        KnowledgeInfoListActivity activity = Robolectric.buildActivity(KnowledgeInfoListActivity.class, list).setup().get();
        RecyclerView dtcs = activity.findViewById(R.id.recycler_view);
        // The first page holds 10 of the 12 rows the backend serves.
        await(() -> dtcs.getAdapter() != null && dtcs.getAdapter().getItemCount() == 10);
        // the layout's pull up (its footer takes it to the load-more listener) loads the next page
        SmartRefreshLayout layout = activity.findViewById(R.id.smart_refresh_layout);
        for (int pull = 0; pull < 2; pull++) {  // page 1 (the last of 12 rows), then 已全部加载完成了！ with no empty page asked for
            layout.autoLoadMore();
            // The i == 0 term forces at least one idle round per pull, so a state still at None
            // right after autoLoadMore does not end the wait before the load runs.
            for (int i = 0; i < 100 && (i == 0 || layout.getState() != RefreshState.None); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            }
        }
        assertEquals(RefreshState.None, layout.getState());
        // 10 rows from the first page plus the remaining 2 makes 12, and the second pull adds
        // none.
        assertEquals(12, dtcs.getAdapter().getItemCount());
        assertEquals("已全部加载完成了！", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.search_view)).setText("轮速");
        ((TextView) activity.findViewById(R.id.search_view)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The search runs through the IME search action on the search view, the same path a
        // keyboard's search key takes.
        await(() -> dtcs.getAdapter().getItemCount() == 2);
    }
}
