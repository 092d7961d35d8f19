package fr.zenberel.modules.common.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class FragmentUtils {

    /**
     * The tag a fragment is added and put on the back stack with: its class name.
     */
    @NonNull
    public static String getFragmentTag(@NonNull Fragment fragment) {
        return fragment.getClass().getName();
    }
}
