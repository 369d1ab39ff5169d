/*
 * Main hub screen of the AVR tutorial app. It opens the feature screens, backs up and restores the
 * project database, and runs a Play Billing flow that marks in-app items as purchased. onCreate
 * builds the local purchase list. Each onResume seeds the databases and opens a billing
 * connection, which chains a product-details query, then a purchases query, then a delayed message
 * to ActivityHandler that publishes the list on the application object. Restore goes through a
 * confirm dialog, a content picker, a copy into the share directory and DbFileManager; backup
 * writes into the share directory and then shares the file. Several launch buttons first run an
 * ErrorReporter check about one time in three and show a dialog instead of the screen when it
 * reports an error.
 */
package com.norritec.atmega_tutoriallite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.fenmevel.CmosDb;
import app.fenmevel.DbFileManager;
import app.fenmevel.IconDb;
import app.fenmevel.TtlDb;
import app.avr.settings.ResultListener;
import app.dialog.MessageDialog;
import app.iap.ProductCatalog;
import app.iap.ProductListUpdater;
import app.promo.AppPromotion;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.ui2.FilenameDialog;
import app.ui2.WhatsNewPrefs;
import app.util.ActivityHelper;
import app.util.DialogUtil;
import app.util.ErrorCodes;
import app.util.ErrorInfo;
import app.util.ErrorMailer;
import app.util.ErrorReporter;
import app.util.FileUtil;
import app.util.NetworkUtil;
import app.util.PermissionHelper;
import app.util.StorageUtils;
import app.util.UriHelper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norritec.about.Activity_about;
import com.norritec.act_preferences.Activity_preferences;
import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.datasheet.Activity_datasheet;
import com.norritec.db.Mega16Database;
import com.norritec.demo.Activity_demo;
import com.norritec.faq.Activity_faq;
import com.norritec.fm.fileManager_activity;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import com.norritec.misc.Logout;
import com.norritec.open_project.Activity_open_project;
import com.norritec.resource.Activity_resource;
import com.norritec.toolbox.Activity_toolbox;
import com.norritec.tutorial.Activity_tutorial;
import com.norritec.whatsnew.Activity_whatsnew;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for the main menu; it is its own click listener for the preference button and its own
 * PurchasesUpdatedListener for the billing client it builds in startBilling.
 */
