/*
 * Lists paid tools and sells them through Google Play Billing. Each onResume builds a new
 * BillingClient. Once setup succeeds, product details are queried for the tool SKUs, prices are
 * copied into each tool's IAP data, and owned purchases are then queried to mark the bought tools.
 * Tapping a locked tool opens a purchase dialog that either previews the tool or starts the
 * billing flow, recording the tapped row in pendingPosition; onPurchasesUpdated receives the
 * result and acknowledges a matching purchase. Both the purchase query and a successful
 * acknowledgement post a delayed message to UiHandler, which refreshes the list so prices and lock
 * icons are redrawn.
 */
package com.norritec.toolbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.ee.lcdtool.Activity_lcdtool;
import com.norritec.inapp.IAPData;
import com.norritec.lcm_custom.Activity_lcm_custom_main;
import com.norritec.misc.Logout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import dialog.PurchaseDialog;
import app.avr.settings.ResultListener;
import app.iap.ProductCatalog;
import app.iap.ProductListUpdater;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.DialogUtil;
import app.util.NetworkUtil;

public class Activity_toolbox extends BaseActivity implements PurchasesUpdatedListener {
    Myapp app;
    Context context = this;
    String logTag = "studio";
    ListView listView;
    ToolItemAdapter adapter;
    ArrayList<ToolItemData> toolItems = new ArrayList<ToolItemData>();

    /**
     * These ids follow the order in which addToolItems adds the tools, so they also equal the row
     * positions.
     */
    final int lcdToolId = 0;
    final int lcmToolId = 1;

    /**
     * Latest list returned by queryOwnedPurchases.
     */
    List purchases;
    private BillingClient billingClient; //the google play billing client, created in onResume
    /**
     * Stays empty until a product query returns OK with at least one entry; launchPurchaseFlow
     * stops early while it is empty.
     */
    List<ProductDetails> productDetailsList = new ArrayList<>();
    int pendingPosition = -1;   // index in toolItems currently being purchased (set before launchBillingFlow).
    /**
     * Receives the delayed refresh messages posted from the billing callbacks.
     */
    UiHandler handler;

