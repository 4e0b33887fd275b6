/*
 * Lists one row per environment entry, using a single layout and EnvSettingsHolder for every
 * position, so viewType plays no part.
 */
package envsettings;

import android.content.Context;
import android.view.View;

import com.galdetix.env.R;
import com.galdetix.env.repository.model.DTOEnv;

import recycler.BaseRecyclerAdapter;

public class EnvSettingsAdapter extends BaseRecyclerAdapter<EnvSettingsHolder, DTOEnv> {

    public EnvSettingsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.layout_env_item;
    }

    @Override
    public EnvSettingsHolder createViewHolder(View convertView, int viewType) {
        return new EnvSettingsHolder(convertView);
    }
}
