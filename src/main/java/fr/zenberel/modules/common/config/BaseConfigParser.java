package fr.zenberel.modules.common.config;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.xmlparser.BaseXmlParser;
import fr.zenberel.modules.common.xmlparser.ParserUtils;

import org.apache.commons.io.FilenameUtils;

/**
 * Parser de la configuration de l'application.
 */
public abstract class BaseConfigParser extends BaseXmlParser<Void> {
    private final Context context;
    private final String appPackageName;

    protected BaseConfigParser(Context context, String appPackageName) {
        this.context = context;
        this.appPackageName = appPackageName;
    }

    @DrawableRes
    int getDrawableRef(@Nullable String value) {
        // 0 is returned for empty input, the same value getIdentifier gives when no drawable
        // matches.
        if (StringUtils.isEmpty(value)) {
            return 0;
        }

        // Folder and extension are dropped, e.g. "images/logo.png" looks up the drawable "logo".
        String fileName = FilenameUtils.getBaseName(value);
        return this.context.getResources().getIdentifier(fileName, "drawable", this.appPackageName);
    }

    /**
     * Traduit la valeur en booléen
     *
     * @param value Le texte à parser
     * @return Un Boolean de valeur true ou false ou null si impossible à parser
     */
    @Nullable
    protected Boolean parseBoolean(String value) {
        try {
            // "true" or "false", in any letter case, give true or false; null and any other text give null.
            if ("false".equalsIgnoreCase(value)) {
                return Boolean.FALSE;
            }
            return "true".equalsIgnoreCase(value) ? Boolean.TRUE : null;
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Boolean", e, value);
        }
        return null;
    }

    /**
     * Traduit la valeur en booléen
     *
     * @param value        Le texte à parser
     * @param defaultValue La valeur par défaut
     * @return Une valeur true ou false
     */
    protected boolean parseBoolean(String value, boolean defaultValue) {
        Boolean aBoolean = parseBoolean(value);
        return aBoolean != null ? aBoolean : defaultValue;
    }

    /**
     * Traduit la valeur de texte fourni en entier
     *
     * @param intStr Une chaine décimale d'un entier
     * @return un Integer ou null s'il n'a pas pu être traduit
     */
    @Nullable
    protected Integer parseInteger(String intStr) {
        return ParserUtils.parseInteger(intStr, null);
    }

    /**
     * Traduit la valeur de texte fourni en entier
     *
     * @param intStr       Une chaine décimale d'un entier
     * @param defaultValue La valeur par défaut
     * @return un Integer
     */
    protected int parseInteger(String intStr, int defaultValue) {
        Integer anInteger = parseInteger(intStr);
        return anInteger != null ? anInteger : defaultValue;
    }

    /**
     * Traduit la valeur textuelle en valeur de type long
     *
     * @param longStr Une chaine décimale d'un long
     * @return Le Long ou null si pas pu être traduit.
     */
    @Nullable
    protected Long parseLong(@Nullable String longStr) {
        return ParserUtils.parseLong(longStr, null);
    }

    /**
     * Traduit la valeur textuelle en valeur de type long
     *
     * @param longStr      Une chaine décimale d'un long
     * @param defaultValue La valeur par défaut
     * @return Le long ou la valeur par défaut si pas pu être traduit.
     */
    protected long parseLong(@Nullable String longStr, long defaultValue) {
        Long aLong = parseLong(longStr);
        return aLong != null ? aLong : defaultValue;
    }

    /**
     * Parse la valeur en float décimale
     *
     * @param floatStr une chaine décimale d'un float
     * @return Le Float ou null s'il ne peut pas être traduit.
     */
    @Nullable
    protected Float parseFloat(String floatStr) {
        return ParserUtils.parseFloat(floatStr, null);
    }

    /**
     * Parse la valeur en double décimale
     *
     * @param doubleStr une chaine décimale d'un Double
     * @return Le Double ou null s'il ne peut pas être traduit.
     */
    @Nullable
    protected Double parseDouble(String doubleStr) {
        return ParserUtils.parseDouble(doubleStr, null);
    }

}
