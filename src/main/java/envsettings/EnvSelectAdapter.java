/*
 * Supplies the environment choice list, picking one of two row layouts and holders for each item
 * from the item's viewType: 0 for a preset environment, any other value for the custom input row.
 */
package envsettings;

import android.content.Context;
import android.view.View;

import com.galdetix.env.R;
import com.galdetix.env.repository.model.DTOEnvItem;

import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

public class EnvSelectAdapter extends BaseRecyclerAdapter<BaseViewHolder<DTOEnvItem>, DTOEnvItem> {

    public EnvSelectAdapter(Context context) {
        super(context);
    }

    // view type 0: preset environment, otherwise: custom input
    @Override
    public int getLayoutRes(int viewType) {
        return viewType == 0 ?
                R.layout.layout_dialog_selecter :
                R.layout.layout_dialog_custom_selecter;
    }

    /**
     * Must use the same viewType test as getLayoutRes, so each holder finds the views its
     * initViews looks up.
     */
    @Override
    public BaseViewHolder<DTOEnvItem> createViewHolder(View convertView, int viewType) {
        return viewType == 0 ?
                new EnvSelectHolder(convertView) :
                new CustomEnvHolder(convertView);
    }

    @Override
    public int getItemViewType(int position) {
        // A failed lookup, such as an out-of-range position or a missing list, falls back to type
        // 0, the preset row.
        try {
            return getDataList().get(position).viewType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
