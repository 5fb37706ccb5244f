/*
 * Loads a random affiliate promo from the application and fills a full-screen ad layout with it,
 * closing at once when there is no promo or AppConfig.showCount is zero. Each text field falls
 * back to an empty or generic value when isValidString rejects the promo's value. Images load
 * through Glide with full disk caching. The close button and the back key both only finish the
 * activity.
 */
package courier.tracking.all;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import courier.tracking.all.model.PromoInfo;
import courier.tracking.all.config.AppConfig;

/**
 * Full-screen ad filled from app.getRandomAffiliateAd(). The media image, the main container and the
 * button all open the same promo link.
 */
public class AffiliateAdActivity extends Activity {
    @BindView(R.id.ad_con_main)
    LinearLayout ad_con_main;

    @BindView(R.id.ad_app_icon)
    ImageView ad_app_icon;

    @BindView(R.id.ad_media)
    ImageView ad_media;

    @BindView(R.id.ad_headline)
    TextView ad_headline;

    @BindView(R.id.ad_advertiser)
    TextView ad_advertiser;

    @BindView(R.id.ad_body)
    TextView ad_body;

    @BindView(R.id.ad_price)
    TextView ad_price;

    @BindView(R.id.ad_offer)
    TextView ad_offer;

    @BindView(R.id.ad_price_con)
    RelativeLayout ad_price_con;

    @BindView(R.id.ad_call_to_action)
    Button ad_call_to_action;

    @BindView(R.id.ad_close)
    Button ad_close;

    MyApplication app;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated so the ad covers the whole screen without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.affi_inter_ad);
        // Fills every @BindView field through the generated binding; the views below are used only
        // after this call.
        ButterKnife.bind(this);

        app = (MyApplication) getApplication();
        final PromoInfo promoInfo = app.getRandomAffiliateAd();
        // Both checks run before any view is touched, and the return stops onCreate so no listener
        // captures a null promo.
        if (promoInfo == null || AppConfig.showCount == 0){
            finish();
            return;
        }

        // There is no else branch, so an invalid icon or banner URL leaves whatever image the
        // layout defines.
        if (app.isValidString(promoInfo.getIconImage())) {
            Glide.with(getApplicationContext()).load(promoInfo.getIconImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(ad_app_icon);
        }
        if (app.isValidString(promoInfo.getTitle())) ad_headline.setText(promoInfo.getTitle());
        else ad_headline.setText("");

        // For a publisher name "Shop" the label reads "Sponsored By Shop"; without a valid name it
        // reads just "Sponsored".
        if (app.isValidString(promoInfo.getPubName())) ad_advertiser.setText("Sponsored By " + promoInfo.getPubName());
        else ad_advertiser.setText("Sponsored");

        if (app.isValidString(promoInfo.getMessage())) ad_body.setText(promoInfo.getMessage());
        else ad_body.setText("");

        if (app.isValidString(promoInfo.getBannerImage())) {
            Glide.with(getApplicationContext()).load(promoInfo.getBannerImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(ad_media);
        }

        // The whole price row is hidden only when both price and offer are invalid; if either one
        // is valid the row stays and the missing one is blanked.
        if (!app.isValidString(promoInfo.getPrice()) && !app.isValidString(promoInfo.getOffer())){
            ad_price_con.setVisibility(View.GONE);
        }
        else {
            if (app.isValidString(promoInfo.getPrice())) ad_price.setText(promoInfo.getPrice());
            else ad_price.setText("");

            if (app.isValidString(promoInfo.getOffer())) ad_offer.setText(promoInfo.getOffer());
            else ad_offer.setText("");
        }

        // Without a valid button name the call-to-action keeps the text from the layout.
        if (app.isValidString(promoInfo.getButtonName())) ad_call_to_action.setText(promoInfo.getButtonName());

        ad_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view fades from full to 80 percent opacity as touch feedback before
                // the promo link opens.
                v.startAnimation(new AlphaAnimation(1f, 0.8f));
                app.openUrl(promoInfo.getLink());
            }
        });

        ad_con_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, 0.8f));
                app.openUrl(promoInfo.getLink());
            }
        });

        ad_call_to_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, 0.8f));
                app.openUrl(promoInfo.getLink());
            }
        });

        // Closing only finishes this activity; no link is opened.
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1f, 0.8f));
                finish();
            }
        });
    }
}
