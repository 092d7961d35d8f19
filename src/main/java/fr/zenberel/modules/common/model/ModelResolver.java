package fr.zenberel.modules.common.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.model.item.DataHub;
import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.common.model.item.Lift;
import fr.zenberel.modules.common.model.item.Link;
import fr.zenberel.modules.common.model.item.Module;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.Photo;
import fr.zenberel.modules.common.model.item.Slope;
import fr.zenberel.modules.common.model.item.ThirdPartyApplication;
import fr.zenberel.modules.common.model.item.Video;
import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.common.utils.EnumUtils;

/**
 * Resolves the BaseItem subclass from the "type" key (a DynamicType key).
 */
public class ModelResolver extends TypeIdResolverBase {

    private static Class<? extends BaseItem> getItemClass(DynamicType type) {
        switch (type) {
            case DATAHUB:
                return DataHub.class;
            case CONTACT:
                return Contact.class;
            case WEBCAM:
                return Webcam.class;
            case VIDEO:
            case VIDEO_YOUTUBE:
            case VIDEO_DAILYMOTION:
                return Video.class;
            case WEB:
            case NETWORK:
                return Network.class;
            case THIRD_PARTY_APPLICATION:
                return ThirdPartyApplication.class;
            case ARTICLE:
            case ARTICLE_PDF:
            case ARTICLE_COMPLEXE:
            case ARTICLE_SIMPLE:
            case PRACTICAL_GUIDE:
                return Article.class;
            case PHOTO:
            case TILED_PHOTO:
                return Photo.class;
            case SLOPE:
                return Slope.class;
            case LINK:
                return Link.class;
            case LIFT:
                return Lift.class;
            case MODULE:
                return Module.class;
        }
        return null;
    }

    @Override
    public String idFromValue(Object value) {
        return idFromValueAndType(value, value.getClass());
    }

    @Override
    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        if (value instanceof BaseItem && ((BaseItem) value).getType() != null) {
            return ((BaseItem) value).getType().getKey();
        }
        for (DynamicType type : DynamicType.values()) {
            if (getItemClass(type) == suggestedType) {
                return type.getKey();
            }
        }
        return null;
    }

    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        DynamicType type = EnumUtils.fromKey(DynamicType.values(), id);
        if (type == null) {
            return null;
        }
        return context.constructType(getItemClass(type));
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.CUSTOM;
    }
}
