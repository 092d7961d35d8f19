/*
 * Maps language codes to text and resolves the current language's value in get, falling back to
 * English or to any entry. It travels as a Parcel by writing the entry count and then key and
 * value pairs. The Parcel constructor reads them back in that same order.
 */
package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class LocalizedString implements Parcelable, Serializable {

    /**
     * The keys are language codes such as "fr", and a value may be null.
     */
    private HashMap<String, String> hashMap;

    public LocalizedString() {
        hashMap = new HashMap<>();
    }

    /**
     * Fills only these six languages. Any other current language gets the English value.
     */
    public LocalizedString(String defaultValue) {
        hashMap = new HashMap<>();
        hashMap.put("fr", defaultValue);
        hashMap.put("en", defaultValue);
        hashMap.put("es", defaultValue);
        hashMap.put("it", defaultValue);
        hashMap.put("ja", defaultValue);
        hashMap.put("ru", defaultValue);
    }

    public LocalizedString(HashMap<String, String> hashMap) {
        // The map is kept as given, not copied, so later changes by the caller show here. A null
        // map makes isEmpty, get and writeToParcel throw.
        this.hashMap = hashMap;
    }


    public boolean isEmpty() {
        return this.hashMap.isEmpty();
    }

    public Set<String> keySet() {
        return hashMap.keySet();
    }

    public void setFr(String fr) {
        hashMap.put("fr", fr);
    }

    public void setEn(String en) {
        hashMap.put("en", en);
    }

    public void setEs(String es) {
        hashMap.put("es", es);
    }

    public void setIt(String it) {
        hashMap.put("it", it);
    }

    public void setJa(String ja) {
        hashMap.put("ja", ja);
    }

    public void setRu(String ru) {
        hashMap.put("ru", ru);
    }

    @Nullable
    public String get() {
        // Looks up the current two-letter language code. When that entry is missing, the English
        // one, or else any other, is given; null only when there is none.
        String value = hashMap.get(LanguageHelper.getLanguageISO2Value());
        // An entry that is present but null also takes the fallback. For example, with
        // {fr:"Bonjour", en:"Hello"} and current language de, the result is "Hello". With only
        // {fr:"Bonjour"}, it is "Bonjour". Without "en", the pick follows HashMap order, which is
        // unspecified.
        if (value == null && !hashMap.isEmpty()) {
            value = hashMap.containsKey("en") ? hashMap.get("en") : hashMap.values().iterator().next();
        }
        return value;
    }


    public void put(String key, String value) {
        // Any key is accepted, and an existing one is replaced.
        hashMap.put(key, value);
    }

    protected LocalizedString(Parcel in) {
        hashMap = new HashMap<>();
        // The count comes first so the loop knows how many key and value pairs follow.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            hashMap.put(in.readString(), in.readString());
        }
    }

    public static final Creator<LocalizedString> CREATOR = new Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            return new LocalizedString(in);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Set<String> keys = hashMap.keySet();
        // The pair order does not matter, since the reader rebuilds a map.
        dest.writeInt(keys.size());
        for (String key : keys) {
            dest.writeString(key);
            dest.writeString(hashMap.get(key));
        }
    }
}
