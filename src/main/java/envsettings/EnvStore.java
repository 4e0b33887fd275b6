/*
 * Process-wide holder for the environment choices and the value the user has currently picked. The
 * constructor builds four presets plus a final custom entry, with envNames in the same order as
 * the presets, so an index found in one addresses the other. buildEnvList ticks the entry matching
 * a given environment and seeds currentEnv; the select dialog and its custom row then update
 * currentEnv through setCurrentEnv until Save reads it.
 */
package envsettings;

import com.galdetix.env.repository.model.DTOBaseModel;
import com.galdetix.env.repository.model.DTOEnvItem;

import java.util.ArrayList;
import java.util.List;

public class EnvStore {

    public final List<DTOEnvItem> envItems = new ArrayList<>();
    public final List<String> envNames = new ArrayList<>();
    /**
     * Returned by buildEnvList and cleared and refilled on each call, so callers share one list
     * whose items are the same objects as envItems.
     */
    public final List<DTOEnvItem> selectedItems;
    public String currentEnv;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built store to other
     * threads.
     */
    public static volatile EnvStore instance;

    public EnvStore() {
        envItems.add(new DTOEnvItem().setEnvName("st1").setEnv("st1").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("st2").setEnv("st2").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("st3").setEnv("st3").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("线上").setEnv("online").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("自定义:").setEnv("#custom#").setViewType(1));
        envNames.add("st1");
        envNames.add("st2");
        envNames.add("st3");
        // The custom entry gets no name here, so any value not listed resolves to it.
        envNames.add("online");
        selectedItems = new ArrayList<>();
    }

    public static EnvStore getInstance() {
        if (instance == null) {
            synchronized (EnvStore.class) {
                if (instance == null) {
                    instance = new EnvStore();
                }
            }
        }
        return instance;
    }

    /**
     * 获取选中的的环境
     */
    public String getCurrentEnv() {
        return currentEnv;
    }

    /**
     * 设置选中的环境
     *
     * @param env e.g. st1、st2、st3、online
     */
    public void setCurrentEnv(String env) {
        currentEnv = env;
    }

    /**
     * e.g. "st2" gives index 1 and ticks st2; "dev" is not in envNames, gives -1 and ticks the
     * custom entry with its env set to "dev", which the custom row then shows in its edit field. A
     * null env also lands on the custom entry.
     */
    public List<DTOEnvItem> buildEnvList(String env) {
        int index;
        int select = envNames.indexOf(env);
        if (select >= 0 && select < envItems.size()) {
            index = select;
        } else {
            // unknown environments fall back to the custom entry
            index = envItems.size() - 1;
        }
        // All flags are cleared before one is set, as the items persist across calls and may still
        // carry an earlier tick.
        for (DTOEnvItem item : envItems) {
            if (DTOBaseModel.isValidate(item)) {
                item.setSelected(false);
            }
        }
        selectedItems.clear();
        selectedItems.addAll(envItems);
        // setEnv also changes the shared custom item, which keeps that value across later builds
        // until another unlisted value replaces it.
        selectedItems.get(index).setSelected(true).setEnv(env);
        setCurrentEnv(env);
        return selectedItems;
    }
}
