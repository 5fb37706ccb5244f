/*
 * Shows courier entries from the API in a searchable RecyclerView, and an entry that is null or
 * has no name becomes a native-ad row. allItems is the full list given at construction. items is
 * the list on screen: it starts as that same list and is replaced by each filter result. Rows are
 * ProductViewHolder FrameLayouts wrapped in GenericViewHolder. Tapping a named row opens
 * CourierDetailActivity with the item and its name, then requests an interstitial.
 */
package courier.tracking.all.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import courier.tracking.all.CourierDetailActivity;
import courier.tracking.all.MyApplication;
import courier.tracking.all.R;
import courier.tracking.all.network.ApiResponse;
import courier.tracking.all.holder.GenericViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Activity activity;
    private List<ApiResponse.AdItem> items = new ArrayList<>();
    private List<ApiResponse.AdItem> allItems;
    private MyApplication app;

    public ProductAdapter(Activity mContext, List<ApiResponse.AdItem> items, MyApplication app) {
        this.activity = mContext;
        this.items = items;
        this.allItems = items;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 needs a non-null item with a name, so a nameless item is shown as an ad row as
        // well.
        ApiResponse.AdItem item = items.get(position);
        if (item != null && item.getName() != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductViewHolder productViewHolder = new ProductViewHolder(activity, viewType);
        return new GenericViewHolder<>(productViewHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productViewHolder = (ProductViewHolder) holder.itemView;
        if (holder.getItemViewType() == 1) {
            productViewHolder.bind(holder, position);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread: items, which the list reads, changes only in publishResults.
                List<ApiResponse.AdItem> filtered;
                if (charString.isEmpty()) {
                    filtered = allItems;
                } else {
                    List<ApiResponse.AdItem> filteredList = new ArrayList<>();
                    for (ApiResponse.AdItem row : allItems) {
                        if (row.getName() != null) {
                            if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(charSequence)) {
                                filteredList.add(row);
                            }
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list and redraws all rows. allItems is never changed, so
                // each new query searches the full list.
                items = (ArrayList<ApiResponse.AdItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    private class ProductViewHolder extends FrameLayout {
        private ImageView productImage;
        private TextView productName;
        LinearLayout adContainer;

        public ProductViewHolder(Context context, int viewType) {
            super(context);
            if (viewType == 1) {
                inflate(context, R.layout.item_home_product, this);
                productImage = findViewById(R.id.product_image);
                productName = findViewById(R.id.product_name);
            } else {
                inflate(context, R.layout.list_item_native_ads, this);
                adContainer = findViewById(R.id.mainContainer);
                adContainer.setVisibility(View.VISIBLE);
                TextView tempBgView = findViewById(R.id.temp_bg);
                // Ad rows request their ad once, at creation, using the adapter's MyApplication.
                app.showAd(null, tempBgView, context, adContainer);
            }

        }

        /**
         * Any exception while binding is caught and printed, which leaves the row partly filled
         * instead of crashing the list.
         */
        public void bind(RecyclerView.ViewHolder holder, int position) {
            try {
                final ApiResponse.AdItem item = items.get(position);
                Glide.with(activity).load(item.getImage()).apply(new RequestOptions().placeholder(R.drawable.default_images)).into(productImage);
                productName.setText(item.getName());
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(activity, CourierDetailActivity.class);
                            intent.putExtra("courierName", item.getName());
                            // putExtra only accepts the item if AdItem is Serializable or
                            // Parcelable.
                            intent.putExtra("courierDetail", item);
                            activity.startActivity(intent);
                            app.showInterstitial();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
