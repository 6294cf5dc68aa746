/*
 * Shows a one-column list of recent products, fetched as a JSON array with Volley, parsed by Gson
 * into Product objects and kept on the MyApplication singleton. makeListMods turns those items
 * into the shared listItems and objects lists that the adapter displays, mixing in native ads when
 * they are turned on and loaded. Pull-to-refresh reloads after a delay. When the shared objects
 * list is empty, it also fetches the ad settings again, which overwrite Constant before
 * MyApplication sets up interstitial and native ads. A tap opens the detail screen and then shows
 * a MAX interstitial if one is ready. onDestroy empties the shared lists, and onStop may rebuild
 * them once native ads have arrived.
 */
package com.galsavel.cars.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.galsavel.cars.R;
import com.galsavel.cars.activities.ActivityProductDetail;
import com.galsavel.cars.activities.MyApplication;
import com.galsavel.cars.adapters.RecyclerAdapterProduct;
import com.galsavel.cars.models.Product;
import com.galsavel.cars.utilities.Constant;
import com.galsavel.cars.utilities.ItemOffsetDecoration;
import com.galsavel.cars.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecent extends Fragment implements RecyclerAdapterProduct.ContactsAdapterListener {

    /**
     * Its spinner is turned on before the first load and turned off by the fetch callbacks and by
     * the delayed refresh run.
     */
    SwipeRefreshLayout swipeRefreshLayout = null;
    private RecyclerAdapterProduct mAdapter;
    LinearLayout lyt_root;
    /**
     * Stays null unless Constant.isMaxInterAd was true when loadMaxInterstitial ran, so
     * showInterMax and onDestroy check for null first.
     */
    public MaxInterstitialAd maxInterstitialAd;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; it holds only the delayed refresh run.
     */
    private final Handler handler = new Handler();

    public FragmentRecent() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        setHasOptionsMenu(true);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // The spinner shows while the first request is in flight, because the list is still empty.
        swipeRefreshLayout.setRefreshing(true);
        // Uses whatever Constant holds at this moment; ad settings fetched later by fetchAdId do
        // not create an interstitial here.
        loadMaxInterstitial();
        lyt_root = view.findViewById(R.id.lyt_root);

        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        // The fragment passes itself as the listener, so taps on a row arrive in
        // onContactSelected.
        mAdapter = new RecyclerAdapterProduct(getActivity(), this);

        // A span count of 1 lays the grid out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(requireActivity(), R.dimen.item_offset));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.hasFixedSize();
        mRecyclerView.setNestedScrollingEnabled(false);

        // Only the first load happens here; setupSwipeRefresh below registers the swipe listener
        // and does not fetch.
        fetchData();
        setupSwipeRefresh();

        return view;
    }

    /**
     * The swipe listener waits 2000 ms, then checks the network; ad settings are fetched again
     * only when the shared objects list is empty, for example after onDestroy has cleared it.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // This redraws the rows already present; new data arrives only when
                        // fetchData's response comes back.
                        mAdapter.notifyDataSetChanged();
                        // The reload runs 2000 ms after the swipe, on a Handler of the main
                        // thread; onDestroy removes it, as requireActivity() inside it would
                        // throw once the fragment is detached.
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {
                                if(Utils.isNetworkAvailable(requireActivity())){
                                    swipeRefreshLayout.setRefreshing(false);
                                    // An empty objects list leads to a full ad reset: the native
                                    // ad list is emptied and quantityAd is set back to 4 before
                                    // the settings are fetched again.
                                    if(MyApplication.getInstance().objects.size()==0) {
                                        MyApplication.getInstance().nativeAdList.clear();
                                        MyApplication.getInstance().quantityAd = 4;
                                        fetchAdId();
                                    }
                                    fetchData();
                                }else {
                                    swipeRefreshLayout.setRefreshing(false);
                                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, 2000);
                    }
                }
        );
    }

    /**
     * Builds the lists that the adapter shows. If native ads are on, the instance is not flagged
     * destroyed and at least one native ad is loaded, MyApplication builds the mixed lists.
     * Otherwise both lists are refilled with the plain items, so the adapter shows products
     * without ads.
     */
    private void makeListMods(){
        if (Constant.isAdmobNativeAd && !MyApplication.getInstance().isDestroyed
                && MyApplication.getInstance().nativeAdList.size() > 0){
            MyApplication.getInstance().makeListItems();
            MyApplication.getInstance().makeListObjects();
            mAdapter.setProductList(MyApplication.getInstance().listItems);
            mAdapter.setObject(MyApplication.getInstance().objects);
            Log.d("INFO","Objects: "+MyApplication.getInstance().objects.size());
        }else{
            // Emptied first, so that a rebuild lists each item once.
            MyApplication.getInstance().objects.clear();
            MyApplication.getInstance().listItems.clear();
            if (!Constant.isAdmobNativeAd){
                MyApplication.getInstance().objects.addAll(MyApplication.getInstance().items);
                MyApplication.getInstance().listItems.addAll(MyApplication.getInstance().items);
                mAdapter.setProductList(MyApplication.getInstance().listItems);
                mAdapter.setObject(MyApplication.getInstance().objects);
            }else {
                // Clearing the flag here lets a later call, from onStop or a refresh, take the ad
                // branch once native ads have loaded.
                MyApplication.getInstance().isDestroyed = false;
                MyApplication.getInstance().objects.addAll(MyApplication.getInstance().items);
                MyApplication.getInstance().listItems.addAll(MyApplication.getInstance().items);
                mAdapter.setProductList(MyApplication.getInstance().listItems);
                mAdapter.setObject(MyApplication.getInstance().objects);
            }
        }

        // This runs on every path, whichever way the lists were built.
        MyApplication.getInstance().additionalLoadAd();
    }

    /**
     * The request carries only a URL, so Volley sends a GET and runs both listeners on the main
     * thread. A successful response replaces the stored items and rebuilds the lists. An error
     * only stops the spinner and keeps the previous list.
     */
    private void fetchData() {
        JsonArrayRequest request = new JsonArrayRequest("https://catalog.example/dddkuygiuo8ipedp89789009//api/api.php?get_recent=21",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A null array shows the failure toast and leaves the stored items as they
                        // were.
                        if (response == null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.failed_fetch_data), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Gson matches each JSON key to the Product field of the same name, for
                        // example "product_name" to product_name; unknown keys are ignored, and
                        // missing ones leave the field null or 0.
                        List<Product> items = new Gson().fromJson(response.toString(), new TypeToken<List<Product>>() {
                        }.getType());

                        // Gson builds an ArrayList for a List target, and this cast relies on
                        // that.
                        MyApplication.getInstance().items = (ArrayList<Product>) items;
                        Log.d("INFO","Items Loaded: "+MyApplication.getInstance().items.size());

                        // The lists are rebuilt before the spinner stops, so the new rows are in
                        // place when it disappears.
                        makeListMods();
                        swipeRefreshLayout.setRefreshing(false);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error in getting json
                Log.e("INFO", "Error: " + error.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The request is queued on the shared queue and handled later, so onCreateView returns
        // before any data arrives.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Each element of the array overwrites the same Constant fields, so when there are several
     * elements the last one wins. A missing key throws JSONException, which ends the loop with the
     * earlier assignments already made. setInter and loadNativeAds still run after that, but not
     * after a network error.
     */
    private void fetchAdId() {
        JsonArrayRequest request = new JsonArrayRequest("https://catalog.example/dddkuygiuo8ipedp89789009//api/api.php?ad_id=21",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                Constant.ad_open_id = object.getString("openad_id");
                                Constant.ad_native_id = object.getString("nativead_id");
                                Constant.ad_inter_id = object.getString("interstital_id");
                                Constant.ad_reward_id = object.getString("rewardad_id");
                                // AppLovin Max ad id
                                Constant.max_ad_native_id = object.getString("fan_nativead_id");
                                Constant.max_ad_inter_id = object.getString("fan_interstital_id");
                                Constant.max_ad_reward_id = object.getString("fan_rewardad_id");
                                // Turn on or turn off ads
                                Constant.isAdmobOpenAd = Boolean.parseBoolean(object.getString("openad"));
                                Constant.isAdmobNativeAd = Boolean.parseBoolean(object.getString("nativead"));
                                Constant.isAdmobInterAd = Boolean.parseBoolean(object.getString("interstitalad"));
                                Constant.isAdmobRewardAd = Boolean.parseBoolean(object.getString("rewardadad"));
                                Constant.isMaxNativeAd = Boolean.parseBoolean(object.getString("fan_nativead"));
                                Constant.isMaxInterAd = Boolean.parseBoolean(object.getString("fan_interstitalad"));
                                Constant.isMaxRewardAd = Boolean.parseBoolean(object.getString("fan_rewardadad"));
                                Constant.turnOtherApp = Boolean.parseBoolean(object.getString("turnOtherApp"));
                                Log.d("INFO","Ad ID Loaded her: "+object.toString()+"String: "+response);
                                Log.d("INFO","Ad ID Loaded her: "+Constant.isMaxInterAd +"String: "+Constant.max_ad_inter_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This also runs for an empty array, in which case Constant keeps its
                        // earlier values.
                        MyApplication.getInstance().setInter();
                        MyApplication.getInstance().loadNativeAds();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error in getting json
                Log.e("INFO", "Error: " + error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Does nothing while Constant.isMaxInterAd is false. Otherwise it creates the ad for the
     * current activity. Its listener starts a new load after the ad is hidden or fails to display,
     * so another one is usually ready for the next tap.
     */
    void loadMaxInterstitial(){
        if (Constant.isMaxInterAd){
            maxInterstitialAd = new MaxInterstitialAd(Constant.max_ad_inter_id, getActivity() );
            MaxAdListener listener = new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {

                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {

                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // Interstitial ad is hidden. Pre-load the next ad
                    maxInterstitialAd.loadAd();
                    Log.d("TAG", "Pre-load the next ad MAX interstitial ad FR.");
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    // Interstitial ad failed to display. Load the next ad
                    maxInterstitialAd.loadAd();
                }
            };
            // The listener is attached before the first loadAd, so it receives the callbacks of
            // that first load too.
            maxInterstitialAd.setListener(listener);
            maxInterstitialAd.loadAd();
        }

    }

    /**
     * Copies the product's fields into extras under these keys and starts the detail activity;
     * showInterMax is called only after startActivity.
     */
    @Override
    public void onContactSelected(Product pro) {
        MyApplication.getInstance().additionalLoadAd();
        Intent intent = new Intent(getActivity(), ActivityProductDetail.class);
        intent.putExtra("product_id",pro.getProduct_id());
        intent.putExtra("item_archive_file", pro.getItem_archive_file());
        intent.putExtra("item_gallery", pro.getItem_gallery());
        intent.putExtra("title",pro.getProduct_name());
        intent.putExtra("image",pro.getProduct_image());
        intent.putExtra("product_description",pro.getProduct_description());
        intent.putExtra("product_status",pro.getProduct_status());
        intent.putExtra("size_archive_file",pro.getSize_archive_file());
        startActivity(intent);
        showInterMax();
    }

    /**
     * Shows the ad only when the flag is on, the ad exists and it reports isReady; otherwise
     * nothing happens, and no load is started here.
     */
    private void showInterMax(){
        if (Constant.isMaxInterAd && maxInterstitialAd != null && maxInterstitialAd.isReady()){
            maxInterstitialAd.showAd();
        }
    }

    /**
     * Sets isDestroyed and empties the shared lists, so the next makeListMods takes the plain
     * branch and the next refresh fetches the ad settings again.
     */
    @Override
    public void onDestroy() {
        MyApplication.getInstance().isDestroyed = true;
        MyApplication.getInstance().nativeAdList.clear();
        MyApplication.getInstance().objects.clear();
        MyApplication.getInstance().listItems.clear();
        handler.removeCallbacksAndMessages(null);
        if (maxInterstitialAd != null){
            maxInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Equal sizes mean no ads have been mixed into objects yet; if native ads are loaded by
        // now, the list is rebuilt with them.
        if (MyApplication.getInstance().objects.size()==MyApplication.getInstance().items.size() && MyApplication.getInstance().nativeAdList.size()>0){
            // For example, with 10 items, 10 objects and 2 native ads loaded, the list is rebuilt
            // here; with no native ads loaded this step is skipped.
            makeListMods();
            Log.d("INFO","ListMods reloaded");
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
