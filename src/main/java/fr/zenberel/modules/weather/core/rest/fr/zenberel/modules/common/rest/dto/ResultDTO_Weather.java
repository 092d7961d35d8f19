/*
 * Concrete subclass fixing ResultDTO's type argument to Weather so the JSON converter can bind its
 * data as a Weather.
 */
package fr.zenberel.modules.weather.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.weather.core.model.Weather;

public class ResultDTO_Weather
        extends ResultDTO<Weather> {
}
