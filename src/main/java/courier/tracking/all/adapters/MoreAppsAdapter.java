package courier.tracking.all.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import courier.tracking.all.R;
import courier.tracking.all.model.MoreAppItem;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter {
    ArrayList<MoreAppItem> apps = new ArrayList<>();
    Context context;

    public MoreAppsAdapter(Context context, ArrayList<MoreAppItem> apps) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MoreAppViewHolder viewHolder = (MoreAppViewHolder) holder;
        bindApp(viewHolder, position);
    }

    /**
     * The click listener captures the bind-time position and looks the app up only when tapped.
     * The list must therefore not shrink or reorder between a bind and the click.
     */
    public void bindApp(MoreAppViewHolder holder, final int position) {
        Glide.with(context)
                .load(apps.get(position).getImage())
                .into(holder.appIcon);
        holder.appName.setText(apps.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInPlayStore(position);
            }
        });
    }

    public MoreAppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_app_list, parent, false);
        return new MoreAppViewHolder(view);
    }

    @SuppressLint("WrongConstant")
    public void openInPlayStore(int position) {

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(position).getIds())));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder {
        private final TextView appName;
        private final ImageView appIcon;

        MoreAppViewHolder(View view) {
            super(view);
            appIcon = view.findViewById(R.id.imgApp);
            appName = view.findViewById(R.id.txtAppName);
        }
    }
}
