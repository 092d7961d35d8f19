/*
 * Implements RestClient on top of Spring's RestTemplate. Each method builds the full URL by
 * prefixing rootUrl to its path, puts path variables in a map for template expansion, wraps any
 * body in an HttpEntity and calls exchange. Data calls name a concrete ResultDTO subclass as the
 * response type and return the deserialized body, while the void POSTs pass no response type. The
 * setters replace the template and the root URL used by later calls.
 */
package fr.zenberel.modules.notifications.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.notifications.core.model.LocalizePush;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.model.Register;
import fr.zenberel.modules.notifications.core.model.RegisterApps;
import fr.zenberel.modules.notifications.core.model.UserInformation;
import fr.zenberel.modules.notifications.core.model.Zone;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_NotificationCategory;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_NotificationMessage;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_Zone;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_MobileUser;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_NotificationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    /**
     * Removing the template's default converters leaves only the custom Jackson converter, so
     * every request and response body passes through that one class.
     */
    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Every URL is rootUrl followed by a path, so setRootUrl must supply the server base
        // before any request is made.
        rootUrl = "";
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public String getRootUrl() {
        return rootUrl;
    }


    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }


    public ResultDTO<List<NotificationCategory>> getPushCategories(int appId) {
        // Spring replaces {appId} with the map value, so appId 5 becomes /push/5/categories
        // appended to rootUrl. The map key must equal the placeholder name.
        Map uriVariables_ = new HashMap();
        uriVariables_.put("appId", Integer.valueOf(appId));
        // A concrete subclass is passed instead of ResultDTO because generic type arguments are
        // erased at runtime and the converter needs the element type to build the list; the cast
        // only restores the generic type for the caller.
        return ((ResultDTO<List<fr.zenberel.modules.notifications.core.model.NotificationCategory>> ) restTemplate.exchange(rootUrl.concat("/push/{appId}/categories"), HttpMethod.GET, null, ResultDTO_List_NotificationCategory.class, uriVariables_).getBody());
    }


    public ResultDTO<List<Zone>> getZones(int applicationId) {
        Map uriVariables_ = new HashMap();
        uriVariables_.put("applicationId", Integer.valueOf(applicationId));
        return ((ResultDTO<List<fr.zenberel.modules.notifications.core.model.Zone>> ) restTemplate.exchange(rootUrl.concat("/push/zones/{applicationId}"), HttpMethod.GET, null, ResultDTO_List_Zone.class, uriVariables_).getBody());
    }

    public ResultDTO<List<NotificationMessage>> getPushMessages(int appId) {
        Map uriVariables_ = new HashMap();
        uriVariables_.put("appId", Integer.valueOf(appId));
        return ((ResultDTO<List<fr.zenberel.modules.notifications.core.model.NotificationMessage>> ) restTemplate.exchange(rootUrl.concat("/push/{appId}/android"), HttpMethod.GET, null, ResultDTO_List_NotificationMessage.class, uriVariables_).getBody());
    }

    public ResultDTO<NotificationMessage> getPushMessage(int appId, long id) {
        Map uriVariables_ = new HashMap();
        uriVariables_.put("appId", Integer.valueOf(appId));
        // The id is boxed as a Long, so values beyond the int range survive expansion into the
        // path.
        uriVariables_.put("id", Long.valueOf(id));
        return ((ResultDTO<NotificationMessage> ) restTemplate.exchange(rootUrl.concat("/push/{appId}/android/{id}"), HttpMethod.GET, null, ResultDTO_NotificationMessage.class, uriVariables_).getBody());
    }

    public void register(int appIp, Register dto) {
        HttpEntity<Register> httpEntity_ = new HttpEntity(dto);
        Map uriVariables_ = new HashMap();
        uriVariables_.put("appIp", Integer.valueOf(appIp));
        // A null response type means the reply body is not converted: only the request is sent,
        // and any response content is dropped.
        restTemplate.exchange(rootUrl.concat("/push/{appIp}/register"), HttpMethod.POST, httpEntity_, ((Class) null), uriVariables_);
    }

    public void registerApps(RegisterApps dto) {
        HttpEntity<RegisterApps> httpEntity_ = new HttpEntity(dto);
        // This overload takes no variables map because the path has no placeholders.
        restTemplate.exchange(rootUrl.concat("/mobileuser/apps"), HttpMethod.POST, httpEntity_, ((Class) null));
    }

    public void localizePush(LocalizePush p) {
        HttpEntity<LocalizePush> httpEntity_ = new HttpEntity(p);
        restTemplate.exchange(rootUrl.concat("/mobileuser/updatelocation"), HttpMethod.POST, httpEntity_, ((Class) null));
    }

    public ResultDTO<MobileUser> getMainDashboard(UserInformation info) {
        HttpEntity<UserInformation> httpEntity_ = new HttpEntity(info);
        return ((ResultDTO<MobileUser> ) restTemplate.exchange(rootUrl.concat("/mobileuser/info"), HttpMethod.POST, httpEntity_, ResultDTO_MobileUser.class).getBody());
    }


}
