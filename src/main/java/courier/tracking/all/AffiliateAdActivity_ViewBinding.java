/*
 * Binds AffiliateAdActivity's annotated view fields to views looked up by id in a source view, and
 * clears them again on unbind. Each lookup requires the view to exist with the given type, and the
 * quoted field name labels that lookup.
 */
package courier.tracking.all;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AffiliateAdActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private AffiliateAdActivity target;

    public AffiliateAdActivity_ViewBinding(AffiliateAdActivity target, View source) {
        this.target = target;

        // Each lookup pairs the field's own id with its expected class, so changing a view's type
        // in the layout requires changing the class passed here as well.
        target.ad_app_icon = Utils.findRequiredViewAsType(source, R.id.ad_app_icon, "field 'ad_app_icon'", ImageView.class);
        target.ad_headline = Utils.findRequiredViewAsType(source, R.id.ad_headline, "field 'ad_headline'", TextView.class);
        target.ad_advertiser = Utils.findRequiredViewAsType(source, R.id.ad_advertiser, "field 'ad_advertiser'", TextView.class);
        target.ad_body = Utils.findRequiredViewAsType(source, R.id.ad_body, "field 'ad_body'", TextView.class);
        target.ad_media = Utils.findRequiredViewAsType(source, R.id.ad_media, "field 'ad_media'", ImageView.class);
        target.ad_price_con = Utils.findRequiredViewAsType(source, R.id.ad_price_con, "field 'ad_price_con'", RelativeLayout.class);
        target.ad_price = Utils.findRequiredViewAsType(source, R.id.ad_price, "field 'ad_price'", TextView.class);
        target.ad_offer = Utils.findRequiredViewAsType(source, R.id.ad_offer, "field 'ad_offer'", TextView.class);
        target.ad_call_to_action = Utils.findRequiredViewAsType(source, R.id.ad_call_to_action, "field 'ad_call_to_action'", Button.class);
        target.ad_close = Utils.findRequiredViewAsType(source, R.id.ad_close, "field 'ad_close'", Button.class);
        target.ad_con_main = Utils.findRequiredViewAsType(source, R.id.ad_con_main, "field 'ad_con_main'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AffiliateAdActivity target = this.target;
        // A second unbind call throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is detached first; the local copy is then used to null every bound field so
        // the activity keeps no view references.
        this.target = null;

        target.ad_app_icon = null;
        target.ad_headline = null;
        target.ad_advertiser = null;
        target.ad_body = null;
        target.ad_media = null;
        target.ad_price_con = null;
        target.ad_price = null;
        target.ad_offer = null;
        target.ad_call_to_action = null;
        target.ad_close = null;
        target.ad_con_main = null;
    }
}
