/*
 * Keeps each registered project's environment in a process-wide singleton. register adds a project
 * once and prefers a saved env over the given default, while setEnv and setAllEnv change the entry
 * in memory and write it to SharedPreferences. Call init before any getInstance: otherwise
 * getInstance builds a memory-only store, and a later init replaces it with an empty list. The
 * methods that change envList are synchronized on the instance.
 */
package com.galdetix.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.env.repository.model.DTOEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry per registered project; each project's env is kept in SharedPreferences under its
 * project name, so a choice outlives the process. Without init the entries live in memory only.
 */
public class CoreDataStore {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built store to
     * other threads.
     */
    public static volatile CoreDataStore instance;
    public static Callback callback;

    public final List<DTOEnv> envList = new ArrayList<>();
    public final SharedPreferences preferences;

    public interface Callback {
        void dataChange(String projectName, String env);
    }

    public CoreDataStore(Context context) {
        preferences = context == null ? null
                : context.getSharedPreferences("env_settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Takes the application context so the static instance holds no activity, and replaces any
        // existing instance together with its entries.
        instance = new CoreDataStore(context.getApplicationContext());
    }

    public static CoreDataStore getInstance() {
        if (instance == null) {
            synchronized (CoreDataStore.class) {
                if (instance == null) {
                    instance = new CoreDataStore(null);
                }
            }
        }
        return instance;
    }

    public static void setCallback(Callback callback) {
        CoreDataStore.callback = callback;
    }

    public static Callback getCallback() {
        return callback;
    }

    /**
     * Adds the project unless it is listed; a stored env wins over the given one.
     */
    public synchronized void register(String name, String projectName, String env) {
        for (DTOEnv item : envList) {
            if (TextUtils.equals(item.projectName, projectName)) {
                // A projectName already present is ignored, even when name or env differ, and
                // TextUtils.equals also matches two nulls.
                return;
            }
        }
        if (preferences != null) {
            // Example: register("A", "pay", "test") while "pay" is saved as "prod" gives env
            // "prod"; with nothing saved it stays "test".
            env = preferences.getString(projectName, env);
        }
        envList.add(new DTOEnv(name, projectName, env));
    }

    public List<DTOEnv> getEnvList() {
        // Returns the live list, not a copy, so callers see later register and setEnv changes.
        return envList;
    }

    public synchronized void setEnv(String projectName, String env) {
        for (DTOEnv item : envList) {
            if (TextUtils.equals(item.projectName, projectName)) {
                save(item, env);
            }
        }
    }

    public synchronized void setAllEnv(String env) {
        for (DTOEnv item : envList) {
            save(item, env);
        }
    }

    private void save(DTOEnv item, String env) {
        item.env = env;
        if (preferences != null) {
            // The in-memory env is set first, and apply then writes it to disk asynchronously.
            preferences.edit().putString(item.projectName, env).apply();
        }
    }
}
