package fr.zenberel.modules.common.dashboard.rest;

import android.content.Context;

import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
        implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResultDTO<Void> saveDashboard(DashboardCustomizationInformation dashboardCustomizationInformation) {
        final HttpEntity<DashboardCustomizationInformation> requestEntity_ = new HttpEntity<DashboardCustomizationInformation>(dashboardCustomizationInformation);
        final Map<String, Object> urlVariables = new HashMap<String, Object>();
        return restTemplate.exchange(rootUrl.concat("/dashboard/customization"), HttpMethod.POST, requestEntity_, ResultDTO.class, urlVariables).getBody();
    }
}