    /**
     * Only an OK result with a non-null list is handled, so cancelled or failed flows leave the
     * tools unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int response_code = billingResult.getResponseCode();
        if (response_code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase p = purchases.get(i);
                acknowledgePurchase(p);
            }
        }
    }


    /**
     * A bought tool opens at once. Otherwise the dialog's buySelected flag, read when the dialog
     * reports its result, chooses between the billing flow and a preview of the tool.
     */
    public void showBuyDialog(final int position) {
        final IAPData iapdata = toolItems.get(position).iapData;


        if (iapdata.purchased) { //already bought, no need to ask
            openTool(position);
        } else {
            final PurchaseDialog dialog = new PurchaseDialog();
            dialog.setup(context, this, iapdata.description, "Buy");
            dialog.setListener(new ResultListener() {
                @Override
                public void onResult(String this_url, int i) {
                    Log.v("avr", "onDialogOK:" + this_url + ", code=" + i);
                    Log.v("avr", "Preview / buy : " + (dialog.buySelected ? "buy" : "preview"));
                    if (dialog.buySelected) {
                        launchPurchaseFlow(position);
                    } else {
                        openTool(position);
                    }
                }
            });
            dialog.show();
        }
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        app = (Myapp) this.getApplication();
        if (!app.isAdsEnabled()) {    //if no Ad, hide the AD linear layout
            LinearLayout ll_banner = (LinearLayout) findViewById(R.id.ll_banner);
            ll_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume, so every return to the activity replaces billingClient with a new
     * connection. Prices are queried only when setup reports OK, and a disconnect does nothing.
     */
    public void startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductPrices();
                }
            }
        });
    }

    // Step 2 — launch the purchase flow
    public void launchPurchaseFlow(int position) {
        // check connectivity
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.NO_INTERNET));
            return;
        }

        // Rejects positions outside toolItems before pendingPosition is changed.
        if (position < 0 || position >= toolItems.size()) return;

        // Set before the details lookup so that acknowledgePurchase can check the returned SKU
        // against the tapped row.
        pendingPosition = position;
        String sku = toolItems.get(position).iapData.sku;
        ProductDetails productDetails = ToolItemData.findProductDetails(sku, productDetailsList);
        if (productDetails == null) return; // product details not loaded yet
        productDetails.getProductId();

        ImmutableList productDetailsParams = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams
                        .newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParams)
                .build();
        billingClient.launchBillingFlow(this, billingFlowParams); //result arrives in onPurchasesUpdated
    }

    /**
     * The add order fixes the rows: the graphics LCD tool is row 0 and the LCM icon tool is row 1.
     * Both start unpurchased with an empty price and, through the ToolItemData constructor,
     * locked.
     */
    public void addToolItems() {
        IAPData iapdata_lcdtool = new IAPData(getString(R.string.graphics_lcd_tool), app.getSkus()[2], "Thank you for buying graphics LCD tool", false);
        toolItems.add(new ToolItemData(lcdToolId, R.drawable.icon_lcdtool, getString(R.string.graphics_lcd_tool), iapdata_lcdtool, Activity_lcdtool.class));

        IAPData iapdata_lcm = new IAPData(getString(R.string.lcm_custom_icon_tool), app.getSkus()[1], "Thank you for buying LCM custom icon tool", false);
        toolItems.add(new ToolItemData(lcmToolId, R.drawable.icon_lcm_custom, getString(R.string.lcm_custom_icon_tool), iapdata_lcm, Activity_lcm_custom_main.class));

    }

    /**
     * Locked items go through the buy dialog. Unlocked items start their activity directly,
     * without the IAPData extra.
     */
    public void onToolClicked(int position) {
        ToolItemData item = toolItems.get(position);
        if (item.locked) {
            showBuyDialog(position);
        } else {
            Intent intent = new Intent(context, item.activityClass);
            startActivity(intent);

        }
    }

    /**
     * Starts the tool's activity with its IAPData attached as the parcelable extra "IAPData".
     */
    public void openTool(int pos) {
        ToolItemData item = toolItems.get(pos);
        IAPData iapData = toolItems.get(pos).iapData;

        Bundle b = new Bundle();
        b.putParcelable("IAPData", iapData);
        Intent intent = new Intent(context, item.activityClass);
        intent.putExtras(b);
        startActivity(intent);
    }

    // Step 3 — acknowledge the purchase (after purchase submitted)
    public void acknowledgePurchase(Purchase purchase) {
        List<String> product_ids = purchase.getProducts();
        if (product_ids.size() == 0) return;

        String sku = product_ids.get(0);
        if (pendingPosition < 0 || pendingPosition >= toolItems.size()) return;
        if (!toolItems.get(pendingPosition).iapData.sku.equals(sku)) return;
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        if (purchase.isAcknowledged()) return;

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int response_code = billingResult.getResponseCode();
                if (response_code == BillingClient.BillingResponseCode.OK) {
                    // Reads pendingPosition when the response arrives and marks that row bought;
                    // the delayed message then redraws the list with the unlock icon.
                    toolItems.get(pendingPosition).iapData.purchased = true;

                    Message msg = new Message();
                    msg.arg2 = 1000;
                    handler.sendMessageDelayed(msg, 500);
                }
            }

        });
    }

    /**
     * Runs after prices are applied. It marks owned tools, passes the purchases and the product
     * catalog to ProductListUpdater, logs each tool's status and schedules a list refresh 500 ms
     * later.
     */
    public void queryOwnedPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build();

        billingClient.queryPurchasesAsync(
                params,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult,
                            List<Purchase> retrievedPurchases) {
                        purchases = retrievedPurchases;
                        ToolItemData.markPurchased(toolItems, purchases);

                        ArrayList products = ProductCatalog.getProductList();
                        ProductListUpdater.update(app, products, purchases);

                        for (int i = 0; i < toolItems.size(); i++) {
                            ToolItemData item = toolItems.get(i);
                            if (item.iapData == null) continue;
                            if (item.iapData.sku.length() == 0) continue;

                            String string = "load_existing_purchase sku=" + item.iapData.sku + ", " + (item.iapData.purchased ? "buy" : "NOT buy");
                            Log.d(logTag, string);
                        }

                        // arg2 of 1000 is the only code that UiHandler acts on.
                        Message msg = new Message();
                        msg.arg2 = 1000;
                        handler.sendMessageDelayed(msg, 500);
                        Log.d(logTag, "onQueryPurchasesResponse: send_msg");
                    }
                });
    }

    //if async_update_listview, do notify data change event at the adapter
    public void refreshListView(Message msg) {
        Log.d(logTag, "onAsync_update_listview: ");
        adapter.notifyDataSetChanged();
    }

    //+++++++++++++++++++++++++++ step 1
    public void queryProductPrices() {
        if (billingClient.isReady()) {
            ArrayList<QueryProductDetailsParams.Product> productList;
            Log.d(logTag, "query_product_price: ready");
            productList = ToolItemData.buildProductQueryList(toolItems);

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList_in) {
                            int response_code = billingResult.getResponseCode();
                            if (response_code == BillingClient.BillingResponseCode.OK && !productDetailsList_in.isEmpty()) {
                                productDetailsList = productDetailsList_in;
                                for (int i = 0; i < productDetailsList.size(); i++) {
                                    ProductDetails pd = (ProductDetails) productDetailsList.get(i);
                                    ProductDetails.OneTimePurchaseOfferDetails pricingDetails = pd.getOneTimePurchaseOfferDetails();

                                    String gpsn = pd.getProductId();
                                    String price = pricingDetails.getFormattedPrice();

                                    Log.d(logTag, "sku=" + gpsn + ", price=" + price);
                                }
                                ToolItemData.applyPrices(productDetailsList, toolItems);
                                queryOwnedPurchases();
                            }
                        }
                    }
            );
        } else {
            // Reached when the client has not finished connecting.
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logout.e(logTag, "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbox);

        app = (Myapp) context.getApplicationContext();
        initViews();
        this.setTitle(R.string.tools);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.tools);
        ActivityHelper.setup(this);
        // Created on the UI thread in onCreate, so Handler's no-argument constructor binds it to
        // the main looper, and list refreshes run there.
        handler = new UiHandler(this);

        addToolItems();
        adapter = new ToolItemAdapter(context, toolItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onToolClicked(position);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reconnects billing, which reloads prices and owned purchases.
        startBillingConnection();
    }

    /**
     * Holds the activity through a WeakReference so that queued delayed messages do not keep it
     * strongly reachable. Only messages with arg2 == 1000 trigger a refresh.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<Activity_toolbox> activityRef;

        public UiHandler(Activity_toolbox activity) {
            activityRef = new WeakReference<Activity_toolbox>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            Activity_toolbox activity = activityRef.get();
            if (msg.arg2 == 1000) {
                activity.refreshListView(msg);
            }
        }
    }
}
