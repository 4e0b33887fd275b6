/*
 * Base dialog fragment whose onCreateView first hands the arguments to initData and then inflates
 * the layout from getLayoutRes. The framework's onViewCreated forwards the view to the
 * one-argument hook, so subclasses override only initData, getLayoutRes and that hook.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import androidx.annotation.NonNull;

/**
 * DialogFragment that reads its arguments in initData before inflating getLayoutRes().
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public void initData(@NonNull Bundle arguments) {
    }

    public abstract int getLayoutRes();

    public void onViewCreated(View rootView) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments set, initData is skipped entirely, so subclasses must not rely on it
        // to set their fields.
        if (getArguments() != null) {
            initData(getArguments());
        }
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }
}
