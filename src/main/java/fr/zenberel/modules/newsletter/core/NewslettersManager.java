/*
 * Sends a newsletter sign-up through the REST proxy, using the source id that the AbstractManager
 * base supplies. The call may throw RestException.
 */
package fr.zenberel.modules.newsletter.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;
import fr.zenberel.modules.newsletter.core.rest.RestClientProxy;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class NewslettersManager extends AbstractManager {

    @Bean
    RestClientProxy restClientProxy;

    public void sendNewsletterData(NewslettersData data) throws RestException {
        restClientProxy.sendNewsletterData(getSourceId(),data);
    }

}
