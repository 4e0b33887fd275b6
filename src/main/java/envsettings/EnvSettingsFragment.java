/*
 * Screen that lists each project's environment and lets the user change it. Tapping a row, or the
 * one-key button, fills and shows one reused EnvSelectDialog with a project name and a starting
 * environment. When the dialog saves, it calls the callback this fragment registers on
 * CoreDataStore, which writes the value to one project or, for the "one_key" name, to all of them,
 * then reloads the list. onDestroy closes the dialog and unregisters the callback.
 */
package envsettings;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.env.CoreDataStore;
import com.galdetix.env.R;
import com.galdetix.env.framework.recyclerview.IItemClick;
import com.galdetix.env.repository.model.DTOEnv;

import base.ArgsBuilder;
import base.BaseFragment;
import permission.ActivityUtils;
import util.TitleBarUtils;

public class EnvSettingsFragment extends BaseFragment {

    public static final String TAG = EnvSettingsFragment.class.getSimpleName();

    public RelativeLayout titleBar;
    public EnvSettingsAdapter adapter;
    /**
     * One dialog instance serves every opening; its arguments are replaced each time before it is
     * shown again.
     */
    public DialogFragment envDialog;

    /**
     * 初始化监听器
     */
    private void initListeners(View rootView) {
        if (adapter != null) {
            adapter.setOnItemClickListener(new IItemClick<DTOEnv>() {
                @Override
                public void onItemClick(DTOEnv data) {
                    // Called for its effect of filling envDialog; the returned value is not used.
                    getOrCreateDialog();
                    ArgsBuilder argsBuilder = ArgsBuilder.newInstance()
                            .putString(EnvSelectDialog.KEY_PROJECT_NAME, data.projectName)
                            .putString(EnvSelectDialog.KEY_ENV_NAME, data.env);
                    envDialog.setArguments(argsBuilder.build());
                    showDialog(envDialog);
                }
            });
            // Registered only when the adapter exists, since the handler refreshes that adapter.
            CoreDataStore.setCallback(new CoreDataStore.Callback() {
                @Override
                public void dataChange(String projectName, String env) {
                    // "one_key" is the project name the one-key button sends, so that choice
                    // applies to every project.
                    if (TextUtils.equals(projectName, "one_key")) {
                        CoreDataStore.getInstance().setAllEnv(env);
                    } else {
                        CoreDataStore.getInstance().setEnv(projectName, env);
                    }
                    // The list is reloaded from the store and redrawn in full, as any number of
                    // rows may change after a one-key save.
                    adapter.setDataList(CoreDataStore.getInstance().getEnvList());
                    adapter.notifyDataSetChanged();
                }
            });
        }

        if (rootView != null) {
            rootView.findViewById(R.id.tv_one_key).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the dialog with the "online" row ticked, since buildEnvList finds that
                    // name among its presets.
                    getOrCreateDialog();
                    ArgsBuilder argsBuilder = ArgsBuilder.newInstance()
                            .putString(EnvSelectDialog.KEY_PROJECT_NAME, "one_key")
                            .putString(EnvSelectDialog.KEY_ENV_NAME, "online");
                    envDialog.setArguments(argsBuilder.build());
                    showDialog(envDialog);
                }
            });
            rootView.findViewById(R.id.tv_reboot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            rootView.findViewById(R.id.iv_env_setting_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * 显示envDialog
     */
    private void showDialog(DialogFragment dialog) {
        if (!ActivityUtils.isActivityValid(getActivity())) {
            return;
        }
        if (dialog == null || !isAvailable()) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        try {
            // The same instance is reused, so it is dismissed first if still added; adding it
            // again while attached would fail. Exceptions are printed, not thrown.
            dismissDialog(dialog);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, TAG);
            // Allowing state loss lets the add go through even after the activity has saved its
            // state.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建/获取envDialog
     */
    private DialogFragment getOrCreateDialog() {
        if (!ActivityUtils.isActivityValid(getActivity())) {
            return null;
        }
        if (!isAvailable()) {
            return null;
        }
        // After the fragment is recreated the field starts null, so a dialog already added under
        // TAG is reused before a new one is made.
        if (envDialog == null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                envDialog = (DialogFragment) fragmentManager.findFragmentByTag(TAG);
            }
        }
        if (envDialog == null) {
            envDialog = new EnvSelectDialog();
        }
        return envDialog;
    }

    private void dismissDialog(DialogFragment dialog) {
        try {
            if (dialog != null) {
                if (dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_env_settings_fragment;
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        if (rootView == null) {
            return;
        }
        titleBar = rootView.findViewById(R.id.rl_env_setting_title);
        TitleBarUtils.adjustTitleBar(titleBar);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_env_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EnvSettingsAdapter(getActivity());
        adapter.setDataList(CoreDataStore.getInstance().getEnvList());
        recyclerView.setAdapter(adapter);

        initListeners(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog(envDialog);
        envDialog = null;
        // Unregistering the static callback keeps later dialog saves from reaching this destroyed
        // fragment's adapter.
        CoreDataStore.setCallback(null);
    }
}
