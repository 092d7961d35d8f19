/*
 * Adds to AbstractActivity a widgetId read from the MODULE_WIDGET_ID_ARG intent extra, plus shared
 * extra key strings and request and result codes.
 */
package fr.zenberel.modules.common;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public abstract class BaseCustomizableActivity extends AbstractActivity
{
    public static final String MODULE_WIDGET_ID_ARG = "widgetIdArg";
    public static final String RESPONSE_ITEM_ID_ARGS = "responseItemIdArg";
    public static final String RESPONSE_CATEGORY_ID_ARGS = "responseCategoryIdArg";
    public static final String RESPONSE_WIDGET_ID_ARGS = "responseWidgetIdArg";
    public static int REQUEST_CODE = 1000;
    public static int RESPONSE_CODE_FINISHED = 1001;
    public static int RESPONSE_CODE_CANCELED = 1002;

    @Extra (MODULE_WIDGET_ID_ARG) protected int widgetId;
}
