package courier.tracking.all.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A ViewHolder around a row view that binds itself.
 */
public class GenericViewHolder<T extends View> extends RecyclerView.ViewHolder {
    public GenericViewHolder(T view) {
        super(view);
    }
}
