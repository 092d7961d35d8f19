package fr.zenberel.modules.newsletter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.config.Source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsLetterJobTest extends CmsTestCase {

    private static final String REGISTER = "/newsletter/104/register";

    @Test
    public void theFormSendsTheNamesTheMailAndBothConsentsOnceAndTheAppRemembersTheRegistration() throws Exception {
        Source source = TestConfig.load().getSource(104);
        TestScreen.Host host = TestScreen.host();
        View form = TestScreen.show(host, source.getFactory().getFragmentBuilder(host, source).build()).getView();
        assertEquals("Would you like to receive the " + host.getString(R.string.app_name) + " newsletter?",
                ((TextView) form.findViewById(R.id.question)).getText().toString());
        ((EditText) form.findViewById(R.id.firstName)).setText("Anne");
        ((EditText) form.findViewById(R.id.lastName)).setText("Martin ");
        EditText mail = form.findViewById(R.id.mail);
        mail.setText("anne.martin@");
        ((CheckBox) form.findViewById(R.id.station)).setChecked(true);

        shadowOf(host).clickMenuItem(R.id.newsLetterOk);
        assertEquals("Please enter a valid email address.", mail.getError().toString());
        mail.setText("anne.martin@example.org");
        shadowOf(host).clickMenuItem(R.id.newsLetterOk);
        TestScreen.until("the confirmation", () -> "Thank you, your registration has been sent.".equals(ShadowToast.getTextOfLatestToast()));
        JsonNode sent = new ObjectMapper().readTree(cms.posted(REGISTER));
        assertEquals("Anne", sent.path("firstname").asText());
        assertEquals("Martin", sent.path("lastname").asText());
        assertEquals("anne.martin@example.org", sent.path("mail").asText());
        assertTrue(sent.path("subscribed").asBoolean());
        assertFalse(sent.path("subscribedPartnerInfo").asBoolean(true));
        assertTrue(NewsLetterUtil.hasRegisteredToNewsletter(host));

        shadowOf(host).clickMenuItem(R.id.newsLetterOk);
        TestScreen.until("the request error", () -> "Your registration could not be sent. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
