/*
 * Exercises the home screen and the request lists as user1 against the in-process backend, whose
 * seeded data fixes the counts. There are 13 new requests paged 10 at a time, and one request in
 * the second tab. Lists are reached through the ViewPager's fragments, and paging is driven
 * through SmartRefreshLayout's auto load-more and auto refresh, each followed by a wait until the
 * layout is idle. Search, accept and return are checked through the list they change or the
 * request stored on the server.
 */
package com.welvivik.serviceexpert.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privobex.ids.RXDClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.ShellBackendTest;
import com.welvivik.serviceexpert.bean.HomeToolBean;
import com.welvivik.serviceexpert.eventbus.MessageEvent;
import com.welvivik.serviceexpert.modules.home.MainActivity;
import com.welvivik.serviceexpert.modules.home.adapter.HomeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** SH3 home count and tiles (RX3: a refused SDK tile tells why), SH4 request lists with paging (pulled up and down), SH5 search, SH6 accept, SH7 return. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndRequestsTest extends ShellBackendTest {

    @Before
    public void login() {
        loginUser1();
    }

    /**
     * getView is null until the fragment's view is created, so this is used only after the pager
     * has built the page.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private TechnicalSupportActivity openLists() throws InterruptedException {
        TechnicalSupportActivity activity = Robolectric.buildActivity(TechnicalSupportActivity.class).setup().get();
        // At least 10 rows means the first page has arrived.
        await(() -> list(page(activity, 0)).getAdapter().getItemCount() >= 10);
        return activity;
    }

    private static Fragment page(TechnicalSupportActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /** Pulls the list up to its last page (total rows, then no more) and down again to its first 10. */
    private static void pageToTheEndAndBack(SmartRefreshLayout refresh, RecyclerView list, int total) throws InterruptedException {
        // The first autoLoadMore call must start a load. With 13 rows and pages of 10, one load
        // reaches the total, so a second call must be refused once no more data is flagged.
        assertTrue(refresh.autoLoadMore());
        // Waiting for the None state as well as more than 10 rows means the load has fully settled
        // before the rows are counted.
        await(() -> list.getAdapter().getItemCount() > 10 && refresh.getState() == RefreshState.None);
        assertEquals(total, list.getAdapter().getItemCount());
        assertFalse(refresh.autoLoadMore());
        // A pull-down refresh reloads page 1, so the list drops back to 10 rows.
        assertTrue(refresh.autoRefresh());
        await(() -> refresh.getState() == RefreshState.None);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void homeShowsTheUnhandledCountAndOpensTheLists() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.id_recyclerview);
        HomeAdapter adapter = (HomeAdapter) tiles.getAdapter();
        await(() -> ((HomeToolBean) adapter.getmDatas().get(0)).getCount() > 0);
        // 13 is the same new-request total the list test pages through.
        assertEquals(13, ((HomeToolBean) adapter.getmDatas().get(0)).getCount());
        // The home tab must take at least a quarter of the tab bar's width; integer division
        // rounds that quarter down.
        assertTrue(main.findViewById(R.id.tv_tab_home).getWidth() >= main.findViewById(R.id.ll_tabs).getWidth() / 4);
        // Laid out by hand so the tile views exist before the first one is clicked.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 1000);
        tiles.getChildAt(0).performClick();
        assertEquals(TechnicalSupportActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RecyclerView tools = main.findViewById(R.id.id_recyclerview_tool);
        tools.measure(0, 0);
        tools.layout(0, 0, 1000, 1000);
        // The tool tap goes to the SDK, which takes one action a second, so the test pauses a
        // little over a second first.
        Thread.sleep(1100);
        tools.getChildAt(1).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows RXDClient.REGISTER_FAILED, the refusal the start-up registration got.
        assertEquals(RXDClient.REGISTER_FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsPageAndFilterByState() throws Exception {
        TechnicalSupportActivity activity = openLists();
        RecyclerView newList = list(page(activity, 0));
        assertEquals(10, newList.getAdapter().getItemCount());
        // The new tab ends at 13 rows: one load-more adds 3 to the first 10.
        pageToTheEndAndBack(page(activity, 0).getView().findViewById(R.id.refreshLayout), newList, 13);
        await(() -> list(page(activity, 1)).getAdapter().getItemCount() > 0);
        // The second tab holds one request in the seeded data.
        assertEquals(1, list(page(activity, 1)).getAdapter().getItemCount());
        newList.measure(0, 0);
        newList.layout(0, 0, 1000, 5000);
        // Tapping a row must start the detail screen.
        newList.getChildAt(0).performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TechnicalInformationActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void searchFiltersTheListAndKeepsTenPerAccount() throws InterruptedException {
        TechnicalSupportActivity lists = openLists();
        // Eleven searches for chassis numbers formatted as LFW plus eight digits; for example, i =
        // 1 gives 10001, shown as LFW00010001.
        for (int i = 1; i <= 11; i++) {
            Intent intent = new Intent().putExtra("type", "NEW");
            ActivityController<WorkOrderSearchActivity> c = Robolectric.buildActivity(WorkOrderSearchActivity.class, intent).setup();
            ((EditText) c.get().findViewById(R.id.et_search)).setText(String.format("LFW%08d", 10000 + i));
            c.get().findViewById(R.id.tv_search).performClick();
            // The search screen closes as soon as the search is tapped, and the list takes up the
            // query.
            assertTrue(c.get().isFinishing());
            // one search at a time, as a user types them: the list answers each before the next
            Thread.sleep(100);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        RecyclerView newList = list(page(lists, 0));
        // The last search, LFW00010011, leaves exactly one matching request.
        await(() -> newList.getAdapter().getItemCount() == 1);
        assertEquals(1, newList.getAdapter().getItemCount());
        WorkOrderSearchActivity search = Robolectric.buildActivity(WorkOrderSearchActivity.class,
                new Intent().putExtra("type", "NEW")).setup().get();
        // Eleven searches were made, but the history list keeps 10 for this account.
        assertEquals(10, ((android.widget.ListView) search.findViewById(R.id.listview)).getAdapter().getCount());

        // the searched list pages on with its search, and so does a pull-down refresh
        EventBus.getDefault().post(new MessageEvent("LFW0001", "NEW"));
        await(() -> newList.getAdapter().getItemCount() == 10);
        // Two rounds check that paging still keeps the search after a refresh has already run
        // once.
        for (int pull = 0; pull < 2; pull++) {
            pageToTheEndAndBack(page(lists, 0).getView().findViewById(R.id.refreshLayout), newList, 12);
        }
    }

    @Test
    public void acceptFromTheNewList() throws InterruptedException {
        TechnicalSupportActivity activity = openLists();
        RecyclerView newList = list(page(activity, 0));
        newList.measure(0, 0);
        newList.layout(0, 0, 1000, 5000);
        SmartRefreshLayout refresh = page(activity, 0).getView().findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        await(() -> newList.getAdapter().getItemCount() > 10 && refresh.getState() == RefreshState.None);
        // SA0012 should be the request at row 1 once more than one page has loaded.
        String code = "SA0012";
        newList.getChildAt(1).findViewById(R.id.tv_acceptance).performClick();
        // acceptUserId turns non-zero when the server records the accept; 1001 is user1's
        // accountId from the stored login.
        await(() -> request(code).get("acceptUserId").getAsInt() != 0);
        assertEquals(1001, request(code).get("acceptUserId").getAsInt());
        // The accepted request's status must read 110.
        assertEquals(110, request(code).get("applyStatus").getAsInt());
        // the accept reloads page 1, and paging goes on from there
        await(() -> newList.getAdapter().getItemCount() == 10);
        assertTrue(refresh.autoLoadMore());
        await(() -> newList.getAdapter().getItemCount() > 10 && refresh.getState() == RefreshState.None);
    }

    @Test
    public void returnWithAReason() throws InterruptedException {
        ReturnActivity activity = Robolectric.buildActivity(ReturnActivity.class,
                new Intent().putExtra("applyCode", "SA0003")).setup().get();
        ((EditText) activity.findViewById(R.id.et_handle_proposal)).setText("车型不符，请重新提交");
        activity.findViewById(R.id.btn_submit).performClick();
        // Waits until the status moves off 100, then checks that it became 90 and that the reason
        // was stored.
        await(() -> request("SA0003").get("applyStatus").getAsInt() != 100);
        assertEquals(90, request("SA0003").get("applyStatus").getAsInt());
        assertEquals("车型不符，请重新提交", request("SA0003").get("returnReasons").getAsString());
    }
}
