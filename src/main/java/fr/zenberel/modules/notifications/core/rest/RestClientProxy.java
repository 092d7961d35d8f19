/*
 * Exposes the notification endpoints to the rest of the module with the application id filled in
 * and the ResultDTO envelope removed. Each public method wraps one RestClient call in an executor
 * object and hands it to the inherited execute; for data calls, getData is then taken from what
 * execute returns. The application id is read from Config inside each executor rather than stored,
 * so a changed id applies to the next request.
 */
package fr.zenberel.modules.notifications.core.rest;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.notifications.core.model.LocalizePush;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.model.Register;
import fr.zenberel.modules.notifications.core.model.RegisterApps;
import fr.zenberel.modules.notifications.core.model.UserInformation;
import fr.zenberel.modules.notifications.core.model.Zone;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Proxy wrapping the RestClient calls and unwrapping their data
 */
@EBean
public class RestClientProxy
    extends AbstractRestClientProxy
{

    /**
     * Holds the REST client used by every call. getRestClientSupport and getRestClientRootUrl both
     * return this one object because RestClient extends both interfaces.
     */
    @RestService
    RestClient restClient;


    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }


    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }


    public List<NotificationCategory> getPushCategories()
        throws RestException
    {
        return execute(new RestExecutor<List<NotificationCategory>>() {


            @Override
            public ResultDTO<List<NotificationCategory>> execute() {
                return restClient.getPushCategories(Config.getInstance().getId());
            }

        }
        ).getData();
    }


    public List<Zone> getZones()
        throws RestException
    {
        return execute(new RestExecutor<List<Zone>>() {


            @Override
            public ResultDTO<List<Zone>> execute() {
                // A zero or negative id skips the request, and the executor yields null instead of
                // an envelope; the other methods send whatever id is configured. With id 12 the
                // request goes to /push/zones/12 under the root URL.
                int id = Config.getInstance().getId();
                if (id > 0) {
                    return restClient.getZones(id);
                }
                return null;
            }

        }
        ).getData();
    }

    public List<NotificationMessage> getPushMessages()
        throws RestException
    {
        return execute(new RestExecutor<List<NotificationMessage>>() {


            @Override
            public ResultDTO<List<NotificationMessage>> execute() {

                return restClient.getPushMessages(Config.getInstance().getId());
            }

        }
        ).getData();
    }


    public NotificationMessage getPushMessage(final long id)
        throws RestException
    {
        return execute(new RestExecutor<NotificationMessage>() {


            @Override
            public ResultDTO<NotificationMessage> execute() {
                // Both the configured application id and the message id go into the path, so app 3
                // and message 40 give /push/3/android/40.
                return restClient.getPushMessage(Config.getInstance().getId(), id);
            }

        }
        ).getData();
    }

    public void register(final Register dto)
        throws RestException
    {
        // Void calls use SimpleRestExecutor, whose execute returns the value itself rather than an
        // envelope, so there is no getData to unwrap and null is returned after the POST.
        execute(new SimpleRestExecutor<Void>() {
            @Override
            public Void execute() {
                restClient.register(Config.getInstance().getId(), dto);
                return null;
            }
        });
    }


    public void registerApps(final RegisterApps dto)
        throws RestException
    {
        execute(new SimpleRestExecutor<Void>() {
            @Override
            public Void execute() {
                restClient.registerApps(dto);
                return null;
            }
        });
    }

    public void localizePush(final LocalizePush localizePush)
        throws RestException
    {
        execute(new SimpleRestExecutor<Void>() {
            @Override
            public Void execute() {
                restClient.localizePush(localizePush);
                return null;
            }
        });
    }

    public MobileUser getMainDashboard(final UserInformation userInformation)
        throws RestException
    {
        // Unlike the other data calls, this request carries no application id; only the given
        // UserInformation is posted.
        return execute(new RestExecutor<MobileUser>() {


            @Override
            public ResultDTO<MobileUser> execute() {
                return restClient.getMainDashboard(userInformation);
            }

        }
        ).getData();
    }



}
