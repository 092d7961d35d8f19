/*
 * Looks up a third-party credential that is stored as an Android string resource. Each ThirdParty
 * constant maps to a fixed resource name, which is resolved by name in the app's own package at
 * run time and then read as a string. Null is returned when a constant has no name or the resource
 * does not exist.
 */
package fr.zenberel.modules.common.thirdparty;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Keystore {

    @Nullable
    public static String getKey(@NonNull Context ctx, @NonNull ThirdParty thirdParty) {
        String key;
        switch (thirdParty) {
            case GOOGLE:
                key = "keystore_google";
                break;
            case FACEBOOK:
                key = "keystore_facebook";
                break;
            case INSTAGRAM:
                key = "keystore_instagram";
                break;
            case TWITTER_ACCESS_TOKEN:
                key = "keystore_twitter_access_token";
                break;
            case TWITTER_ACCESS_TOKEN_SECRET:
                key = "keystore_twitter_access_token_secret";
                break;
            case TWITTER_CONSUMER_KEY:
                key = "keystore_twitter_consumer_key";
                break;
            case TWITTER_CONSUMER_SECRET:
                key = "keystore_twitter_consumer_secret";
                break;
            // Reached only for a constant without a case here; all seven current constants have
            // one.
            default:
                return null;
        }
        // getIdentifier resolves the name at run time and returns 0 when no such string resource
        // is packaged.
        int resId = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
        if (resId == 0) {
            return null;
        }
        return ctx.getString(resId);
    }

    public enum ThirdParty {
        GOOGLE,
        FACEBOOK,
        INSTAGRAM,
        TWITTER_CONSUMER_KEY,
        TWITTER_CONSUMER_SECRET,
        TWITTER_ACCESS_TOKEN,
        TWITTER_ACCESS_TOKEN_SECRET,
    }
}
