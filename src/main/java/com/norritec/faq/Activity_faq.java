/*
 * Shows a numbered list of FAQ questions and opens the chosen answer. onCreate sets the layout,
 * hides the ad banner when ads are off, fills faqItems and hands that same list to FaqAdapter, so
 * row positions map straight to entries. A row tap calls openFaqItem, which shows bundled HTML in
 * Activity_simple_webview or opens a web address externally. The banner handler checks
 * connectivity before opening an ad and starting a ThingspeakTask.
 */
package com.norritec.faq;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_simple_webview;
import com.norritec.common.Activity_webview_plain;

import java.util.ArrayList;

import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.AssetReader;
import app.util.NetworkUtil;

public class Activity_faq extends BaseActivity {
    Context context = this;
    ListView listView;
    FaqAdapter adapter;
    /**
     * Raw list of FaqItem shared by reference with the adapter; an entry's index is its row and
     * its shown number minus one.
     */
    ArrayList faqItems;

    public Activity_faq() {
        faqItems = new ArrayList<FaqItem>();
    }

    /**
     * Each entry passes a title, a web address, an asset path and a flag choosing which of the two
     * openFaqItem uses. Another call would append duplicates.
     */
    public void loadFaqItems() {
        faqItems.add(new FaqItem(getString(R.string.faq_get_c_src_code), "", "faq/get_source_code/faq_source_code_.html", true));
        faqItems.add(new FaqItem(getString(R.string.faq_buy_pro_version), "", "faq/buy_pro/faq_buy_pro_.html", true));
        faqItems.add(new FaqItem(getString(R.string.faq_report_a_bug), "", "faq/bug_report/faq_report_bug_.html", true));
        faqItems.add(new FaqItem(getString(R.string.faq_convert_project), "", "faq/project_convert/faq_avr_studio_.html", true));
        faqItems.add(new FaqItem(getString(R.string.faq_download_winavr_lib), "https://sourceforge.net/projects/winavr/?source=directory", "", false));
        faqItems.add(new FaqItem(getString(R.string.faq_provide_all_src_code), "", "faq/pro_version_all_project/faq_pro_all_project_.html", true));
        faqItems.add(new FaqItem(getString(R.string.faq_why_inapp), "", "faq/why_inapp/faq_why_inapp_.html", true));
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);


        if (((Myapp) getApplication()).isAdsEnabled() == false) {
            LinearLayout linearLayout= findViewById(R.id.ll_banner);

            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * position comes from the click listener and must lie within 0 to faqItems.size() - 1.
     */
    public void openFaqItem(int position) {
        FaqItem item = (FaqItem) faqItems.get(position);
        // The result is written back into the stored item's html field, and that value is what the
        // web view receives.
        item.html = AssetReader.read(context, item.html);

        if (item.fileHtml) //file html
        {
            Bundle bd = new Bundle();
            // Position 0 gives the FAQ string followed by 1, matching the adapter's "1." row
            // label.
            bd.putString("strTitle", getString(R.string.FAQ) + (position + 1));
            bd.putString("strAssetHtml", item.html);
            Intent i = new Intent(context, Activity_simple_webview.class);
            i.putExtras(bd);
            startActivity(i);

        } else {  //url html
            String url = item.url;
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no installed app handles the address, startActivity throws
            // ActivityNotFoundException and the catch shows the page inside the app instead.
            try {
                startActivity(webIntent);
            } catch (ActivityNotFoundException ex) {
                Bundle bd = new Bundle();
                bd.putString("url", url);
                bd.putString("title", "FAQ");
                bd.putString("html", item.url);
                bd.putBoolean("bFileHtml", item.fileHtml);
                Intent i = new Intent(context, Activity_webview_plain.class);
                i.putExtras(bd);
                startActivity(i);
            }
        }
    }

    public void onBanner_click(View view) {
        // Returns after the toast when offline, so neither the ad nor the ThingspeakTask starts.
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp) getApplication()).openAdIfEnabled(context);
        new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100).execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initViews and the toolbar lookup, since findViewById finds nothing before
        // the layout is set.
        setContentView(R.layout.activity_faq);
        initViews();

        setTitle(R.string.FAQ);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitle(R.string.FAQ);
        ActivityHelper.setup(this);

        loadFaqItems();
        adapter = new FaqAdapter(context, faqItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                openFaqItem(position);
            }
        });

    }
}
