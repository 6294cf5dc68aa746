/*
 * Runs the detail and install screens for one product, Red Racer with the archive
 * red_racer.mcpack, under Robolectric against the panel server. installScreen opens
 * ActivityProductDetail with the extras the list would put, taps its install button and builds
 * ActivityInstall from the intent that tap started, so every test also goes through the handoff
 * between the two screens. Downloads land in the app's files directory. assertInstallState is the
 * state with no file: the install button shows, the open and cancel buttons are gone and the menu
 * item that deletes is hidden.
 */
package com.galsavel.cars.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.galsavel.cars.R;
import com.galsavel.cars.TestBase;
import com.galsavel.cars.utilities.Constant;
import com.google.android.gms.ads.nativead.NativeAd;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class InstallTest extends TestBase {

    private static final String MOD = "red_racer.mcpack";
    private ActivityInstall activity;

    /** The detail screen of a product, with the extras that FragmentRecent puts. */
    private ActivityProductDetail detail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail.class)
                .putExtra("title", "Red Racer").putExtra("image", "red_racer.png")
                .putExtra("product_description", "A red racer for the game.").putExtra("product_status", "Car")
                .putExtra("item_archive_file", MOD).putExtra("size_archive_file", "6.6 KB");
        return Robolectric.buildActivity(ActivityProductDetail.class, intent).setup().get();
    }

    /** The install screen, opened by the detail screen's button. */
    private void installScreen() {
        ActivityProductDetail detail = detail();
        detail.findViewById(R.id.btn_install).performClick();
        // The install screen gets the intent the detail button started, so the keys that button
        // renamed reach ActivityInstall as that screen reads them.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        activity = Robolectric.buildActivity(ActivityInstall.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File mod() {
        // Where the test expects the download: the archive name inside the app's files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), MOD);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String progressText() {
        return ((TextView) activity.findViewById(R.id.progressTextView)).getText().toString();
    }

    private void clickInstall() {
        activity.findViewById(R.id.btn_install_finish).performClick();
        // Moving the clock 300 ms lets whatever the click posted up to then run before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void grantStorage() {
        // With both storage permissions granted beforehand, the install click goes straight to the
        // download instead of the permission request that the refused-permission test walks
        // through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void download() throws Exception {
        grantStorage();
        clickInstall();
        // download waits until the open button shows, which the tests take as the end of a
        // download.
        waitFor(() -> visibility(R.id.btn_open_finish) == View.VISIBLE);
    }

    private void assertInstallState() {
        assertEquals(View.VISIBLE, visibility(R.id.btn_install_finish));
        assertEquals(View.GONE, visibility(R.id.btn_open_finish));
        assertEquals(View.GONE, visibility(R.id.btn_cancel_finish));
        assertFalse(activity.item.isVisible());
        assertFalse(mod().exists());
    }

    @Test
    public void detailShowsTheProductAndItsButtonOpensTheInstallScreen() {
        ActivityProductDetail detail = detail();
        assertEquals("Red Racer", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        assertEquals("A red racer for the game.", ((TextView) detail.findViewById(R.id.product_description)).getText());
        assertEquals("Size: 6.6 KB", ((TextView) detail.findViewById(R.id.product_size)).getText());
        assertNotNull(((ImageView) detail.findViewById(R.id.product_image)).getDrawable());
        installScreen();
        assertEquals("Red Racer", activity.getSupportActionBar().getTitle());
        assertEquals("Size: 6.6 KB", ((TextView) activity.findViewById(R.id.product_size_install)).getText());
        assertNotNull(((ImageView) activity.findViewById(R.id.category_image_install)).getDrawable());
        assertInstallState();
    }

    @Test
    public void installScreenShowsTheCachedInterstitialAndTheNativeAdThatConstantSays() throws Exception {
        installScreen();
        // With every ad off, there is no interstitial and both native ad areas are gone.
        assertNull(activity.mInterstitialAd);
        assertEquals(View.GONE, visibility(R.id.my_template_product_detail));
        assertEquals(View.GONE, visibility(R.id.native_ad_layout_install));

        // With the AdMob interstitial and native ads on and loaded into MyApplication, a new
        // install screen takes that same cached interstitial and shows the AdMob template, while
        // the Max area stays hidden.
        Constant.isAdmobInterAd = Constant.isAdmobNativeAd = true;
        Constant.ad_inter_id = "admob-inter-21";
        Constant.ad_native_id = "admob-native-21";
        MyApplication.getInstance().setInter();
        MyApplication.getInstance().loadNativeAds();
        waitFor(() -> MyApplication.getInstance().nativeAdList.size() == 4);
        installScreen();
        assertSame(MyApplication.getInstance().getInterAd(), activity.mInterstitialAd);
        assertEquals(View.VISIBLE, visibility(R.id.my_template_product_detail));
        assertEquals(View.GONE, visibility(R.id.native_ad_layout_install));

        // With AdMob native off and Max native on, the template is hidden and a MaxNativeAdView
        // becomes the first child of the Max area.
        Constant.isAdmobNativeAd = false;
        Constant.isMaxNativeAd = true;
        Constant.max_ad_native_id = "max-native-21";
        installScreen();
        assertEquals(View.GONE, visibility(R.id.my_template_product_detail));
        assertTrue(((ViewGroup) activity.findViewById(R.id.native_ad_layout_install)).getChildAt(0) instanceof MaxNativeAdView);
    }

    @Test
    public void installDownloadsTheModWithProgress() throws Exception {
        installScreen();
        // A connection that drops partway leaves no file, and the install button comes back.
        panel.dropAfter = 4096;
        grantStorage();
        clickInstall();
        waitFor(() -> visibility(R.id.btn_cancel_finish) == View.GONE);
        assertInstallState();
        // -1 turns the drop off, so the second download runs to the end.
        panel.dropAfter = -1;
        download();
        // The status extra "Car" supplies the first word of "Car downloaded!". The file must have
        // the same byte count as the panel's copy of the mod.
        assertEquals("Car downloaded!", progressText());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBarInstall)).getProgress());
        assertEquals(Files.size(Paths.get("stubs/panel/data/upload/mods", MOD)), mod().length());
        assertEquals(View.GONE, visibility(R.id.btn_install_finish));
        assertTrue(activity.item.isVisible());
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesTheFile() throws Exception {
        installScreen();
        grantStorage();
        // The download runs when the test says, so that the cancel comes while it is under way.
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        clickInstall();
        assertEquals(View.VISIBLE, visibility(R.id.btn_cancel_finish));
        // Running the first queued task does the background work, which creates the file; the
        // cancel that follows must remove it.
        tasks.get(0).run();
        assertTrue(mod().exists());
        activity.findViewById(R.id.btn_cancel_finish).performClick();
        assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
        // assertInstallState is checked only after idle, once what the cancel posted to the main
        // looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertInstallState();
    }

    @Test
    public void openSendsTheFileToTheGameOnceRewardedElseShowsTheError() throws Exception {
        // The rewarded ad is on and cached before the screen opens.
        Constant.isAdmobRewardAd = true;
        Constant.ad_reward_id = "admob-reward-21";
        MyApplication.getInstance().setInter();
        shadowOf(Looper.getMainLooper()).idle();
        installScreen();
        // Before any download, the open handler starts nothing.
        activity.onClickBtnOpenFinish(activity.findViewById(R.id.btn_open_finish));
        assertNull(shadowOf(activity).getNextStartedActivity());

        download();
        activity.findViewById(R.id.btn_open_finish).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file goes out as a content URI on the app's provider authority, with read permission
        // granted to the receiver, not as a file path.
        assertEquals(Uri.parse("content://com.galsavel.cars.provider/files/" + MOD), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // checkActivities(true) makes Robolectric throw when no activity can handle a started
        // intent; the screen then shows a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_open_finish).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A new screen for the file downloaded before: the first tap offers the reward ad, the next opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        installScreen();
        activity.findViewById(R.id.btn_open_finish).performClick();
        activity.findViewById(R.id.btn_open_finish).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deleteRemovesTheFileElseReportsAFailure() throws Exception {
        // A file already in place when the screen opens makes it start in the downloaded state,
        // with the open button showing.
        assertTrue(mod().createNewFile());
        installScreen();
        assertEquals(View.VISIBLE, visibility(R.id.btn_open_finish));
        activity.onOptionsItemSelected(activity.item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        assertInstallState();
        // The second delete finds no file and reports failure.
        activity.onOptionsItemSelected(activity.item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permanentlyRefusedPermissionLeadsToTheAppSettings() throws Exception {
        installScreen();
        clickInstall();
        // Without granted permissions, the click starts Dexter's own activity; building that
        // activity from the intent lets the test answer the system request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dexter).getNextStartedActivity().getAction());
        // -1 is PackageManager.PERMISSION_DENIED, here for both permissions. The screen then
        // offers a dialog whose positive button opens this app's settings page, and no file is
        // written.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.galsavel.cars"), settings.getData());
        assertFalse(mod().exists());
    }

    @Test
    public void upLeavesTheScreenAndDropsItsNativeAd() throws Exception {
        Constant.isAdmobNativeAd = true;
        Constant.ad_native_id = "admob-native-21";
        MyApplication.getInstance().loadNativeAds();
        waitFor(() -> MyApplication.getInstance().nativeAdList.size() == 4);
        // The test expects the install screen to show the cached ad at index 2 and, on Up, to
        // finish and remove that ad from the shared cache.
        NativeAd shown = MyApplication.getInstance().nativeAdList.get(2);
        installScreen();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertFalse(MyApplication.getInstance().nativeAdList.contains(shown));
    }
}
