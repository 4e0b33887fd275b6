/*
 * Shows one environment entry as its name, project name and value; the rows carry no selection
 * state, so isSelected is always false and setSelected does nothing.
 */
package envsettings;

import android.view.View;
import android.widget.TextView;

import com.galdetix.env.R;
import com.galdetix.env.repository.model.DTOBaseModel;
import com.galdetix.env.repository.model.DTOEnv;

import recycler.BaseViewHolder;

public class EnvSettingsHolder extends BaseViewHolder<DTOEnv> {

    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;

    public EnvSettingsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        titleView = (TextView) findView(R.id.tv_env_settings_title);
        subtitleView = (TextView) findView(R.id.tv_env_settings_subtitle);
        valueView = (TextView) findView(R.id.tv_env_settings_value);
    }


    @Override
    public void bind(DTOEnv env) {
        // An invalid item empties the row, so a recycled view does not show its previous content.
        if (!DTOBaseModel.isValidate(env)) {
            titleView.setText("");
            subtitleView.setText("");
            valueView.setText("");
            return;
        }
        // Name goes to the title, project name to the subtitle and env to the value column.
        titleView.setText(env.name);
        subtitleView.setText(env.projectName);
        valueView.setText(env.env);
    }

    @Override
    public void onItemViewClick(View view, DTOEnv env) {
    }

    @Override
    public boolean isSelected(DTOEnv env) {
        // Always false: a click on these rows opens the dialog instead of ticking them.
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }
}
