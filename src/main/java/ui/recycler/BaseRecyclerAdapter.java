/*
 * Holds a list of items for a RecyclerView and turns clicks reported by BaseViewHolder into calls
 * on the click, long-click and child listeners set by the owner. onCreateViewHolder lets a
 * subclass build each holder, then links the holder back to this adapter so its clicks reach
 * onItemClick and onItemLongClick. With SelectionMode.SINGLE, a click first moves the selected
 * position and refreshes the old and new rows before the click listener runs. Changes go through
 * add, addAll and clear so RecyclerView is told of each one.
 */
package ui.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, U extends BaseViewHolder> extends RecyclerView.Adapter<U>
        implements BaseViewHolder.ItemEventListener {
    private final List<T> data = new ArrayList<>();
    private ItemClickListener<T> itemClickListener;
    private ItemLongClickListener<T> itemLongClickListener;
    private ItemChildListener<T> itemChildListener;
    private SelectionMode selectionMode = SelectionMode.NONE;
    /**
     * -1 means nothing is selected yet.
     */
    private int selectedPosition = -1;

    public void add(T item) {
        this.data.add(item);
        // The new item is always appended, so its position is the last index.
        notifyItemInserted(this.data.size() - 1);
    }

    public void addAll(Collection<T> collection) {
        // Notifies one insertion per item rather than a single range change.
        for (T item : collection) {
            add(item);
        }
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return this.data.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public abstract U createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public U onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        U holder = createViewHolder(inflater, parent, viewType);
        // Without this link the holder's click handlers find no adapter and ignore clicks.
        holder.setAdapter(this);
        return holder;
    }

    public void setItemChildListener(ItemChildListener<T> listener) {
        this.itemChildListener = listener;
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /**
     * Has no effect unless the mode is SINGLE; both the previous and the new row are redrawn so
     * the old highlight clears.
     */
    public void selectItem(int position) {
        if (selectionMode == SelectionMode.SINGLE) {
            int previousPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(position);
        }
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public void onItemClick(BaseViewHolder holder, int position) {
        // Selection is updated before the listener is called, so the listener already sees the new
        // getSelectedPosition.
        if (selectionMode != SelectionMode.NONE) {
            selectItem(position);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, holder.itemView, position);
        }
    }

    @Override
    public void onItemStateChanged(BaseViewHolder holder, int event, int position) {
        if (itemChildListener != null) {
            itemChildListener.onItemChildEvent(this, holder.itemView, event, position);
        }
    }

    @Override
    public boolean onItemLongClick(BaseViewHolder holder, int position) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(this, holder.itemView, position);
            // Returning true marks the long click as consumed; with no listener it returns false
            // so the view can handle it.
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public enum SelectionMode {
        NONE,
        SINGLE
    }

    public interface ItemChildListener<T> {
        void onItemChildEvent(BaseRecyclerAdapter<T, ?> adapter, View view, int event, int position);
    }

    public interface ItemClickListener<T> {
        void onItemClick(BaseRecyclerAdapter<T, ?> adapter, View view, int position);
    }

    public interface ItemLongClickListener<T> {
        void onItemLongClick(BaseRecyclerAdapter<T, ?> adapter, View view, int position);
    }
}
