/*
 * Shows a preset environment row as a title and a checkbox that mirrors the item's selected flag;
 * unlike the custom row it stores nothing when ticked.
 */
package envsettings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdetix.env.R;
import com.galdetix.env.repository.model.DTOBaseModel;
import com.galdetix.env.repository.model.DTOEnvItem;

import recycler.BaseViewHolder;

public class EnvSelectHolder extends BaseViewHolder<DTOEnvItem> {

    public TextView titleView;
    public CheckBox checkBox;

    public EnvSelectHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        titleView = (TextView) findView(R.id.tv_select_title);
        checkBox = (CheckBox) findView(R.id.cb_select);
    }

    @Override
    public void bind(DTOEnvItem env) {
        // An invalid item returns early, leaving whatever the recycled views showed before.
        if (!DTOBaseModel.isValidate(env)) {
            return;
        }
        titleView.setText(env.envName);
        checkBox.setChecked(env.selected);
    }

    @Override
    public boolean isSelected(DTOEnvItem env) {
        return DTOBaseModel.isValidate(env) && env.selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the checkbox changes here; the dialog sets the model's selected flag itself.
        if (checkBox != null) {
            checkBox.setChecked(selected);
        }
    }

    @Override
    public void onItemViewClick(View view, DTOEnvItem env) {
    }
}
