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
        ObjectMapper mapper = new ObjectMapper();
        CustomJacksonHttpMessageConverter.configureObjectMapper(mapper);
        Article article = mapper.readValue("{\"type\":\"ARTICLE\",\"id\":7001,\"openHours\":["
                + "{\"startDate\":" + today.plusDays(2).getMillis() + ",\"endDate\":" + today.plusDays(5).getMillis() + "},"
                + "{\"startDate\":" + today.minusYears(1).getMillis() + ",\"endDate\":" + today.minusYears(1).plusDays(3).getMillis() + "}]}",
                Article.class);

        DateTime first = article.computeFirstOccurrence(new Interval(DateTime.now(), today.plusDays(14)));

        assertEquals(today.plusDays(2), first);
    }
}
