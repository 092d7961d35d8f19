/*
 * Declares the notification server's HTTP endpoints. Each method's path is appended to the
 * client's root URL, its {name} placeholders are filled from the matching @Path argument, and any
 * @Body object is serialized as the request body. Data calls return a ResultDTO envelope around
 * the payload, while the void POSTs read nothing back.
 */
package fr.zenberel.modules.notifications.core.rest;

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

import java.util.List;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Requests and replies go through the custom Jackson converter alone, so the JSON mapping rules
 * live in that class.
 */
@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient
    extends RestClientRootUrl, RestClientSupport
{


    @Get("/push/{appId}/categories")
    public ResultDTO<List<NotificationCategory>> getPushCategories(@Path int appId);

    @Get("/push/zones/{applicationId}")
    public ResultDTO<List<Zone>> getZones(@Path int applicationId);

    @Get("/push/{appId}/android")
    public ResultDTO<List<NotificationMessage>> getPushMessages(@Path int appId);


    @Get("/push/{appId}/android/{id}")
    public ResultDTO<NotificationMessage> getPushMessage(@Path int appId, @Path long id);


    // The placeholder is named appIp and must match the parameter name, so renaming one without
    // the other breaks the URL expansion.
    @Post("/push/{appIp}/register")
    public void register(@Path int appIp, @Body Register dto);


    @Post("/mobileuser/apps")
    public void registerApps(@Body RegisterApps dto);


    @Post("/mobileuser/updatelocation")
    public void localizePush(@Body LocalizePush p);

    // Although it uses POST, this call returns data: the UserInformation is sent as the body and
    // the reply is read as a MobileUser envelope.
    @Post("/mobileuser/info")
    public ResultDTO<MobileUser> getMainDashboard(@Body UserInformation info);



}
