/*
 * Dialog that lets the user pick an environment for one project and hands it back through the
 * CoreDataStore callback. initData builds the row list from EnvStore, which also seeds the current
 * environment; onViewCreated then wires the list and listeners. A row click records that row's env
 * as current and moves the tick; the custom row's holder may then overwrite it with its typed
 * text. Save reads the current environment from EnvStore, refuses an empty value or the custom
 * marker, and otherwise reports it and closes.
 */
package envsettings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.env.CoreDataStore;
import com.galdetix.env.R;
import com.galdetix.env.framework.recyclerview.IItemClick;
import com.galdetix.env.framework.recyclerview.Selectable;
import com.galdetix.env.repository.model.DTOBaseModel;
import com.galdetix.env.repository.model.DTOEnvItem;

import java.util.List;

import androidx.annotation.NonNull;
import base.BaseDialogFragment;

public class EnvSelectDialog extends BaseDialogFragment {

    public static final String KEY_ENV_NAME = "env_name";
    public static final String KEY_PROJECT_NAME = "project_name";

    public String projectName;
    public RecyclerView recyclerView;
    public EnvSelectAdapter adapter;
    /**
     * The same list object EnvStore returns and refills on each build, so its items are shared
     * with the store.
     */
    public List<DTOEnvItem> envs;

    private void setItemSelected(int index, boolean selected) {
        // The bounds check turns the unselect in selectEnv into a no-op when no row was selected
        // yet, e.g. a position of -1.
        if (recyclerView == null || index < 0 || index > envs.size() - 1) {
            return;
        }
        // The model flag is set even when no holder comes back, so a later bind shows the right
        // state. It is set first, so the custom row's holder sees its item selected and stores the
        // value already typed.
        envs.get(index).setSelected(selected);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder instanceof Selectable) {
            ((Selectable) holder).setSelected(selected);
        }
    }

    private void selectEnv(DTOEnvItem envItem) {
        if (adapter == null) {
            return;
        }
        // Clears the previous row first, so only the new row carries the tick; the adapter's
        // selected position is updated last to the new index.
        setItemSelected(adapter.getSelectedPosition(), false);
        int index = envs.indexOf(envItem);
        setItemSelected(index, true);
        adapter.setSelectedPosition(index);
    }

    private void initListeners(final View rootView) {
        if (rootView != null) {
            rootView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String env = EnvStore.getInstance().getCurrentEnv();
                    // "#custom#" means the custom row was picked with nothing typed into it, so
                    // there is no real value to save.
                    if (TextUtils.isEmpty(env) || TextUtils.equals(env, "#custom#")) {
                        Toast.makeText(getActivity(), R.string.notice_save, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (CoreDataStore.getCallback() != null) {
                        CoreDataStore.getCallback().dataChange(projectName, env);
                    }
                    // Allowing state loss lets the dialog close even if the activity has already
                    // saved its state.
                    dismissAllowingStateLoss();
                }
            });
        }
        if (adapter != null) {
            adapter.setOnItemClickListener(new IItemClick<DTOEnvItem>() {
                @Override
                public void onItemClick(DTOEnvItem data) {
                    if (!DTOBaseModel.isValidate(data)) {
                        return;
                    }
                    // Runs before selectEnv, so the custom row's holder can replace the item's env
                    // with the value typed in it.
                    EnvStore.getInstance().setCurrentEnv(data.env);
                    selectEnv(data);
                }
            });
        }
    }

    @Override
    public void initData(@NonNull Bundle arguments) {
        super.initData(arguments);
        projectName = arguments.getString(KEY_PROJECT_NAME);
        String env = arguments.getString(KEY_ENV_NAME);
        // Must run before onViewCreated, which hands envs to the adapter.
        envs = EnvStore.getInstance().buildEnvList(env);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_env_dialog_fragment;
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        if (rootView == null) {
            return;
        }
        recyclerView = rootView.findViewById(R.id.rv_env_container_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EnvSelectAdapter(getActivity());
        adapter.setDataList(envs);
        recyclerView.setAdapter(adapter);

        initListeners(rootView);
    }
}
