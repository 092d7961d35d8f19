package fr.zenberel.modules.common.model.item;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.junit.Test;

import fr.zenberel.CmsTestCase;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import static org.junit.Assert.assertEquals;

public class ArticleOccurrenceTest extends CmsTestCase {

    @Test
    public void anOpenHourWithoutOccurrenceKeepsTheDateFoundBefore() throws Exception {
        DateTime today = DateTime.now().withMillisOfDay(0);
        Article article = withOpenHours("{\"startDate\":" + today.plusDays(2).getMillis() + ",\"endDate\":" + today.plusDays(5).getMillis() + "},"
                + "{\"startDate\":" + today.minusYears(1).getMillis() + ",\"endDate\":" + today.minusYears(1).plusDays(3).getMillis() + "}");

        DateTime first = article.computeFirstOccurrence(new Interval(DateTime.now(), today.plusDays(14)));

        assertEquals(today.plusDays(2), first);
    }

    @Test
    public void anEventOnItsLastDayIsFoundLaterThatDay() throws Exception {
        DateTime today = DateTime.now().withMillisOfDay(0);
        Article article = withOpenHours("{\"startDate\":" + today.minusDays(2).getMillis() + ",\"endDate\":" + today.getMillis() + "}");

        assertEquals(today, article.computeFirstOccurrence(new Interval(today.plusHours(10), today.plusDays(1))));
    }

    private static Article withOpenHours(String openHours) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        CustomJacksonHttpMessageConverter.configureObjectMapper(mapper);
        return mapper.readValue("{\"type\":\"ARTICLE\",\"id\":7001,\"openHours\":[" + openHours + "]}", Article.class);
    }
}
