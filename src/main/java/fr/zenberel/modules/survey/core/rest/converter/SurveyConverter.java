/*
 * Converts between survey models and the DTOs used on the wire. fromDTO returns null for a null
 * DTO and otherwise delegates to SurveyDTO.buildModel. toDTO builds an outgoing SurveyResultDTO
 * carrying the survey type, a user block with token and uid, and a SurveyDTO that holds only the
 * id and the per-screen answers.
 */
package fr.zenberel.modules.survey.core.rest.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;
import fr.zenberel.modules.survey.core.rest.dto.ScreenDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;

import java.util.ArrayList;
import java.util.List;

public class SurveyConverter {

	public static Survey fromDTO(SurveyDTO dto) {
		if (dto == null) {
			return null;
		}
		return dto.buildModel();
	}


	public static SurveyResultDTO toDTO(@NonNull Survey surveyModel, @Nullable String notificationToken, @NonNull String uid) {
		SurveyResultDTO dto = new SurveyResultDTO();
		dto.setType(surveyModel.getType());
		SurveyResultDTO.UserDTO user = new SurveyResultDTO.UserDTO();
		user.setNotificationToken(notificationToken);
		user.setUid(uid);
		dto.setUser(user);

		SurveyDTO surveyDTO = new SurveyDTO();
		surveyDTO.setId(surveyModel.getId());

		// Screens become a list that is empty, not null, when the model has none; only id, field
		// type and options are copied, not titles or themes.
		List<ScreenDTO> screensList = new ArrayList<>();
		if (surveyModel.getScreens() != null) {
			for (Screen item : surveyModel.getScreens()) {
				ScreenDTO screenDTO = new ScreenDTO();
				screenDTO.setId(item.getId());
				// Field types are sent as enum constant names, so each screen and option sent
				// needs a non-null field type.
				screenDTO.setFieldType(item.getFieldType().name());

				if (item.getOptions() != null) {
					List<ScreenDTO.OptionDTO> optionsDTOs = new ArrayList<>();
					for (Screen.Option option : item.getOptions()) {
						ScreenDTO.OptionDTO optionDTO = new ScreenDTO.OptionDTO();
						optionDTO.setId(option.getId());
						optionDTO.setFieldType(option.getFieldType().name());
						optionDTO.setSelected(option.isSelected());

						optionDTO.setAnswer(option.getAnswer());

						optionsDTOs.add(optionDTO);
					}
					screenDTO.setOptions(optionsDTOs);
				}

				screensList.add(screenDTO);
			}
		}

		surveyDTO.setScreens(screensList);

		dto.setSurvey(surveyDTO);
		return dto;
	}
}
