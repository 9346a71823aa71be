package com.zendador.cloud.platform.strategy.core.modules.repository;

import static com.zendador.cloud.platform.strategy.core.modules.repository.RepositoryBackendRule.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities.DefaultRepositoryHomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CO14: a keyword search on the knowledge home page lists the matching items; a keyword that matches nothing shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryNewHomePageFragmentTest {
    @Rule
    public RepositoryBackendRule backend = new RepositoryBackendRule();

    @Test
    public void searchFindsMatchingItemsAndNothingForAnUnknownKeyword() throws Exception {
        DefaultRepositoryHomePageActivity activity = Robolectric.buildActivity(DefaultRepositoryHomePageActivity.class).setup().get();
        RecyclerView results = activity.findViewById(R.id.recyclerRepositorySearchResult);

        search(activity, "fuel rail");
        await(() -> results.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshRepositorySearchResult).getVisibility());

        search(activity, "no-such-topic");
        await(() -> results.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.refreshRepositorySearchResult).getVisibility());
    }

    private static void search(DefaultRepositoryHomePageActivity activity, String keyword) {
        ((TextView) activity.findViewById(R.id.svRepositoryInputSearch)).setText(keyword);
        activity.findViewById(R.id.tvRepositoryStartSearch).performClick();
    }
}