@SuppressLint("StaticFieldLeak")
public class MainActivity_level2 extends BaseActivity implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Points at the activity itself; every dialog, intent and helper call in this class uses it as
     * the Context.
     */
    Context context = this;

    /**
     * Reads and stores which what's-new entries the user has seen; created in onCreate before
     * showWhatsNewDialog reads it.
     */
    WhatsNewPrefs whatsNewHelper;
    String logTag = "avr";
    /**
     * Request codes matched in the onActivityResult switch; requestPermission is matched in
     * onRequestPermissionsResult instead.
     */
    final int requestFileOpen = 1000;
    final int requestDbRestore = 1001;
    final int requestFinish = 1002;
    final int requestGetContent = 1003;
    final int requestPreference = 1004;
    final int requestPermission = 2000;


    ImageButton prefButton;
    /**
     * Seeded from the clock in onCreate; its nextInt(3) draws decide when the ErrorReporter gate
     * runs.
     */
    Random random;
    Myapp app;

    boolean loadedFlag;

    int pendingCount = 0;
    /**
     * Static, and reassigned in every onCreate, so the timer task of whichever instance runs last
     * posts to the handler of the newest instance.
     */
    static Handler handler;
    int maxItems = 10;
    /**
     * Set to true by the handler on the first tick; from then on refreshTask posts nothing, though
     * the Timer keeps firing until onDestroy cancels it.
     */
    boolean timedOut = false;
    Timer timer=null;
    final int tickMessage=1;


    /**
     * One DemoData per SKU, in the order app.getSkus() returns them; selectedIndex and the billing
     * callbacks index into this list.
     */
    ArrayList<DemoData> purchaseItems = new ArrayList<>();  // store local iap data
    /**
     * ProductDetails list from the last successful product query, later passed to
     * DemoData.applyPrices.
     */
    List skuDetails;        // query from google server
    /**
     * Purchase list from the last queryPurchasesAsync response.
     */
    List purchases;         // find purchases
    /**
     * Index into purchaseItems; -1 means no item, and handlePurchase acknowledges a purchase only
     * when this index is in range and its SKU matches.
     */
    int selectedIndex = -1;

    /**
     * Replaced by a new client on every startBilling call, which runs on every onResume.
     */
    private BillingClient billingClient;
    /**
     * Created on the main thread in onCreate, so messages sent through it from billing callbacks
     * run updateListView on the main looper.
     */
    MainActivity_level2.ActivityHandler handlerInUi;

    // ui showing message item
    private static class ActivityHandler extends Handler {
        /**
         * Weak reference, so a queued delayed message does not keep the activity strongly
         * reachable through the handler.
         */
        private final WeakReference activityRef;

        public ActivityHandler(MainActivity_level2 activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg2 == 1000 marks the refresh messages sent after the purchase query and after an
            // acknowledgement; any other message is ignored.
            if ((msg != null) && (msg.arg2 == 1000)) {
                ((MainActivity_level2) activityRef.get()).updateListView(msg);
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it reaches the UI only by posting to the static handler,
     * and only once the application reports its popup ready.
     */
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {

            if (timedOut == false) {
                //  check if the popup is ready
                if (app.isPopupReady() == false)
                    return;

                //send message to update ui elements
                handler.sendEmptyMessage(tickMessage);
            }
        }
    };

    /**
     * Lifecycle order matters here: app is assigned before setupStartup reads it, handlerInUi and
     * purchaseItems are ready before onResume starts billing, and the timer is scheduled before
     * handler is assigned.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logout.e(logTag, "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity_level2);
        // Seeding with the current time gives a different sequence of 0..2 draws on each launch.
        random = new Random(System.currentTimeMillis());
        app = (Myapp) getApplicationContext();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);

        ActivityHelper.setup(this);
        setupStartup();
        initViews();

        // storage location initialization
        app.setStoredPath(Myapp.resolveFilesPath(context));

        Log.v("avr", "SDCard path = " + app.getBaseDir());
        Log.v("avr", "Private folder = " + Myapp.resolveFilesPath(context));
        Log.v("avr", "Project folder = " + app.getStoredPath());

        whatsNewHelper = new WhatsNewPrefs(context);
        // The dialog appears only when WhatsNewPrefs reports unseen entries.
        if (whatsNewHelper.hasUnseen()) {
            showWhatsNewDialog();
        }

        // start the timeout timer
        timer=new Timer();
        timedOut=false;
        loadedFlag = false;

        // The first run comes after 1000 ms and then every 1000 ms; handler, which the task uses,
        // is assigned just below while onCreate is still on the main thread.
        timer.scheduleAtFixedRate(refreshTask, 1000,1000);

        // define handler
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int i = msg.what;

                // Only tickMessage is acted on: the first one sets timedOut so the task stops
                // posting; other what values fall through with no effect.
                if (i==tickMessage)
                {
                    timedOut = true;
                    onBackupComplete();
                    return;
                }

            }
        };

        // internal beta build check
        if (app.hasFullAccess() == true) {
            // The first button finishes the activity; the second sends an email report through
            // sendErrorReport, which also finishes it.
            MessageDialog dlg = new MessageDialog();
            dlg.init(context, this, "Message", "Internal beta app. Error code : 9527 !", "OK", "Email", R.drawable.ic_launcher);
            dlg.show();
            dlg.setListener(new ResultListener() {
                @Override
                public void onResult(String strInput, int id) {
                    if (id == MessageDialog.FIRST_BUTTON_RESULT) {
                        finish();
                    }
                    if (id == MessageDialog.SECOND_BUTTON_RESULT) {
                        sendErrorReport();
                    }
                }
            });
        }

        app.isAdCoverEnabled();
        // Must exist before any billing callback; those start from onResume, which runs after
        // onCreate returns.
        handlerInUi = new MainActivity_level2.ActivityHandler(this);

        // Filled here so that queryProductPrice, reached from onResume, can build its product list
        // from these items.
        loadPurchaseItems();
    }

    // build the local in-app item list
    public void loadPurchaseItems() {
        String[] skus = app.getSkus();
        String[] skuTitles = app.getSkuTitles(context);

        for (int i = 0; i < skus.length; i++) {
            String title = skuTitles[i];
            String sku = skus[i];

            addIapItem(0, new IAPData(title, sku, getString(R.string.thanks_for_buying), false));
        }
    }

    /**
     * Wraps the IAPData in a visible DemoData whose title is copied from it, and appends the item
     * to purchaseItems.
     */
    public void addIapItem(int resId, IAPData iapData) {
        DemoData item = new DemoData();
        item.iapData = iapData;
        item.title = iapData.title;
        item.visible = true;
        purchaseItems.add(item);
    }

    /**
     * Emails the app info with the error-code subject, then finishes the activity whatever the
     * mail step does.
     */
    public void sendErrorReport() {
        final String email[] = {"developer@mail.example"};

        FileUtil.sendEmail(context, email, FileUtil.getAppInfo(context), "Error code : 9527 !");
        finish();
    }


    /**
     * Dispatches results by request code. requestFileOpen restores from the returned path.
     * requestDbRestore, which pickDatabaseFile uses, only shares the chosen file through
     * openDatabase. requestGetContent imports the picked URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String szPath;

        switch (requestCode) {
            case requestFileOpen:
                if (resultCode == Activity.RESULT_OK) {
                    szPath = data.getStringExtra("FILENAME");
                    // A missing FILENAME extra is turned into an empty string, so the length check
                    // below skips it without a null check.
                    if (szPath == null) {
                        szPath = "";
                    }
                    if (szPath.length() != 0) {
                        restoreDatabaseFile(szPath);
                    }
                }
                break;

            case requestDbRestore:
                if (resultCode == Activity.RESULT_OK) {
                    szPath = data.getStringExtra("FILENAME");
                    if (szPath == null) {
                        szPath = "";
                    }
                    if (szPath.length() != 0) {
                        openDatabase(szPath);
                    }
                }
                break;
            case requestFinish:
                finish();
                break;
            case requestGetContent:
                // Only a non-null result Intent proceeds; its data URI string is passed to
                // importDatabase.
                if (data == null) {
                    break;
                }
                String sPath = data.getDataString();
                Log.v("avr", "path=" + sPath);
                importDatabase(sPath);
                break;

            // Returning from preferences finishes this activity and relaunches its own intent, so
            // changed settings take effect through a fresh onCreate.
            case requestPreference:
                Log.d(logTag, "onActivityResult: ACTIVITY_PREFERENCE_ID: restart");
                finish();
                startActivity(getIntent());
                break;

            default:
                break;
        }
    }

    /**
     * Copies the content at the URI into the share directory under a name ending in .db, then
     * restores the database from that copy. For example, a picked file named "backup" is copied to
     * share dir + "/backup.db", while "prj.db" keeps its name.
     */
    public void importDatabase(String sPath) {
        // An empty URI string ends the import before parsing.
        if (sPath.length() == 0) return;

        Uri uri = Uri.parse(sPath);

        String sFilePath = "";
        String sFilename = "";
        String sBaseDir = "";

        String filename = UriHelper.getFileName(context, uri);
        // getName drops any directory part of the reported name, so "a/b.db" becomes "b.db" and
        // the copy stays directly inside the share directory.
        filename = new File(filename).getName();

        if (filename.endsWith(".db") == true) {
            sFilename = filename;
        } else {
            sFilename = filename + ".db";
        }
        sBaseDir = app.getShareDir();

        sFilePath = sBaseDir + "/" + sFilename;

        Message msg = FileUtil.copyUriToFile(context, uri, sFilePath);
        // arg1 of 0 is treated as a failed copy; an error message is shown and the restore is
        // skipped.
        if (msg.arg1 == 0) {
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.err_in_loading_db));
            return;
        }

        restoreDatabaseFile(sFilePath);

    }

    /**
     * Menu entry for restore; it only starts the confirmation step.
     */
    public void restoreDatabase() {
        confirmRestore();
    }

    public void onBackupComplete() {

    }

    /**
     * YES dismisses the dialog and opens the system content picker; NO only dismisses it. The
     * picked file returns through requestGetContent.
     */
    public void confirmRestore() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.DATABASE_RESTORE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DATABASE_RESTORE_ASK))
                .setPositiveButton(context.getResources().getString(R.string.YES),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                launchFilePicker();
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.NO),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                .setCancelable(true)
                .show();
    }

    /**
     * Accepts any MIME type; the result comes back to onActivityResult as requestGetContent, and
     * from there goes to importDatabase.
     */
    public void launchFilePicker() {
        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        startActivityForResult(chooseFile, requestGetContent);
    }

    /**
     * Asks for a file name, with atmega16_prj.db as the default. On OK with a non-empty name it
     * makes sure the name ends in .db, backs the database up into the share directory, and then
     * shares that file. For example, "mine" becomes share dir + "/mine.db".
     */
    public void showBackupDialog() {
        String szDefName;
        szDefName = "atmega16_prj.db";
        final FilenameDialog filenameDialog = new FilenameDialog();
        filenameDialog.init(context, this,
                getString(R.string.DATABASE_BACKUP),
                szDefName);
        filenameDialog.show();

        filenameDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String strInput, int id) {
                if (id == FilenameDialog.OK_RESULT) {
                    String filename = filenameDialog.getFilename();
                    // An empty name ends the callback without writing any backup.
                    if (filename.length() == 0)
                        return;
                    String sFilename, sBaseDir, sFilePath;

                    if (filename.endsWith(".db") == true) {
                        sFilename = filename;
                    } else {
                        sFilename = filename + ".db";
                    }
                    sBaseDir = app.getShareDir();
                    sFilePath = sBaseDir + "/" + sFilename;

                    DbFileManager.backupMega16Database(context, sFilePath);
                    Log.d(logTag, "onDialogOK: done backup db");
                    FileUtil.shareFile(context, sFilePath);
                }
            }
        });
    }

    /**
     * Menu entry for backup; it starts the file-name dialog.
     */
    public void backupDatabase() {
        showBackupDialog();
    }

    /**
     * Opens the in-app file manager in open mode, starting at the share directory, and copies the
     * application's ad settings into its bundle. The chosen path returns as requestDbRestore and
     * is handed to openDatabase.
     */
    public void pickDatabaseFile() {
        Intent intent = new Intent(context, fileManager_activity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", fileManager_activity.TYPE_OPEN);
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", getString(R.string.SELECT_A_FILE));
        bundle.putString("DEF_FILE_OR_PATH", app.getShareDir());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "AVR_Tutorial");

        Myapp myapp = (Myapp) context.getApplicationContext();
        myapp.ads.saveToBundle(bundle);

        intent.putExtras(bundle);

        startActivityForResult(intent, requestDbRestore);
    }

    /**
     * A return value of 0 from DbFileManager counts as success; any other value shows the restore
     * error message under the same dialog title.
     */
    public void restoreDatabaseFile(String sFilePath) {
        String sMsg;

        Log.v("avr", "db path = " + sFilePath);
        int ret = DbFileManager.restoreMega16Database(context, sFilePath);
        if (ret == 0) {
            sMsg = getString(R.string.DATABASE_RESTORE_COMPLETE);
            DialogUtil.showMessage(context, getString(R.string.DATABASE_RESTORE), sMsg);
        } else {
            sMsg = getString(R.string.DATABASE_RESTORE_ERROR);
            DialogUtil.showMessage(context, getString(R.string.DATABASE_RESTORE), sMsg);
        }

    }

    /**
     * Billing client callback for new purchase results; only an OK response with a non-null list
     * is processed, one handlePurchase call per Purchase.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List list) {
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (list != null)) {
            for (int i = 0; i < list.size(); i++) {
                handlePurchase((Purchase) list.get(i));
            }
        }
    }

    /**
     * Opens the app preferences (onDestroy commits them) and, when NetworkUtil says so, shows the
     * rate prompt. OK opens the rating flow; LATER postpones the prompt. It then asks the media
     * scanner to index the config file and logs screen metrics.
     */
    private void setupStartup() {
        app.openPreferences(context, this);

        if (NetworkUtil.shouldShowRateDialog(context) == true) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.RATE_DESC))
                    .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            AppPromotion.rateApp(context);
                        }
                    })
                    .setNegativeButton(getString(R.string.LATER), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            NetworkUtil.postponeRateDialog(context);
                        }
                    }).setCancelable(true).show();

        }

        // sync
        String szPath1 = Environment.getExternalStorageDirectory().toString();
        // Path of config.txt inside the AVR_Tutorial folder on external storage, passed to the
        // media scanner below.
        String szPath2 = Environment.getExternalStorageDirectory().toString() + "/AVR_Tutorial/config.txt";

        StorageUtils.scanMediaFile(context, szPath2);
        StorageUtils.scanMediaFile(context, szPath2);

        // screen info
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        float dpi = dm.density;
        Log.v(logTag, "screen density = " + dpi);

        // method 2
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Logging only: densities outside the listed buckets log nothing.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Log.v(logTag, "density low");
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                Log.v(logTag, "density mid");
                break;

            case DisplayMetrics.DENSITY_HIGH:
                Log.v(logTag, "density high");
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                Log.v(logTag, "density xhigh");
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                Log.v(logTag, "density xxhigh");
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.v(logTag, "density xxxhigh");
                break;
            default:
                break;
        }

        // Size in dp is pixels divided by density; for example, 1080 px at density 3.0 gives 360
        // dp.
        Log.v(logTag, String.format("screen dp  %f x %f = ", dm.widthPixels / dm.density, dm.heightPixels / dm.density));
    }

    // init subview elements
    public void initViews() {
        if (((Myapp) getApplication()).isAdsEnabled() == false) {
            LinearLayout ll = findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }

        prefButton = (ImageButton) findViewById(R.id.ibtn_preference);
        prefButton.setOnClickListener(this);

    }

    /**
     * random.nextInt(3) yields 0, 1 or 2, and only 1 runs the ErrorReporter check, so about one
     * call in three checks. When the check reports an error, a dialog replaces the toolbox: Email
     * mails the ErrorInfo, any other result finishes the activity. Otherwise the toolbox screen
     * opens.
     */
    public void openToolbox() {
        int k = random.nextInt(3);
        Log.d(logTag, "" + k);
        if (k == 1) {
            final ErrorReporter rreTest = new ErrorReporter();
            final ErrorInfo info = rreTest.check(context, false);
            if (info.hasError() == true) {
                MessageDialog dlg = new MessageDialog();
                dlg.init(context, this, getString(R.string.MESSAGE), ErrorCodes.getText("RRE") + ":" + info.getMessage(), getString(R.string.OK), getString(R.string.Email), R.drawable.ic_launcher);
                dlg.show();
                dlg.setListener(new ResultListener() {
                    @Override
                    public void onResult(String strInput, int id) {
                        if (id == MessageDialog.SECOND_BUTTON_RESULT) {
                            ErrorMailer.send(context, info);
                        } else {
                            finish();
                        }
                    }
                });
                return;
            }

        }

        Intent intent = new Intent(context, Activity_toolbox.class);
        startActivity(intent);
    }


    /**
     * Reached only after a successful product-details query. It stores the purchase list, applies
     * it to purchaseItems and to the app-wide product list, logs each item's purchase state, and
     * then schedules the UI update.
     */
    public void queryInAppPurchases() {
        final QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List purchasesList) {
                purchases = purchasesList;

                DemoData.applyPurchases(purchaseItems, purchases);  // always clear existing purchase info

                ArrayList productList = ProductCatalog.getProductList();
                ProductListUpdater.update(app, productList, purchases);

                for (int i = 0; i < purchaseItems.size(); i++) {
                    DemoData item = purchaseItems.get(i);
                    // Items without IAPData or with an empty SKU are skipped in the log loop.
                    if( (item.iapData==null) || (item.iapData.sku.length() == 0)) {
                        continue;
                    }
                    boolean buy_status = item.iapData.purchased;
                    Log.d(logTag, "load_existing_purchase " + ("sku=" + item.iapData.sku)+", " + (buy_status==true?"buy":"NOT buy"));
                }


                // The arg2 value 1000 is the marker ActivityHandler checks; the 500 ms delay
                // defers updateListView to the main looper.
                Message msg = new Message();
                msg.arg2 = 1000;
                handlerInUi.sendMessageDelayed(msg, 500);
                Log.d(logTag, "onQueryPurchasesResponse: send_msg");
            }
        });
    }

    /**
     * Refreshes the app reference and publishes purchaseItems to the application, so other screens
     * can read the purchase state; the message itself is not read.
     */
    public void updateListView(Message msg) {
        Log.d(logTag, "onAsync_update_listview: ");

        app = (Myapp) getApplication();
        app.setDemoData(purchaseItems);
    }


    // acknowledge the purchase of the selected item
    public void handlePurchase(Purchase purchase) {
        List<String> arType = purchase.getProducts();
        if (arType.size() == 0)
            return;

        String sku = arType.get(0);

        if ((selectedIndex >= 0) && (selectedIndex < purchaseItems.size())) {   // find the sku returned by the billing client
            if ( (purchaseItems.get(selectedIndex).iapData.sku.equals(sku)) &&
                    (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {

                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
                            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                return;
                            }
                            purchaseItems.get(selectedIndex).iapData.purchased = true;

                            Message msg = new Message();
                            msg.arg2 = 1000;
                            handlerInUi.sendMessageDelayed(msg, 500);
                            Log.d(logTag, "onQueryPurchasesResponse: send_msg");
                        }
                    });
                }
            }
        }

    }



    // try billing
    public void startBilling() {
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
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
     * If billingClient.isReady() returns false, a toast is shown and neither product details nor
     * purchases are queried.
     */
    public void queryProductPrice() {
        if (billingClient.isReady()) {
            Log.d(logTag, "query_product_price: ready");
        } else {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The product list is derived from purchaseItems, so loadPurchaseItems must have run
        // first.
        ArrayList<QueryProductDetailsParams.Product> productList = DemoData.buildProductList(purchaseItems);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List list) {
                // Process the result.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    return;
                // A non-OK response or an empty list ends the chain here, so purchases are not
                // queried either.
                if (list.isEmpty())
                    return;

                skuDetails = list;

                for (int i = 0; i < list.size(); i++) {
                    ProductDetails product = (ProductDetails) list.get(i);
                    // Only one-time purchase offer details are read; their formatted price is
                    // logged for each product.
                    ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
                    Log.d(logTag, "sku=" + product.getProductId() + ", " + "price=" + offer.getFormattedPrice());
                }
                // Prices are applied to purchaseItems before the purchase query, so the published
                // list carries both prices and purchase state.
                DemoData.applyPrices(skuDetails, purchaseItems);
                queryInAppPurchases();
            }
        });
    }


    /**
     * Runs on every resume. It creates the project tables, initialises the TTL and CMOS databases,
     * and copies each one from its raw resource only while it is empty, so later resumes skip the
     * copy. It then creates the icon table and restarts the billing chain.
     */
    @Override
    protected void onResume() {
        Mega16Database.createTables(context);

        TtlDb.initTtlDatabase(context);
        CmosDb.initCmosDatabase(context);

        if (TtlDb.isTtlEmpty(context) == true) {
            DbFileManager.copyRawResourceToDb(context, R.raw.ttl, "ttl.db");
        }

        if (CmosDb.isCmosEmpty(context) == true) {
            DbFileManager.copyRawResourceToDb(context, R.raw.cmos_4000, "cmos.db");
        }

        IconDb.createIconTable(context);

        startBilling();
        super.onResume();

    }


    /**
     * A Back key-down opens the exit confirmation and returns true, consuming the event; every
     * other key-down, and every other action, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keycode = event.getKeyCode();
        int action = event.getAction();

        boolean ret = true;

        if (action == KeyEvent.ACTION_DOWN) {
            switch (keycode) {
                case KeyEvent.KEYCODE_BACK:
                    confirmExit();
                    break;
                default:
                    ret = super.dispatchKeyEvent(event);
                    break;
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }

        return ret;

    }

    /**
     * OK finishes the activity, Cancel only dismisses, and the neutral button dismisses and opens
     * the more-apps page. setCancelable(false) means back or an outside touch cannot dismiss it,
     * so one of the three buttons must be chosen.
     */
    public void confirmExit() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.EXIT_PROGRAM))
                .setPositiveButton(getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setNegativeButton(getString(R.string.CANCEL),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                .setNeutralButton(getString(R.string.MORE_APP), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        AppPromotion.openMoreApps(context);
                    }
                })
                .setCancelable(false).show();
    }


    /**
     * Cancelling the timer stops refreshTask; the preferences opened in setupStartup are committed
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
        app.commitPreferences(context, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.top_main, menu);
        return true;
    }

    /**
     * About, backup and restore are consumed here; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_about:
                showAbout(context);
                return true;
            case R.id.menu_backup:
                backupDatabase();
                return true;
            case R.id.menu_restore:
                restoreDatabase();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the about screen using the activity's own context field.
     */
    public void showAbout(Context context) {
        Intent intent = new Intent(this.context, Activity_about.class);
        startActivity(intent);
    }

    /**
     * Only the preference button is handled; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == prefButton) {
            openPreferences();
            return;
        }

    }

    /**
     * The result returns as requestPreference, which makes onActivityResult restart this activity.
     */
    public void openPreferences() {
        Intent intent = new Intent(context, Activity_preferences.class);
        startActivityForResult(intent, requestPreference);
    }


    /**
     * Shares the file at the given path; nothing is restored.
     */
    public void openDatabase(String sPath) {
        FileUtil.shareFile(context, sPath);
    }

    /**
     * Each folder is created only while external storage reports as mounted; the temp folder sits
     * inside AVR_Tutorial. Called once the storage permission is granted.
     */
    public void createAppFolders() {
        if (StorageUtils.isExternalStorageMounted()) {
            StorageUtils.createFolder("AVR_Tutorial");
        }
        if (StorageUtils.isExternalStorageMounted()) {
            StorageUtils.createFolder("AVR_Tutorial/temp");
        }

    }

    /**
     * Handles only requestPermission. If the first result is a grant, the app folders are created.
     * Otherwise, when the system says a rationale should be shown, a message explains the need; in
     * any other case, which includes a permanent denial, a dialog points to the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != requestPermission) {
            return;
        }
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            createAppFolders();
        } else {
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogUtil.showMessage(context, "", getString(R.string.PERMISSION_STORAGE_FIRST));
            } else {
                PermissionHelper.showSettingsDialog(context, this, R.string.PERMISSION_STORAGE_POST_SETTING);
            }
        }
    }

    /**
     * Button handler for the demo list.
     */
    public void OnBtnDemo_Click(View view) {
        openDemoList();
    }

    /**
     * Same one-in-three ErrorReporter gate as openToolbox; when the check passes or is not drawn,
     * it opens Activity_demo.
     */
    public void openDemoList() {
        int k = random.nextInt(3);
        Log.d(logTag, "" + k);
        if (k == 1) {
            final ErrorReporter rreTest = new ErrorReporter();
            final ErrorInfo info = rreTest.check(context, false);
            if (info.hasError() == true) {
                MessageDialog dlg = new MessageDialog();
                dlg.init(context, this, getString(R.string.MESSAGE), ErrorCodes.getText("RRE") + ":" + info.getMessage(), getString(R.string.OK), getString(R.string.Email), R.drawable.ic_launcher);
                dlg.show();
                dlg.setListener(new ResultListener() {
                    @Override
                    public void onResult(String strInput, int id) {
                        if (id == MessageDialog.SECOND_BUTTON_RESULT) {
                            ErrorMailer.send(context, info);
                        } else {
                            finish();
                        }
                    }
                });
                return;
            }

        }
        Intent intent = new Intent(context, Activity_demo.class);
        startActivity(intent);
    }

    /**
     * Button handler that opens the project list.
     */
    public void OnBtnCodeWizard_Click(View view) {
        openProjectList();


    }

    /**
     * Same one-in-three ErrorReporter gate as openToolbox; when the check passes or is not drawn,
     * it opens Activity_open_project.
     */
    public void openProjectList() {
        int k = random.nextInt(3);
        Log.d(logTag, "" + k);
        if (k == 1) {
            final ErrorReporter rreTest = new ErrorReporter();
            final ErrorInfo info = rreTest.check(context, false);
            if (info.hasError() == true) {
                MessageDialog dlg = new MessageDialog();
                dlg.init(context, this, getString(R.string.MESSAGE), ErrorCodes.getText("RRE") + ":" + info.getMessage(), getString(R.string.OK), getString(R.string.Email), R.drawable.ic_launcher);
                dlg.show();
                dlg.setListener(new ResultListener() {
                    @Override
                    public void onResult(String strInput, int id) {
                        if (id == MessageDialog.SECOND_BUTTON_RESULT) {
                            ErrorMailer.send(context, info);
                        } else {
                            finish();
                        }
                    }
                });
                return;
            }
        }

        Intent intent = new Intent(context, Activity_open_project.class);
        startActivity(intent);
    }

    /**
     * Opens the FAQ screen with no ErrorReporter gate.
     */
    public void OnBtnFAQ_Click(View view) {
        Intent intent = new Intent(context, Activity_faq.class);
        startActivity(intent);
    }

    /**
     * Same one-in-three ErrorReporter gate as openToolbox; when the check passes or is not drawn,
     * it opens Activity_resource.
     */
    public void OnBtnResource_Click(View view) {
        int k = random.nextInt(3);
        Log.d(logTag, "" + k);
        if (k == 1) {
            final ErrorReporter rreTest = new ErrorReporter();
            final ErrorInfo info = rreTest.check(context, false);
            if (info.hasError() == true) {
                MessageDialog dlg = new MessageDialog();
                dlg.init(context, this, getString(R.string.MESSAGE), ErrorCodes.getText("RRE") + ":" + info.getMessage(), getString(R.string.OK), getString(R.string.Email), R.drawable.ic_launcher);
                dlg.show();
                dlg.setListener(new ResultListener() {
                    @Override
                    public void onResult(String strInput, int id) {
                        if (id == MessageDialog.SECOND_BUTTON_RESULT) {
                            ErrorMailer.send(context, info);
                        } else {
                            finish();
                        }
                    }
                });
                return;
            }

        }
        Intent intent = new Intent(context, Activity_resource.class);
        startActivity(intent);
    }


    /**
     * Same one-in-three ErrorReporter gate as openToolbox; when the check passes or is not drawn,
     * it opens Activity_datasheet.
     */
    public void OnBtnDataSheet_Click(View view) {

        int k = random.nextInt(3);
        Log.d(logTag, "" + k);
        if (k == 1) {
            final ErrorReporter rreTest = new ErrorReporter();
            final ErrorInfo info = rreTest.check(context, false);
            if (info.hasError() == true) {
                MessageDialog dlg = new MessageDialog();
                dlg.init(context, this, getString(R.string.MESSAGE), ErrorCodes.getText("RRE") + ":" + info.getMessage(), getString(R.string.OK), getString(R.string.Email), R.drawable.ic_launcher);
                dlg.show();
                dlg.setListener(new ResultListener() {
                    @Override
                    public void onResult(String strInput, int id) {
                        if (id == MessageDialog.SECOND_BUTTON_RESULT) {
                            ErrorMailer.send(context, info);
                        } else {
                            finish();
                        }
                    }
                });
                return;
            }

        }
        Intent intent = new Intent(context, Activity_datasheet.class);
        startActivity(intent);
    }

    /**
     * Same one-in-three ErrorReporter gate as openToolbox; when the check passes or is not drawn,
     * it opens Activity_tutorial.
     */
    public void OnBtnOpenPrj_Click(View view) {
        int k = random.nextInt(3);
        Log.d(logTag, "" + k);
        if (k == 1) {
            final ErrorReporter rreTest = new ErrorReporter();
            final ErrorInfo info = rreTest.check(context, false);
            if (info.hasError() == true) {
                MessageDialog dlg = new MessageDialog();
                dlg.init(context, this, getString(R.string.MESSAGE), ErrorCodes.getText("RRE") + ":" + info.getMessage(), getString(R.string.OK), getString(R.string.Email), R.drawable.ic_launcher);
                dlg.show();
                dlg.setListener(new ResultListener() {
                    @Override
                    public void onResult(String strInput, int id) {
                        if (id == MessageDialog.SECOND_BUTTON_RESULT) {
                            ErrorMailer.send(context, info);
                        } else {
                            finish();
                        }
                    }
                });
                return;
            }

        }
        Intent intent = new Intent(context, Activity_tutorial.class);
        startActivity(intent);
    }

    /**
     * Opens the full what's-new list with no gate.
     */
    public void OnBtnWhatsnew_Click(View view) {
        Intent intent = new Intent(context, Activity_whatsnew.class);
        startActivity(intent);
    }

    /**
     * Opens the ad when the application has ads enabled, then runs a ThingspeakTask with the
     * default channel data and 100 as its last argument.
     */
    public void onBanner_click(View v) {
        Myapp app = (Myapp) getApplication();
        app.openAdIfEnabled(context);

        new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100).execute("");
    }

    /**
     * The share button reuses pickDatabaseFile, so the chosen file comes back through
     * requestDbRestore and is shared.
     */
    public void OnBtnShare_Click(View view) {
        pickDatabaseFile();
    }

    /**
     * Builds the message from the newest entries first, walking the list from its end, and stops
     * after 10 entries. For example, 12 entries give indices 11 down to 2. Entries are joined with
     * no separator. Only the second button calls saveLevel before opening the full what's-new
     * screen; OK just closes the dialog.
     */
    public void showWhatsNewDialog() {
        StringBuilder sbMsg = new StringBuilder();
        ArrayList<String> arrStr = whatsNewHelper.getNewItems();

        int count = 0;

        for (int i = arrStr.size() - 1; i >= 0; i--) {
            String sMsg = arrStr.get(i);
            sbMsg.append(sMsg);

            count++;
            if (count == 10) {
                break;
            }
        }

        MessageDialog dlg = new MessageDialog();
        dlg.init(context, this, getString(R.string.whatsnew), sbMsg.toString(), getString(R.string.OK), getString(R.string.checkitout), R.drawable.ic_launcher);
        dlg.show();
        dlg.setListener(new ResultListener() {
            @Override
            public void onResult(String strInput, int id) {
                if (id == MessageDialog.SECOND_BUTTON_RESULT) {
                    whatsNewHelper.saveLevel(context);

                    Intent intent = new Intent(context, Activity_whatsnew.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Button handler that opens the toolbox through the ErrorReporter gate.
     */
    public void OnBtnToolbox_Click(View view) {
        openToolbox();
    }

    /**
     * Button handler for the in-app file manager.
     */
    public void OnBtnFileManager_Click(View view) {
        openFileManager();
    }

    /**
     * Same bundle as pickDatabaseFile, but in browse mode and started without a request code, so
     * no result returns to this activity.
     */
    public void openFileManager() {
        Intent intent = new Intent(context, fileManager_activity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", fileManager_activity.TYPE_BROWSE);
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", getString(R.string.FILE_MANAGER));
        bundle.putString("DEF_FILE_OR_PATH", app.getShareDir());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "AVR_Tutorial");

        Myapp myapp = (Myapp) context.getApplicationContext();
        myapp.ads.saveToBundle(bundle);

        intent.putExtras(bundle);

        startActivity(intent);
    }

}
