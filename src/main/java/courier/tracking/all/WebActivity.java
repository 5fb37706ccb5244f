/*
 * Shows a tracking page in a WebView and lets the user copy the tracking number, print the page or
 * share it. onCreate reads the "mainUrl" and "trackingNumber" intent extras, titles the toolbar,
 * fetches the MyApplication instance, shows a banner and calls setupWebView last, so the URL is
 * set before it loads. One share choice sends the link as text. The other calls saveScreenshot,
 * which writes a JPEG of the WebView and hands it to shareImage as a FileProvider URI. PageClient
 * keeps link loads inside the WebView and shows the progress bar while each page loads.
 */
package courier.tracking.all;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Locale;

public class WebActivity extends AppCompatActivity {
    /**
     * trackingUrl and trackingNumber are read from intent extras in onCreate and stay null when
     * the intent carries no extras.
     */
    String trackingUrl;
    String trackingNumber;
    WebView webView;
    ProgressBar progressBar;
    MyApplication app;
    FloatingActionButton shareFab;
    LinearLayout bannerContainer;

    /**
     * Hands the WebView's own print adapter to the system print service with default attributes.
     * The job name is the tracking number plus " Print", so number AB123 gives "AB123 Print".
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printWebView(WebView webView) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = trackingNumber + " Print";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    /**
     * Builds a two-button dialog. The positive button captures the screen through saveScreenshot.
     * The negative button opens a plain-text share chooser holding the tracking number, the
     * tracking URL and a store link built from the package name.
     */
    private void showShareDialog() {
        new FancyAlertDialog.Builder(this)
                .setTitle("Share courier tracking status")
                .setBackgroundColor(Color.parseColor("#ED6C15"))
                .setMessage("You can share courier tracking link.\n or \n Capture courier tracking screen.")
                .setNegativeBtnText("Share Link")
                .setPositiveBtnBackground(Color.parseColor("#ED6C15"))
                .setPositiveBtnText("Share Screen")
                .setNegativeBtnBackground(Color.parseColor("#7A7A7A"))
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.drawable.share, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        saveScreenshot();
                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        String textMessage = "Tracking Number - " + trackingNumber + " \n\nTracking URL - " + trackingUrl + " \n\n";
                        String appMessage = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Courier Tracking");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage + "\n" + appMessage);
                        startActivity(Intent.createChooser(shareIntent, "Share With"));
                    }
                })
                .build();
    }

    /**
     * Shows a non-cancelable progress dialog. On success, shareImage dismisses it; on any failure,
     * the catch block does and says so in a toast.
     */
    private void saveScreenshot() {
        Date now = new Date();
        CharSequence captureTime = DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        // The dialog is not cancelable, so it stays up until shareImage or the catch block below
        // dismisses it.
        DialogHelper.showProgress(WebActivity.this, false);
        try {
            // The file name is the formatted capture time, written at the root of external
            // storage.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + captureTime + ".jpg";
            // Enabling the drawing cache lets getDrawingCache return a bitmap of the WebView's
            // current content. A bitmap is created from it before the cache is switched off again.
            webView.setDrawingCacheEnabled(true);
            Bitmap bitmapApp = Bitmap.createBitmap(webView.getDrawingCache());
            webView.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            // try-with-resources closes the stream even if compress or flush throws, and such a
            // failure then reaches the outer catch.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmapApp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }
            // shareImage runs inside this try, so an exception from it (for example from
            // getUriForFile) also ends in the catch, which dismisses the dialog and shows the
            // toast.
            shareImage(imageFile);
        } catch (Throwable e) {
            DialogHelper.dismissProgress(WebActivity.this);
            e.printStackTrace();
            Toast.makeText(this, "Screen could not be shared", Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setWebViewClient(new PageClient());
        webView.loadUrl(trackingUrl);
    }

    public void shareImage(File file) {
        Uri uri;
        uri = FileProvider.getUriForFile(this, "courier.tracking.all.provider", file);
        String line1 = "Tracking URL - " + trackingUrl + " \n\n";
        String line2 = "https://play.google.com/store/apps/details?id=" + getPackageName().toLowerCase(Locale.ENGLISH);
        String text = line1 + " " + line2;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "courier tracking status");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share courier tracking"));
        DialogHelper.dismissProgress(WebActivity.this);
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first; only then is the interstitial requested.
        super.onBackPressed();
        app.showInterstitialAd(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_form);
        Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                trackingUrl = extras.getString("mainUrl");
                trackingNumber = extras.getString("trackingNumber");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the number is null the title falls back to "Tracking". num is built in every case
        // but used only when a number is present.
        String num = "#" + trackingNumber;
        toolbar.setTitle((trackingNumber != null) ? num : "Tracking");
        setSupportActionBar(toolbar);
        // Must be assigned before showHomeAd below and before any back press.
        app = (MyApplication) getApplication();

        // The toolbar's navigation icon goes through onBackPressed, so it also triggers the
        // interstitial request.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareFab = findViewById(R.id.fab);
        bannerContainer = findViewById(R.id.banner_container);
        app.showHomeAd(null, null, WebActivity.this, bannerContainer);
        // The floating button and the action-bar share item open the same share dialog.
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        setupWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.webmenu, menu);
        return true;
    }

    /**
     * Each handled item returns true to consume the click, and any other item goes to the
     * superclass. Copy uses the current trackingNumber, history opens CourierHistoryActivity and
     * then requests an interstitial, and print passes the field webView set up in setupWebView.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_copy) {
            app.copyToClipboard(trackingNumber, "Tracking Number Copied.");
            return true;
        } else if (id == R.id.action_history) {
            startActivity(new Intent(this, CourierHistoryActivity.class));
            app.showInterstitial();
            return true;
        } else if (id == R.id.action_print) {
            printWebView(webView);
            return true;
        } else if (id == R.id.action_share) {
            showShareDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * shouldOverrideUrlLoading loads every requested URL in this same WebView and returns true, so
     * links stay in the app instead of opening a browser.
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page load shows the progress bar; onPageFinished hides it again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A resource error also hides the bar, so a failed load does not leave it showing.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the context given in setupWebView but overrides no callbacks, so WebChromeClient's
     * default behaviour applies.
     */
    private class ChromeClient extends WebChromeClient {
        Context context;

        public ChromeClient(Context context) {
            this.context = context;
        }

    }
}
