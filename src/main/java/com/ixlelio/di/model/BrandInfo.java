/*
 * Describes a brand's contact and legal details as Gson fills them from JSON, with each field
 * bound to the key in its SerializedName annotation rather than to its Java name. Nested lists
 * hold locations, phone entries and social media links, each as its own static class. Unlike the
 * JSONObject-based models, getters here return the stored value unchanged, so any key absent from
 * the JSON reaches the caller as null, lists included. Every class here implements Serializable,
 * which Java serialization needs for each object reached from a BrandInfo.
 */
package com.ixlelio.di.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BrandInfo implements Serializable {

    /**
     * Renaming a Java field does not affect parsing, but changing the string in SerializedName
     * changes which JSON key is read.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("mail")
    private String mail;

    @SerializedName("web_site")
    private String webSite;

    @SerializedName("cta_title")
    private String ctaTitle;

    @SerializedName("cta_url")
    private String ctaUrl;

    @SerializedName("terms_and_conditions")
    private String termsAndConditions;

    @SerializedName("whatsapp_link")
    private String whatsappLink;

    @SerializedName("privacy_policy")
    private String privacyPolicy;

    /**
     * Starts null and stays null if "social_medias" is missing, so callers must check before
     * iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("social_medias")
    private List<SocialMedia> socialMedias = null;

    @SerializedName("phones")
    private List<Phone> phones = null;

    @SerializedName("locations")
    private List<Location> locations = null;

    public String getCtaTitle() {
        return ctaTitle;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public String getMail() {
        return mail;
    }

    public String getName() {
        return name;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public List<SocialMedia> getSocialMedias() {
        return socialMedias;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getWebSite() {
        return webSite;
    }

    public String getWhatsappLink() {
        return whatsappLink;
    }

    /**
     * Setters replace the value outright; setLocations, setPhones and setSocialMedias store the
     * list object they are given, null included.
     */
    public void setCtaTitle(String ctaTitle) {
        this.ctaTitle = ctaTitle;
    }

    public void setCtaUrl(String ctaUrl) {
        this.ctaUrl = ctaUrl;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setSocialMedias(List<SocialMedia> socialMedias) {
        this.socialMedias = socialMedias;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public void setWhatsappLink(String whatsappLink) {
        this.whatsappLink = whatsappLink;
    }

    /**
     * One place of the brand; latitude and longitude are boxed Doubles, so a missing coordinate is
     * null and unboxing it into a double would throw NullPointerException.
     */
    public static class Location implements Serializable {

        @SerializedName("name")
        private String name;

        @SerializedName("address")
        private String address;

        @SerializedName("latitude")
        private Double latitude;

        @SerializedName("longitude")
        private Double longitude;

        public String getAddress() {
            return address;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A phone entry pairs a display title with a number kept as a String, so characters a JSON
     * string carries, such as spaces or a leading plus, stay as they are.
     */
    public static class Phone implements Serializable {

        @SerializedName("title")
        private String title;

        @SerializedName("number")
        private String number;

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Each social link carries two URL forms, read from "full_url" and "url_schema_url" into
     * separate fields; neither is checked or parsed here.
     */
    public static class SocialMedia implements Serializable {

        @SerializedName("title")
        private String title;

        @SerializedName("full_url")
        private String fullUrl;

        @SerializedName("url_schema_url")
        private String urlSchemaUrl;

        public String getFullUrl() {
            return fullUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrlSchemaUrl() {
            return urlSchemaUrl;
        }

        public void setFullUrl(String fullUrl) {
            this.fullUrl = fullUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrlSchemaUrl(String urlSchemaUrl) {
            this.urlSchemaUrl = urlSchemaUrl;
        }
    }
}
