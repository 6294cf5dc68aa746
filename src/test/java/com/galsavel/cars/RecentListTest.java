/*
 * Drives the launcher screen under Robolectric against the panel server, checking both the shared
 * MyApplication lists and the rows of the laid-out RecyclerView. Every test first launches
 * MainActivity and runs the main looper until the swipe layout stops refreshing. pull fires the
 * layout's refresh listener directly, and idleFor moves the paused looper's clock, so the delay
 * before a reload can be stepped through. The ad tests turn the Constant flags on themselves,
 * because TestBase turns them all off.
 */
package com.galsavel.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galsavel.cars.activities.ActivityProductDetail;
import com.galsavel.cars.activities.MainActivity;
import com.galsavel.cars.activities.MyApplication;
import com.galsavel.cars.ads.TemplateView;
import com.galsavel.cars.fragments.FragmentRecent;
import com.galsavel.cars.models.Product;
import com.galsavel.cars.utilities.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class RecentListTest extends TestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private MyApplication app() {
        return MyApplication.getInstance();
    }

    private MainActivity launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> !swipeLayout().isRefreshing());
        return activity;
    }

    private SwipeRefreshLayout swipeLayout() {
        return activity.findViewById(R.id.swipeRefreshLayout);
    }

    private RecyclerView list() {
        return shownList(activity);
    }

    /** A pull on the list: the layout hands it to its refresh listener. */
    private void pull() throws Exception {
        // The listener sits in a private field of the library class and is read by reflection;
        // getDeclaredField throws NoSuchFieldException if the library names the field differently.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeLayout())).onRefresh();
    }

    private static void idleFor(long millis) {
        // With a paused looper, delayed posts run only when the clock moves: those due within
        // millis run, and later ones stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A pull, and the two seconds that the reload waits. */
    private void swipe() throws Exception {
        pull();
        idleFor(2000);
    }

    @Test
    public void listsTheRecentProductsNewestFirst() throws Exception {
        launch();
        RecyclerView list = list();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Yellow Taxi", ((TextView) list.getChildAt(0).findViewById(R.id.product_name)).getText());
        assertEquals("Red Racer", ((TextView) list.getChildAt(3).findViewById(R.id.product_name)).getText());
        assertFalse(swipeLayout().isRefreshing());
    }

    @Test
    public void refreshAfterTwoSecondsListsEachProductOnce() throws Exception {
        launch();
        List<Product> first = app().items;
        pull();
        // At 1999 ms the delayed reload has not run, so items is still the same list object. One
        // more millisecond reaches 2000, the reload starts, and its fetch assigns a new list,
        // which is what the identity check waits for.
        idleFor(1999);
        assertSame(first, app().items);
        idleFor(1);
        waitFor(() -> app().items != first);
        // Ads are off, so each of the four products appears once, with no old rows left beside the
        // new ones.
        assertEquals(4, app().objects.size());
        assertEquals(4, list().getAdapter().getItemCount());
    }

    @Test
    public void leavingWithinTwoSecondsOfASwipeDropsTheReload() throws Exception {
        launch();
        pull();
        controller.pause().stop().destroy();
        // The reload would find the fragment detached and throw.
        idleFor(2000);
        // The test expects the shared list to be empty once the screen is destroyed, and to stay
        // empty past the two-second mark.
        assertEquals(0, app().objects.size());
    }

    @Test
    public void refreshWithoutNetworkToasts() throws Exception {
        launch();
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // A null active network makes Utils.isNetworkAvailable false, so the swipe ends in the
        // no_internet toast with the spinner stopped.
        shadowOf(manager).setActiveNetworkInfo(null);
        swipe();
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(swipeLayout().isRefreshing());
    }

    @Test
    public void refreshOfAnEmptyListFetchesTheAdSettingsAndCachesAds() throws Exception {
        // The panel rule's after and before hooks are called by hand around the launch, so the
        // first load finds no products and the swipe then loads both the products and the ad
        // settings.
        panel.after();
        launch();
        assertEquals(0, app().objects.size());
        panel.before();
        swipe();
        waitFor(() -> app().nativeAdList.size() >= 4 && app().items.size() == 4);
        assertTrue(Constant.isAdmobNativeAd && Constant.isAdmobInterAd && Constant.isMaxInterAd);
        assertFalse(Constant.isMaxNativeAd || Constant.isMaxRewardAd);
        assertEquals("admob-native-21", Constant.ad_native_id);
        assertNotNull(app().getInterAd());
        assertNotNull(app().getRewardAd());
    }

    @Test
    public void loadedNativeAdsAreMixedIntoTheList() throws Exception {
        Constant.isAdmobNativeAd = true;
        Constant.ad_native_id = "admob-native-21";
        launch();
        // The ads load only after launch, so only the swipe's rebuild mixes them in. Four products
        // give three products, one ad and one product: five objects, with the first cached ad at
        // index 3.
        app().loadNativeAds();
        waitFor(() -> app().nativeAdList.size() >= 4);
        swipe();
        waitFor(() -> app().objects.size() == 5);
        assertSame(app().nativeAdList.get(0), app().objects.get(3));
        assertEquals(4, app().listItems.size());
        assertTrue(list().getChildAt(3) instanceof TemplateView);
    }

    @Test
    public void tapOpensTheDetailAndShowsAReadyInterstitial() throws Exception {
        // With the Max interstitial on before launch, the fragment holds a ready one. Tapping row
        // 1 opens the detail screen for Green Jeep, and the ad is no longer ready afterwards.
        Constant.isMaxInterAd = true;
        Constant.max_ad_inter_id = "max-inter-21";
        launch();
        FragmentRecent fragment = (FragmentRecent) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_recent);
        assertTrue(fragment.maxInterstitialAd.isReady());
        list().getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Green Jeep", detail.getStringExtra("title"));
        assertEquals("green_jeep.mcpack", detail.getStringExtra("item_archive_file"));
        assertFalse(fragment.maxInterstitialAd.isReady());
    }
}
