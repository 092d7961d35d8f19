/*
 * Adds file sources and resource lookups to the XML parsing in BaseXmlParser. parseAssetFile and
 * parseFile open a stream, hand it to parseInputStream and close it whatever the outcome. The
 * resource helpers look names up in the app's own package. The number helpers forward to
 * ParserUtils, and their one-argument forms pass null as the default.
 */
package fr.zenberel.modules.common.xmlparser;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Base parser class with utility methods. (as abstract method, as parseFile, ...)
 */
abstract public class BaseParser<E> extends BaseXmlParser<E> {

    private final Context context;
    /**
     * Read once from the context and used as the package for every getIdentifier lookup.
     */
    private final String appPackageName;

    protected BaseParser(@NonNull Context context) {
        this.context = context;
        this.appPackageName = context.getPackageName();
    }

    public E parseAssetFile(String fileName) throws Exception {
        AssetManager assetManager = context.getAssets();
        InputStream fileInput = null;
        try {
            fileInput = assetManager.open(fileName);
            return parseInputStream(fileInput);
        } finally {
            // Runs even when parsing throws; closeQuietly also accepts the null left behind if
            // open failed.
            IOUtils.closeQuietly(fileInput);
        }
    }

    public E parseFile(File file) throws Exception {
        FileInputStream fileInput = null;
        try {
            // Throws if the file does not exist, is a directory or cannot be read, and that
            // exception reaches the caller.
            fileInput = FileUtils.openInputStream(file);
            return parseInputStream(fileInput);
        } finally {
            IOUtils.closeQuietly(fileInput);
        }
    }

    public int getColorRef(String colorKey) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no color of that name exists, so callers must check for 0.
        return res.getIdentifier(colorKey, "color", appPackageName);
    }

    public int getDrawableRef(String resourceImgKey) {
        Resources res = context.getResources();
        // Same lookup as getColorRef for the drawable type, also 0 when absent.
        return res.getIdentifier(resourceImgKey, "drawable", appPackageName);
    }

    public int getStringRef(String resourceString) {
        Resources res = context.getResources();
        return res.getIdentifier(resourceString, "string", appPackageName);
    }

    protected Integer parseInteger(String value) {
        // Passes null as the default value.
        return this.parseInteger(value, null);
    }

    protected Integer parseInteger(String value, Integer defaultValue) {
        return ParserUtils.parseInteger(value, defaultValue);
    }

    protected Long parseLong(String value) {
        return this.parseLong(value, null);
    }

    protected Long parseLong(String value, Long defaultValue) {
        return ParserUtils.parseLong(value, defaultValue);
    }

    protected Float parseFloat(String value) {
        return this.parseFloat(value, null);
    }

    protected Float parseFloat(String value, Float defaultValue) {
        return ParserUtils.parseFloat(value, defaultValue);
    }

    protected Double parseDouble(String value) {
        return this.parseDouble(value, null);
    }

    protected Double parseDouble(String value, Double defaultValue) {
        return ParserUtils.parseDouble(value, defaultValue);
    }
}
