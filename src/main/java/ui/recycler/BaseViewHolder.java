/*
 * Forwards clicks and long clicks on a row's root view, with the row's current adapter position,
 * to the ItemEventListener it is given, which BaseRecyclerAdapter sets when it creates the holder.
 */
package ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    private ItemEventListener adapter;

    public BaseViewHolder(View view) {
        super(view);
        // The holder registers itself at construction, so every row reports clicks without further
        // setup.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public ItemEventListener getAdapter() {
        return adapter;
    }

    public void setAdapter(ItemEventListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter != null) {
            adapter.onItemClick(this, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter != null) {
            return adapter.onItemLongClick(this, getAdapterPosition());
        }
        // With no adapter attached, clicks are ignored and the long click is not consumed.
        return false;
    }

    public interface ItemEventListener {
        void onItemClick(BaseViewHolder holder, int position);

        void onItemStateChanged(BaseViewHolder holder, int event, int position);

        boolean onItemLongClick(BaseViewHolder holder, int position);
    }
}
