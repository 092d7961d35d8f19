package fr.zenberel.modules.common.rest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.CmsTestCase;
import fr.zenberel.modules.article.core.rest.RestClientProxy_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.exception.KnownRestException;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.exception.SessionExpiredException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RestErrorTest extends CmsTestCase {

    @Test
    public void statusesAndHttpFailuresBecomeTheirExceptionsAndMessages() {
        assertTrue(failure("9000") instanceof KnownRestException);
        RestException expired = failure("9001");
        assertTrue(expired instanceof SessionExpiredException);
        assertEquals(string(fr.zenberel.modules.common.R.string.rest_errorSessionExpired), expired.getMessage());
        assertEquals(string(fr.zenberel.modules.common.R.string.rest_errorNotFound), failure("404404").getMessage());

        ClientConfig.set(new ClientConfig(0, 5984, "http://cms.invalid", "CITY", 0, "EU", false, 1, 1, 1, false));
        assertEquals(string(fr.zenberel.modules.common.R.string.lp_common_no_network_error), failure("1").getMessage());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static RestException failure(String articleId) {
        try {
            RestClientProxy_.getInstance_(RuntimeEnvironment.getApplication()).getArticle(articleId);
        } catch (RestException e) {
            return e;
        }
        fail("no error for " + articleId);
        return null;
    }
}
