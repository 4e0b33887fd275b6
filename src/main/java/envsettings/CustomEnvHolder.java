/*
 * Shows the row for a free-form environment value: a title, a checkbox and an edit field whose
 * text becomes EnvStore's current environment while the row's item is selected. Text is saved from
 * two places: the text watcher on every edit, and setSelected when the row is ticked, so a value
 * typed before ticking is still saved. bind must set item before either path runs, because
 * saveCustomEnv checks that item's selected flag.
 */
package envsettings;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetix.env.R;
import com.galdetix.env.repository.model.DTOBaseModel;
import com.galdetix.env.repository.model.DTOEnvItem;

import recycler.BaseViewHolder;

public class CustomEnvHolder extends BaseViewHolder<DTOEnvItem> {

    public TextView titleView;
    public EditText customEdit;
    public CheckBox checkBox;

    /**
     * Item last bound; it stays null until the first valid bind, so saveCustomEnv stores nothing
     * before then.
     */
    public DTOEnvItem item;

    public CustomEnvHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        titleView = (TextView) findView(R.id.tv_select_title);
        customEdit = (EditText) findView(R.id.edt_custom);
        checkBox = (CheckBox) findView(R.id.cb_select);

        // The watcher is added once per holder, here rather than in bind, so recycling the holder
        // does not stack listeners.
        addTextWatcher();
    }

    private void saveCustomEnv(Editable editable) {
        if (editable == null) {
            return;
        }
        if (isSelected(item)) {
            EnvStore.getInstance().setCurrentEnv(editable.toString());
        }
    }
    
    @Override
    public void bind(DTOEnvItem env) {
        if (!DTOBaseModel.isValidate(env)) {
            return;
        }
        // Assigned before setText below, because setText fires the text watcher and saveCustomEnv
        // must see this item: a selected custom item bound with env "dev" stores "dev" as the
        // current environment.
        item = env;
        titleView.setText(env.envName);
        checkBox.setChecked(env.selected);
        // "#custom#" marks the custom entry itself, not an environment value
        if (TextUtils.equals(env.env, "#custom#")) {
            return;
        }
        customEdit.setText(env.env);
        if (TextUtils.isEmpty(env.env)) {
            return;
        }
        // Puts the cursor after the last character, e.g. offset 3 for "dev", so typing appends.
        customEdit.setSelection(env.env.length());
    }

    @Override
    public boolean isSelected(DTOEnvItem env) {
        return DTOBaseModel.isValidate(env) && env.selected;
    }

    @Override
    public void setSelected(boolean selected) {
        if (checkBox != null) {
            checkBox.setChecked(selected);
        }
        customEdit.setEnabled(selected);
        // Only a ticked row writes its text; unticking leaves the stored environment to whichever
        // row is selected next.
        if (customEdit != null && selected) {
            saveCustomEnv(customEdit.getText());
        }
    }

    @Override
    public void onItemViewClick(View view, DTOEnvItem env) {
    }

    /**
     * 添加EditText监听
     */
    private void addTextWatcher() {
        if (customEdit != null) {
            customEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    saveCustomEnv(s);
                }
            });
        }
    }
}
