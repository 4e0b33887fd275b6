/*
 * Base holder for BaseRecyclerAdapter. The constructor calls initViews right after super, so views
 * can be looked up with findView there. At that point, though, the subclass's field initialisers
 * have not run yet.
 */
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.env.framework.recyclerview.Selectable;

/**
 * Holder that looks up its views once, in initViews, and binds one item of type T.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements Selectable {

    public BaseViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    public abstract void initViews();

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public abstract void bind(T data);

    public abstract void onItemViewClick(View view, T data);

    public abstract boolean isSelected(T data);
}
