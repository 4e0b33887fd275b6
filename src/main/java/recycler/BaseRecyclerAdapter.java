/*
 * Base adapter that inflates rows from subclass layouts and binds them through BaseViewHolder.
 * Subclasses supply the layout and the holder for each view type. Binding hands the item to its
 * holder and records selectedPosition when the holder reports the item as selected. It also sets a
 * click listener that calls the holder before the adapter's IItemClick. setDataList does not
 * notify the view of the change.
 */
package recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.env.framework.recyclerview.IItemClick;

import java.util.List;

/**
 * Adapter over a list of T; a row click goes to the holder and then to the IItemClick. The
 * selected position is the last bound item that its holder reports as selected.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder<T>, T> extends RecyclerView.Adapter<VH> {

    public Context context;
    public List<T> dataList;
    public IItemClick<T> itemClick;
    public int selectedPosition = -1;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutRes(int viewType);

    public abstract VH createViewHolder(View convertView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the row takes the RecyclerView's layout
        // params.
        View view = LayoutInflater.from(context).inflate(getLayoutRes(viewType), parent, false);
        return createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final T data = dataList.get(position);
        holder.bind(data);
        if (holder.isSelected(data)) {
            // Set only when a selected row is bound; binding an unselected row leaves it
            // unchanged.
            selectedPosition = position;
        }
        // Set again on every bind so a recycled view clicks with its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.onItemViewClick(view, data);
                if (itemClick != null) {
                    itemClick.onItemClick(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(IItemClick<T> itemClick) {
        this.itemClick = itemClick;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
