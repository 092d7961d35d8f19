// Stand-in for the Fabric SDK, which no registry here serves: it keeps the kits that the app starts.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {

    private static List<Object> kits;

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        Fabric.kits = Arrays.asList(kits);
    }
}
