/*
 * Shows one product passed in through intent extras, downloads its archive file from the admin
 * panel into the app's private files directory, and then lets the user open it in another app or
 * delete it. searchFile is the single place that turns "does the file exist" into button, progress
 * text and delete-menu visibility, and every path ends in it: download end, cancel, delete and
 * menu creation. Downloads run in the InstallMod task after storage permissions are granted, and
 * the task writes its progress back into this activity's views and fields. Ads from AdMob or
 * AppLovin MAX are chosen by Constant flags. While a reward network is enabled, rewardAmount gates
 * the open button.
 */
package com.galsavel.cars.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.galsavel.cars.Config;
import com.galsavel.cars.R;
import com.galsavel.cars.ads.NativeTemplateStyle;
import com.galsavel.cars.ads.TemplateView;
import com.galsavel.cars.utilities.Constant;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ActivityInstall extends AppCompatActivity {
    /**
     * archive_file is both the suffix of the download URL and the file name looked up under
     * getFilesDir(), so it ties the download to searchFile, deleteFile and openFile.
     */
    String fileDir, archive_file, product_image, product_name, product_status, name_archive_file, size_archive_file;
    ImageView iv_product;
    TextView tv_product_size, tv_progress_install;
    public InterstitialAd mInterstitialAd;
    Button btn_install, btn_open, btn_cancel;
    MenuItem item;
    ProgressBar pbInstall;
    /**
     * Set only when permissions are granted and a download starts; the cancel button routes
     * through it while it is non-null.
     */
    InstallMod im;
    int fileSize;
    /**
     * Written by the download task from mkdir's result; nothing else in this class reads it.
     */
    boolean dirCreated = false;
    TemplateView template;
    NativeAd nativeAd;
    FrameLayout nativeAdContainer;
    /**
     * True only when the AdMob branch of checkAds found no cached native ad; onStop then calls
     * checkAds again.
     */
    private boolean needReload;
    private MaxAd maxNativeAd;
    private MaxNativeAdLoader nativeAdLoader;

    public RewardedAd mRewardedAd;
    public MaxRewardedAd rewardedAd;
    /**
     * Reset to 0 on each onCreate, so a reward earned on an earlier visit does not unlock opening.
     * Any value above 0 lets onClickBtnOpenFinish open the file.
     */
    int rewardAmount;
    private String TAG = "INFO";
    String rewardType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);

        template = findViewById(R.id.my_template_product_detail);
        nativeAdContainer = findViewById(R.id.native_ad_layout_install);

        rewardAmount = 0;
        // Started before anything else so that the MAX rewarded ad can load while the screen
        // builds.
        createRewardedAd();

        // Needs template and nativeAdContainer, which are looked up just above.
        checkAds();

        Intent i = getIntent();
        archive_file = i.getStringExtra("item_archive_file");
        product_image = i.getStringExtra("product_image");
        product_name = i.getStringExtra("product_name");
        product_status = i.getStringExtra("product_status");
        size_archive_file = i.getStringExtra("size_archive_file");

        // Must run before the Picasso call and the size text, which use the views it finds.
        initComponent();
        setupToolbar();

        // The image is resized to 640x360 and shows the loading drawable until it arrives.
        Picasso.with(this).load(Config.ADMIN_PANEL_URL + "/upload/product/" + product_image).resize(640, 360).placeholder(R.drawable.ic_loading).into(iv_product);
        tv_product_size.setText("Size: " + size_archive_file);
        showInterAd();
    }


    /**
     * Shows the interstitial that MyApplication already holds; nothing is loaded here, so an ad
     * that isn't ready is only logged and skipped.
     */
    private void showInterAd() {
        if (Constant.isAdmobInterAd) {
            mInterstitialAd = MyApplication
                    .getInstance()
                    .getInterAd();
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    /**
     * Decides how rewardAmount gets set. AdMob uses the reward item's amount. MAX is set to 1 by
     * onUserRewarded. Every case with no ad to show sets 1, except MAX when its ad isn't ready.
     * For example, with AdMob enabled and no cached ad, rewardAmount becomes 1 at once and the
     * open button works.
     */
    private void showRewardAd() {
        if (Constant.isAdmobRewardAd) {
            mRewardedAd = MyApplication
                    .getInstance()
                    .getRewardAd();
            if (mRewardedAd != null) {
                mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        Log.d(TAG, "The user earned the reward. rewardAmount=" + rewardAmount);
                        rewardAmount = rewardItem.getAmount();
                        rewardType = rewardItem.getType();
                        Log.d(TAG, "rewardAmount=" + rewardAmount);
                    }
                });
            } else {
                // No cached AdMob ad counts as rewarded, so opening is not blocked.
                rewardAmount = 1;
                Log.d(TAG, "The rewarded ad wasn't ready yet.");
            }
        } else if (Constant.isMaxRewardAd) {
            // An unready MAX ad shows nothing and leaves rewardAmount unchanged, so the user must
            // tap open again later.
            if (rewardedAd.isReady()) {
                rewardedAd.showAd();
            }
        } else {
            // With no reward network enabled, the reward is granted at once.
            rewardAmount = 1;
        }
    }


    /**
     * Builds and loads the MAX rewarded ad only when that network is enabled; rewardedAd stays
     * null otherwise, and showRewardAd reaches it only under the same flag.
     */
    private void createRewardedAd() {
        if (Constant.isMaxRewardAd) {
            rewardedAd = MaxRewardedAd.getInstance(Constant.max_ad_reward_id, this);
            MaxRewardedAdListener listener = new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    // Loads the next ad as soon as one is closed, so a later tap on open can show
                    // it.
                    rewardedAd.loadAd();
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    rewardedAd.loadAd();
                }

                @Override
                public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                    // The MAX reward amount is ignored; any reward unlocks opening as 1.
                    rewardAmount = 1;
                    Log.d(TAG, "rewardAmount=" + rewardAmount);
                }

                @Override
                public void onRewardedVideoStarted(final MaxAd ad) {
                }

                @Override
                public void onRewardedVideoCompleted(final MaxAd ad) {
                }
            };
            rewardedAd.setListener(listener);
            rewardedAd.loadAd();
        }
    }

    /**
     * Picks one native ad source. AdMob takes an ad from the shared cache in MyApplication and
     * asks it to load more. MAX loads a fresh ad into nativeAdContainer. Otherwise both ad views
     * are hidden.
     */
    private void checkAds() {
        if (Constant.isAdmobNativeAd) {
            if (MyApplication.getInstance().nativeAdList.size() > 0) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                // Takes the third cached ad when more than two exist, else the first.
                // onBackPressed removes the one taken.
                if (MyApplication.getInstance().nativeAdList.size() > 2) {
                    nativeAd = MyApplication.getInstance().nativeAdList.get(2);
                } else {
                    nativeAd = MyApplication.getInstance().nativeAdList.get(0);
                }

                template.setStyles(styles);

                nativeAdContainer.setVisibility(View.GONE);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(nativeAd);
                // An ad was shown, so onStop need not call this again.
                needReload = false;

                MyApplication.getInstance().additionalLoadAd();
            } else {
                nativeAdContainer.setVisibility(View.GONE);
                template.setVisibility(View.GONE);
                // With an empty cache, isDestroyed is cleared and a load is requested so that a
                // later onStop can find an ad.
                needReload = true;
                MyApplication.getInstance().isDestroyed = false;
                MyApplication.getInstance().additionalLoadAd();
            }
        } else if (Constant.isMaxNativeAd) {
            nativeAdLoader = new MaxNativeAdLoader(Constant.max_ad_native_id, this);
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    // Each newly loaded MAX ad replaces the previous one, which is destroyed first
                    // to free it.
                    if (maxNativeAd != null) {
                        nativeAdLoader.destroy(maxNativeAd);
                    }
                    maxNativeAd = ad;
                    // Add ad view to view.
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdContainer.addView(nativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {

                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {

                }
            });
            nativeAdLoader.loadAd();
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            template.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up the buttons, progress views and image; under MAX native ads the three buttons get
     * that network's button color.
     */
    public void initComponent() {
        btn_install = findViewById(R.id.btn_install_finish);
        btn_open = findViewById(R.id.btn_open_finish);
        btn_cancel = findViewById(R.id.btn_cancel_finish);
        iv_product = findViewById(R.id.category_image_install);
        tv_product_size = findViewById(R.id.product_size_install);
        tv_progress_install = findViewById(R.id.progressTextView);
        pbInstall = findViewById(R.id.progressBarInstall);

        if (Constant.isMaxNativeAd) {
            btn_install.setBackgroundColor(getResources().getColor(R.color.applovin_native_button_color));
            btn_open.setBackgroundColor(getResources().getColor(R.color.applovin_native_button_color));
            btn_cancel.setBackgroundColor(getResources().getColor(R.color.applovin_native_button_color));
        }
    }

    /**
     * Swaps the install button for cancel at once. The permission request, and with it the
     * download, starts 300 ms later and only for the install button's id. The reward ad is offered
     * here, so it can be earned while the download runs.
     */
    public void onClickBtnInstallFinish(View v) {
        showRewardAd();
        pbInstall.setVisibility(View.VISIBLE);
        if (v.getId() == R.id.btn_install_finish) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestStoragePermission();
                }
            }, 300);
        }

        btn_install.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.VISIBLE);

    }

    public void onClickBtnOpenFinish(View v) {
        if (v.getId() == R.id.btn_open_finish) {
            if (Constant.isAdmobRewardAd || Constant.isMaxRewardAd) {
                // Opening is gated only while a reward network is on. Any positive amount passes;
                // with none earned on this screen yet, the tap offers the reward ad.
                if (rewardAmount > 0) {
                    openFile();
                } else {
                    showRewardAd();
                }
            } else {
                openFile();
            }
        }
    }

    /**
     * While a download task exists, cancel goes through its onCancelled, which deletes the file
     * and refreshes the screen. Otherwise the screen is just refreshed from the file's state.
     */
    public void onClickBtnCancelInstall(View v) {
        if (v.getId() == R.id.btn_cancel_finish) {
            if (im != null) {
                im.onCancelled();
                return;
            }
        }
        searchFile();
    }

    /**
     * Deletes the downloaded file from getFilesDir() and reports the result in a toast. searchFile
     * then hides the open button and the delete item when the file is gone.
     */
    public void deleteFile() {

        File modFile = new File(getFilesDir() + "/", archive_file);
        boolean isDeleted = modFile.delete();
        if (isDeleted) {
            Toast.makeText(getApplicationContext(), "File deleted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Operation failed", Toast.LENGTH_SHORT).show();
        }
        searchFile();
    }


    /**
     * Needs item, which onCreateOptionsMenu assigns before its first call here. Any regular file
     * with the expected name counts as downloaded, whatever its size.
     */
    public void searchFile() {
        String filePath = getFilesDir() + "/" + this.archive_file;
        File modFile = new File(filePath);

        Log.d("INFO", "FileDir: " + getFilesDir() + "/" + this.archive_file);

        if (modFile.exists() && modFile.isFile()) {
            btn_open.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.GONE);
            btn_install.setVisibility(View.GONE);
            tv_progress_install.setText(product_status + " downloaded!");
            tv_progress_install.setVisibility(View.VISIBLE);
            tv_progress_install.setTextColor(getResources().getColor(R.color.green));
            // The delete menu item is shown only while the file exists.
            item.setVisible(true);
            Log.d("INFO", "yes");
        } else {
            btn_cancel.setVisibility(View.GONE);
            btn_install.setVisibility(View.VISIBLE);
            btn_open.setVisibility(View.GONE);
            tv_progress_install.setVisibility(View.INVISIBLE);
            tv_progress_install.setText("");
            tv_progress_install.setTextColor(getResources().getColor(R.color.black));
            item.setVisible(false);
            Log.d("INFO", "no");

        }
        // Hides the progress bar in both cases, ending any download display.
        this.pbInstall.setVisibility(View.GONE);
    }


    /**
     * Hands the downloaded file to another app with a VIEW intent and a fixed MIME type. Any
     * exception from startActivity, such as no app handling the type, shows a dialog that can only
     * be closed with its button.
     */
    public void openFile() {
        String urlPath = getFilesDir() + "/" + archive_file;

        Intent mcInt = null;

        // Cycle for Android API 24 & higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("INFO", "Open URL=" + urlPath);
            File mainFile = new File(urlPath);

            // From API 24 a file must be shared as a content URI. The authority is the package
            // name plus ".provider", so a provider with that authority must cover the files
            // directory, and the read grant lets the receiving app read private storage.
            Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mainFile);
            mcInt = new Intent(Intent.ACTION_VIEW);
            mcInt.setDataAndTypeAndNormalize(fileUri, "mcworld/mcaddon/mcpack");
            mcInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Cycle for Android API 23 & lower.
        else {

            // Below API 24 a plain file URI is used.
            Uri mainFileURL = Uri.fromFile(new File(urlPath));
            mcInt = new Intent();
            mcInt.setAction(Intent.ACTION_VIEW);
            mcInt.setDataAndType(mainFileURL, "mcworld/mcaddon/mcpack");
            mcInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Log.d("INFO", "Open UTL 22=" + mainFileURL);
        }

        // The Intent To Open File.
        try {
            startActivity(mcInt);
        } catch (Exception e) {
            Log.d("INFO", "Error open mod: " + e);
            // If Open File Error ... Install Minecraft PE.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error").setMessage("Your device does not have Minecraft PE installed on it, or its version is outdated. Please install the game and try again.").setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void requestStoragePermission() {
        // Dexter checks both storage permissions. onSameThread delivers the callbacks on the
        // calling thread, which is the main thread because the Handler in onClickBtnInstallFinish
        // posts the call there.
        Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    im = new InstallMod(ActivityInstall.this);
                    // The URL is ADMIN_PANEL_URL plus "upload/mods/" plus archive_file. With the
                    // base URL ending in a slash, the path comes out as ".../admin/upload/mods/"
                    // followed by the name.
                    im.execute(Config.ADMIN_PANEL_URL + "upload/mods/" + archive_file);
                }
                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // Android will no longer ask in this case, so the user is offered the app
                    // settings screen instead.
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues at once, with no explanation shown to the user.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! " + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    // navigating user to app settings
    private void openSettings() {
        // Opens this app's details page in system settings, where permissions can be granted by
        // hand; request code 101 is not read back in this class.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_msg);
        builder.setMessage(R.string.permission_storage);
        builder.setPositiveButton(R.string.dialog_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton(R.string.dialog_option_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle(product_name);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        // item must be set before searchFile runs, since searchFile toggles its visibility.
        this.item = menu.findItem(R.id.archive_delete);

        searchFile();

        return true;
    }

    /**
     * Home behaves like back, so the cached AdMob ad is released. Delete runs after 300 ms through
     * deleteFile.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return false;
            case R.id.archive_delete:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteFile();
                    }
                }, 300);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Retries native ads only after an empty AdMob cache; the MAX branch never sets this flag.
        if (needReload) {
            checkAds();
            Log.d("INFO", "reloadAllAds ActI");
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ActI");
    }

    @Override
    protected void onDestroy() {
        // Frees the MAX native ad held by the loader when the screen goes away.
        if (maxNativeAd != null) {
            nativeAdLoader.destroy(maxNativeAd);
        }

        super.onDestroy();
        Log.d(TAG, "onDestroy ActI");
    }

    @Override
    public void onBackPressed() {
        if (Constant.isAdmobNativeAd) {
            // Drops the ad this screen used from the cache and asks for a replacement.
            if (MyApplication.getInstance().nativeAdList.remove(nativeAd)) {
                Log.d("INFO", "remove first native ActI " + MyApplication.getInstance().nativeAdList.size());
                MyApplication.getInstance().additionalLoadAd();
            }
        }

        super.onBackPressed();
    }

    /**
     * Downloads one URL into getFilesDir() on a worker thread. It reports a percentage to the
     * progress views and, when done, refreshes the screen through searchFile on the main thread. A
     * partial wake lock keeps the CPU running until onPostExecute or onCancelled releases it.
     */
    public class InstallMod extends AsyncTask<String, Integer, String> {

        File file;
        URL myFileUrl;
        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public InstallMod(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // Held until onPostExecute or onCancelled releases it.
            mWakeLock.acquire();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                this.myFileUrl = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) this.myFileUrl.openConnection();
                // Asking for no compression keeps the content length equal to the bytes read, so
                // the percentage below adds up.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setDoInput(true);
                conn.connect();
                // getContentLength gives -1 when the server sends no length; the loop then writes
                // the file but publishes no progress.
                int length = conn.getContentLength();
                ActivityInstall.this.fileSize = length;
                InputStream is = conn.getInputStream();
                String path = this.myFileUrl.getFile();
                // This keeps the last path segment:
                // ".../upload/mods/a.mcpack" gives "a.mcpack". That matches archive_file only
                // while archive_file has no slash, and searchFile and deleteFile depend on that
                // match.
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                File saveDir = this.context.getFilesDir();
                ActivityInstall.this.fileDir = saveDir.toString();
                Log.d("MyLog", "Save URL=" + saveDir);
                ActivityInstall.this.name_archive_file = fileName;
                // mkdir returns false when the directory already exists, which getFilesDir
                // ensures.
                ActivityInstall.this.dirCreated = saveDir.mkdir();
                this.file = new File(saveDir, fileName);
                FileOutputStream fos = new FileOutputStream(this.file);
                byte[] buffer = new byte[4096];
                long total = 0;
                // Reads in 4096-byte chunks until read returns -1. Cancellation is checked after
                // each read and before its write, so a cancelled download stops leaving a partial
                // file.
                while (true) {
                    int byteRead = is.read(buffer);
                    if (byteRead == -1) {
                        break;
                    }
                    Log.d("INFO", "fileLength=");
                    if (isCancelled()) {
                        is.close();
                        fos.close();
                        return null;
                    } else if (length > 0) {
                        total += byteRead;
                        // The percentage is computed in long math before the cast. For example,
                        // with length 10000, after three reads totalling 12288 bytes the ratio is
                        // over 100, which shows when the server sent fewer bytes than the body
                        // holds; with length 8192 and one 4096-byte read it is 50.
                        publishProgress((int) (100 * total / length));
                    }
                    fos.write(buffer, 0, byteRead);
                }
                is.close();
                fos.close();
                System.out.println("[SYSTEM/INFO]: File Downloaded!");
                // Asks the media scanner to index the finished file; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(ActivityInstall.this, new String[]{this.file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                // The result is always null; callers go by the file on disk, not by a return
                // value.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // A partial file would pass for a downloaded one in searchFile.
                if (this.file != null) {
                    this.file.delete();
                }
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            ActivityInstall.this.tv_progress_install.setVisibility(View.VISIBLE);
            ActivityInstall.this.tv_progress_install.setText("Downloaded (" + progress[0] + "%)");
            ActivityInstall.this.pbInstall.setIndeterminate(false);
            ActivityInstall.this.pbInstall.setMax(100);
            ActivityInstall.this.pbInstall.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the wake lock only if it is still held, so a release after cancellation
            // does not throw.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // Posted on the main thread's queue so that searchFile runs after this callback
            // returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchFile();
                }
            }, 0);
        }

        /**
         * Called straight from the cancel button as well as by AsyncTask. cancel(true) sets the
         * flag the read loop checks and interrupts the worker. The file is deleted under
         * archive_file, the same name the task writes, and the screen is reset.
         */
        @Override
        public void onCancelled() {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            ActivityInstall.this.im.cancel(true);
            Toast.makeText(ActivityInstall.this.getApplicationContext(), "Download Cancelled", Toast.LENGTH_SHORT).show();
            File modFile = new File(ActivityInstall.this.getFilesDir() + "/", ActivityInstall.this.archive_file);
            modFile.delete();
            searchFile();
        }
    }
}
