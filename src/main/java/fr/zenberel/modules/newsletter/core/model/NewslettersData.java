/*
 * Holds the sign-up payload: first name, last name, mail, and two boxed flags for station and
 * partner newsletters. With Jackson, the flags are written under the JSON names subscribed and
 * subscribedPartnerInfo, while the other fields keep their own names.
 */
package fr.zenberel.modules.newsletter.core.model;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NewslettersData {
    private String firstname;
    private String lastname;
    private String mail;
    @JsonProperty("subscribed")
    private Boolean stationNewsletters;
    @JsonProperty("subscribedPartnerInfo")
    private Boolean partnersNewsletters;

    public NewslettersData(String firstname, String lastname, String mail, Boolean station, Boolean partner) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.mail = mail;
        this.stationNewsletters = station;
        this.partnersNewsletters = partner;
    }

    /**
     * A no-argument constructor that Jackson can use to build an instance before filling its
     * fields.
     */
    public NewslettersData() {
    }

    @Override
    public String toString() {
        return "NewslettersData{" +
                "firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", mail='" + mail + '\'' +
                ", stationNewsletters=" + stationNewsletters +
                ", partnersNewsletters=" + partnersNewsletters +
                '}';
    }

    @Nullable
    public String getFirstname() {
        return firstname;
    }

    @Nullable
    public String getLastname() {
        return lastname;
    }

    @Nullable
    public String getMail() {
        return mail;
    }

    @Nullable
    public Boolean getStationNewsletters() {
        return stationNewsletters;
    }

    @Nullable
    public Boolean getPartnersNewsletters() {
        return partnersNewsletters;
    }
}
