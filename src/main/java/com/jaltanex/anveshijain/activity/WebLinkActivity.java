/*
 * Displays a web page in a WebView, taking the title and URL from the "webTITLE" and "webURL"
 * intent extras. Links open inside the same view, and back walks the page history before closing
 * the screen. Accept and decline buttons finish with a result carrying an "isAccepted" flag, and a
 * banner appears only when "isFromShoutout" is set. A popup menu copies the URL or opens it in an
 * external app. Views and listeners are set up only when a URL is present.
 */
package com.jaltanex.anveshijain.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.utils.Utils;
import com.razrcorp.customui.blinkprogress.BlinkingLoader;

public class WebLinkActivity extends Activity implements View.OnClickListener {

    public WebView webView;
    public BlinkingLoader blinkingLoader;
    public ImageView backButton;
    public Context context;
    /**
     * Used for screen tracking in onResume; a non-empty title replaces it, e.g. "News" gives
     * "NewsWebView Screen", with no space between the parts.
     */
    public String webTitle, webUrl, screenName = "Social Web Link Screen";
    public TextView headerTitle, threeDotOption, acceptButton, declineButton;
    public View shoutoutBanner;

    @Override
    public void onBackPressed() {
        // webView stays null when no URL was given, hence the check; page history is unwound
        // before the activity closes.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(com.jaltanex.anveshijain.R.layout.activity_web_link);
        if (getIntent() != null) {
            webTitle = getIntent().getStringExtra("webTITLE");
            webUrl = getIntent().getStringExtra("webURL");
        }
        // The header is looked up and set only for a non-empty title, so otherwise the layout's
        // own text remains.
        if (webTitle != null && webTitle.length() > 0) {
            headerTitle = findViewById(R.id.tvHeaderTitle);
            screenName = webTitle + "WebView Screen";
            headerTitle.setText(webTitle);
        }
        // Without a URL, initViews is skipped: no buttons get listeners and webView stays null.
        if (webUrl != null) {
            initViews();
            webView.loadUrl(webUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.trackScreen(screenName);
    }

    public final void initViews() {
        blinkingLoader = findViewById(com.jaltanex.anveshijain.R.id.dotLoading);
        backButton = findViewById(com.jaltanex.anveshijain.R.id.backButton);
        shoutoutBanner = findViewById(com.jaltanex.anveshijain.R.id.shoutout_banner);
        acceptButton = findViewById(R.id.tv_accept_btn);
        declineButton = findViewById(R.id.tv_decline_btn);

        backButton.setOnClickListener(this);
        webView = findViewById(com.jaltanex.anveshijain.R.id.webView);
        // Clearing history before the first load makes canGoBack start false, so the first back
        // press closes the screen.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        threeDotOption = findViewById(com.jaltanex.anveshijain.R.id.tv_three_dot_option);
        threeDotOption.setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                // Shown on every resource load, but only while the field is non-null;
                // onPageFinished nulls it, so later navigations do not show the loader.
                if (blinkingLoader != null)
                    blinkingLoader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Looks the loader up again, hides it, and then clears the field, which
                    // switches off the showing in onLoadResource.
                    blinkingLoader = null;
                    blinkingLoader = findViewById(com.jaltanex.anveshijain.R.id.dotLoading);
                    blinkingLoader.setVisibility(View.GONE);
                    blinkingLoader = null;
                } catch (Exception e) {
                    blinkingLoader = null;
                    blinkingLoader = findViewById(com.jaltanex.anveshijain.R.id.dotLoading);
                    blinkingLoader.setVisibility(View.GONE);
                    blinkingLoader = null;
                    e.printStackTrace();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    // Once onPageFinished has run the field is null, and the resulting exception
                    // is caught and only printed.
                    blinkingLoader.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loads every link in this WebView and returns true, so navigation stays in the
                // history that onBackPressed walks.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Forwards the request-based error callback into the four-argument one, so both
                // paths hide the loader the same way.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        });
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        // Only the banner depends on this flag; the accept and decline listeners are set
        // regardless.
        if(getIntent() != null && getIntent().getBooleanExtra("isFromShoutout", false)) {
            shoutoutBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent returnIntent;
        switch (view.getId()) {
            case com.jaltanex.anveshijain.R.id.backButton:
                onBackPressed();
                break;
            case R.id.tv_decline_btn:
                // Both choices report RESULT_OK, so the caller must read the boolean "isAccepted"
                // extra to tell them apart.
                returnIntent = new Intent();
                returnIntent.putExtra("isAccepted", false);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
                break;
            case R.id.tv_accept_btn:
                returnIntent = new Intent();
                returnIntent.putExtra("isAccepted", true);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
                break;
            case R.id.tv_three_dot_option:
                // The wrapper applies the PopupMenu style to the popup, which is anchored on the
                // three-dot view.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, threeDotOption);
                popup.inflate(R.menu.open_options_menu);
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.menu_copy_link:
                            try {
                                // Copies the URL from the intent, not the page currently shown
                                // after in-view navigation.
                                if(webUrl != null && webUrl.length() > 0) {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("text", webUrl);
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(context, "Link Copied!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            break;
                            case R.id.menu_open_browser:
                                // Hands the original URL to any app that handles ACTION_VIEW; an
                                // empty or missing URL only shows a toast.
                                if(webUrl != null && webUrl.length() > 0) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
                                } else {
                                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                                break;
                    }
                    return false;
                });
                popup.show();
                break;
        }
    }
}
