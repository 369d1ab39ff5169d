/*
 * Runs an in-app purchase screen on the Play Billing library. onCreate fills demoItems from the
 * application's SKUs and titles and shows them in a list. Each resume builds a billing client;
 * once setup succeeds, queryProductPrice fetches product details, stores them in skuDetails and
 * applies prices, then queryInAppPurchases applies owned purchases. That step posts a message
 * that, half a second later, refreshes the list and hands demoItems to the application. Tapping a
 * row launches the purchase flow for that row's SKU, and the result arrives in onPurchasesUpdated,
 * where a matching completed purchase is acknowledged and marked bought.
 */
package com.norritec.act_inapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.google.common.collect.ImmutableList;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import inapplist.InAppListAdapter;
import app.iap.ProductCatalog;
import app.iap.ProductListUpdater;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.DialogUtil;
import app.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Activity_inapp extends BaseActivity implements PurchasesUpdatedListener  {
    Myapp app;
    Context context = this;
    TextView versionText;
    ListView listView;
    InAppListAdapter adapter;
    ActivityHandler handler;
    /**
     * Rows shown by the adapter. This same list is updated in place by prices, purchases and
     * acknowledgements, and is then handed to the application.
     */
    ArrayList<DemoData> demoItems = new ArrayList<>();

    /**
     * Replaced with a new client on each connectBillingClient call.
     */
    private BillingClient billingClient;
    /**
     * Stays null until a product details query succeeds with a non-empty list; launchPurchase
     * treats null as not ready yet.
     */
    List<ProductDetails> skuDetails;
    /**
     * Latest owned purchases reported by queryInAppPurchases.
     */
    List<Purchase> purchases;

    /**
     * Set by launchPurchase and read when a purchase result comes back, to decide which row the
     * purchase belongs to and which row to mark bought.
     */
    int selectedIndex = -1;// the index of the selected row


    /**
     * Delivers list refreshes on the thread that created it, which is the one running onCreate.
     * Messages tagged arg2 == 1000 call updateListView, and all others are ignored.
     */
    private static class ActivityHandler extends Handler {
        /**
         * Held weakly so that a queued message does not on its own keep the activity reachable.
         */
        private final WeakReference mActivity;

        public ActivityHandler(Activity_inapp activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.arg2 == 1000) //update_listview
                {
                    Activity_inapp enterCameraActivity = (Activity_inapp) mActivity.get();
                    enterCameraActivity.updateListView(msg);
                }

            }
        }
    }


    /**
     * Each new row starts visible and takes its title from the IAPData it wraps.
     */
    public void addDemoItem(int catalog, IAPData data) {
        DemoData dt = new DemoData();
        dt.iapData = data;
        dt.title = data.title;

        dt.visible = true;
        demoItems.add(dt);
    }

    /**
     * SKUS and TITLES are read as parallel arrays: row i gets TITLES[i] and SKUS[i], so TITLES
     * needs at least as many entries as SKUS. Every row starts as not purchased until a purchase
     * query says otherwise.
     */
    public void populateDemoItems() {
        String[] SKUS = app.getSkus();
        String[] TITLES = app.getSkuTitles(context);

        for (int i = 0; i < SKUS.length; i++) {
            addDemoItem(0, new IAPData(TITLES[i], SKUS[i], getString(R.string.thanks_for_buying), false));
        }

    }

    public void initViews() {
        versionText = findViewById(R.id.tv_appver);
        listView = findViewById(R.id.lv);
    }

    public void connectBillingClient() {

        // Establish connection to billing client
        //check billing client setup connection
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup starts the price query. On a failed setup or a
                // disconnect, nothing is retried here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductPrice();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * index is the tapped row. It is remembered before any check so that a later purchase result
     * can be matched to it.
     */
    public void launchPurchase(int index) {
        selectedIndex = index;
        String sku_id = demoItems.get(index).iapData.sku;

        if (!NetworkUtil.isNetworkAvailable(context)) {
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.NO_INTERNET));
            return;
        }


        // With no product details yet, the tap only restarts the connection and a purchase query,
        // then returns. The user has to tap again once the details have arrived.
        if (skuDetails == null) {
            connectBillingClient();
            queryInAppPurchases();
            return;
        }

        // DemoData.findProduct is given the row's SKU and the details list from the last
        // successful query.
        ProductDetails skuDetail = DemoData.findProduct(sku_id, skuDetails);
        skuDetail.getProductId();

        ImmutableList productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(skuDetail)
                        .build()
        );


        // Launch Purchase Flow
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // The outcome is not returned here; it arrives later in onPurchasesUpdated.
        billingClient.launchBillingFlow(this, billingFlowParams);

    }

    /**
     * Only the first product id of the purchase is examined. The purchase is acted on only when
     * that id matches the SKU of the row last tapped, it is in the PURCHASED state (a pending
     * purchase is left alone) and it has not been acknowledged yet.
     */
    public void handlePurchase(Purchase purchase) {
        List<String> products = purchase.getProducts();
        String purchaseProduct = "";
        if (products.size() == 0)
            return;
        purchaseProduct = products.get(0);


        if((selectedIndex>=0) &&(selectedIndex<demoItems.size()))
        {
            if(demoItems.get(selectedIndex).iapData.sku.equals(purchaseProduct)) // reply from launchPurchase
            {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {     // acknowledge only once

                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        // Acknowledgement runs asynchronously. On OK, the row at selectedIndex,
                        // read when the reply arrives, is marked bought and a refresh message is
                        // queued 500 ms later.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    //acknowledged the payment
                                    demoItems.get(selectedIndex).iapData.purchased=true;

                                    Message msg = new Message();
                                    msg.arg2 = 1000;    //define meaning, update_listview
                                    handler.sendMessageDelayed(msg, 500);
                                    Log.d("avr", "onQueryPurchasesResponse: send_msg");
                                }
                            }
                        });
                    }
                }

            }
        }


    }

    public void selectItem(int index) {
        launchPurchase(index);

    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (int i=0;i<purchases.size();i++) {
                Purchase purchase=purchases.get(i);
                handlePurchase(purchase);
            }
        }
    }


    /**
     * Asks for owned one-time products of the "inapp" type. The reply updates the purchased flags
     * in demoItems and the application's product list, logs each row that has a SKU, then queues
     * the delayed list refresh.
     */
    public void queryInAppPurchases() {

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp") //inapp or subscription
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        purchases=list;
                        DemoData.applyPurchases(demoItems, purchases);
                        ArrayList catalogs = ProductCatalog.getProductList();
                        ProductListUpdater.update(app, catalogs, purchases);

                        for (int i = 0; i < demoItems.size(); i++) {
                            DemoData d1 = demoItems.get(i);
                            if (d1.iapData == null) continue;
                            if (d1.iapData.sku.length() == 0) continue;
                            Log.d("avr", "load_existing_purchase sku=" + d1.iapData.sku + ", " + ((d1.iapData.purchased == true) ? "buy" : "NOT buy"));
                        }

                        // The refresh runs through ActivityHandler 500 ms later, tagged by arg2 ==
                        // 1000.
                        Message msg = new Message();
                        msg.arg2 = 1000;    //define meaning, update_listview
                        handler.sendMessageDelayed(msg, 500);
                        Log.d("avr", "onQueryPurchasesResponse: send_msg");
                    }
                }
        );
    }

    /**
     * Runs from ActivityHandler. The adapter re-reads demoItems, and the same list is handed to
     * the application through setDemoData.
     */
    public void updateListView(Message msg) {
        Log.d("avr", "onAsync_update_listview: ");

        adapter.notifyDataSetChanged();
        app = ((Myapp) getApplication());
        app.setDemoData(demoItems);
    }

    /**
     * Restoring needs no separate query: connecting again runs the whole price and purchase query
     * chain, which re-applies owned purchases to the rows.
     */
    public void restorePurchases() {
        // sync user's purchases

        if (!NetworkUtil.isNetworkAvailable(context)) {
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.NO_INTERNET));
            return;
        }

        connectBillingClient();


    }

    /**
     * Works on a local copy of the field, so the client that is checked for readiness is the same
     * one that is queried. A client that is not ready gets a toast and no query.
     */
    public void queryProductPrice() {
        BillingClient ready_billingClient = billingClient;

        if (ready_billingClient.isReady()) {
            Log.d("avr", "query_product_price: ready");
        } else {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
            return;
        }

        //filter
        ArrayList<QueryProductDetailsParams.Product> productList = DemoData.buildProductList(demoItems);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();


        // Query Sku details
        ready_billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // A failed query or an empty result leaves skuDetails as it was, so
                        // purchases stay blocked if no query has succeeded yet.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                            return;
                        }

                        skuDetails = productDetailsList;

                        //log
                        for(int i=0;i<skuDetails.size();i++)
                        {
                            ProductDetails productDetails=skuDetails.get(i);
                            ProductDetails.OneTimePurchaseOfferDetails offers=productDetails.getOneTimePurchaseOfferDetails();
                            Log.d("avr", "sku="+productDetails.getProductId()+", price="+offers.getFormattedPrice());
                        }

                        // Prices are copied into the rows before the purchase query, which ends
                        // with the list refresh that shows them.
                        DemoData.applyPrices(skuDetails, demoItems);

                        queryInAppPurchases();      // also update_listview()
                    }
                }
        );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp);
        initViews();
        setTitle(getString(R.string.inapp));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.inapp);
        ActivityHelper.setup(this);
        app = (Myapp) getApplication();


        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("get version", e.getMessage());
        }
        versionText.setText(getString(R.string.app_name) + " v" + version);

        // Must exist before any billing reply can post a message; the first connection is made in
        // onResume, which comes after onCreate.
        handler = new ActivityHandler(this);

        // Rows must be filled before the adapter takes the list.
        populateDemoItems();
        adapter = new InAppListAdapter(context, demoItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row tap starts buying that row's SKU.
                selectItem(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inapp_restore, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_restore) {
            // Consumes the menu event; other items go to the base class.
            restorePurchases();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        //connect billing_shoping system
        connectBillingClient();
    }
}
