/*
 * Wraps the survey REST client so callers get plain survey data instead of response envelopes.
 * Each public method builds an anonymous RestExecutor whose execute() makes one call on restClient
 * and passes it to the inherited execute. The result is then unwrapped from its ResultDTO with
 * getData(). Both overridden getters hand the base class this same restClient, so the field must
 * be set before any call.
 */
package fr.zenberel.modules.survey.core.rest;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.survey.core.model.SurveyList;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

	@RestService
	RestClient restClient;

	public SurveyDTO getSurvey(final long id, final String surveyType) throws RestException {
		return execute(new RestExecutor<SurveyDTO>() {
			@Override
			public ResultDTO<SurveyDTO> execute() {
				// The first path argument comes from the shared Config singleton, while
				// getSurveyList below sends only sourceId.
				return restClient.getSurvey(Config.getInstance().getId(), id, surveyType);
			}
		}).getData();
	}

	public SurveyDTO sendSurvey(final long id, final SurveyResultDTO surveyResult) throws RestException {
		return execute(new RestExecutor<SurveyDTO>() {
			@Override
			public ResultDTO<SurveyDTO> execute() {
				return restClient.sendSurvey(Config.getInstance().getId(), id, surveyResult);
			}
		}).getData();
	}

	public SurveyList getSurveyList(final long sourceId) throws RestException {
		return execute(new RestExecutor<SurveyList>() {
			@Override
			public ResultDTO<SurveyList> execute() {
				return restClient.getSurveyList(sourceId);
			}
		}).getData();
	}

	@Override
	protected RestClientSupport getRestClientSupport() {
		return restClient;
	}

	@Override
	protected RestClientRootUrl getRestClientRootUrl() {
		return restClient;
	}
}
