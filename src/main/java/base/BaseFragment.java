/*
 * Base fragment that inflates the layout named by getLayoutRes and forwards the created view to
 * the one-argument onViewCreated hook. isAvailable is checked before touching the activity.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment that inflates getLayoutRes() and hands the view to onViewCreated(View).
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutRes();

    public void onViewCreated(View rootView) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    /**
     * True while the fragment is attached to a live activity.
     */
    public boolean isAvailable() {
        // All three checks must hold, so this is false before attach and again after detach, when
        // isAdded or the activity check fails.
        return isAdded() && !isDetached() && getActivity() != null;
    }
}
