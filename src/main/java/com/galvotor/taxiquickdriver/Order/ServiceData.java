/*
 * Gson model for one service record and the nested objects it holds. Data carries the service's
 * id, date, price, load, client and notes as strings, plus driving_status as an int. It also holds
 * an Origin, a Destination, a UserInfo and an Office. Each field's JSON key comes from its
 * @SerializedName. The one exception is the Office field, which has no annotation, so it is read
 * from the key "Office". Gson fills the fields directly, so the getters and setters are for code
 * that reads or edits a record after parsing.
 */
package com.galvotor.taxiquickdriver.Order;

import com.google.gson.annotations.SerializedName;

public class ServiceData {
    /**
     * Top-level record. String fields whose keys are missing from the JSON stay null. Nested
     * objects whose keys are missing also stay null, so getOrigin().getAddress_origin() throws
     * when "origin" is absent.
     */
    public static class Data {
        @SerializedName("id_service")
        String id_service;
        @SerializedName("date_service")
        String date_service;
        @SerializedName("total_price")
        String total_price;
        @SerializedName("mahmole")
        String mahmole;
        @SerializedName("client")
        String client;
        @SerializedName("notes")
        String notes;

        @SerializedName("origin")
        Origin origin;

        @SerializedName("destination")
        Destination destination;

        @SerializedName("user_info")
        UserInfo userInfo;

        Office Office;

        public Office getOffice() {
            return Office;
        }

        public void setOffice(Office office) {
            Office = office;
        }

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public Origin getOrigin() {
            return origin;
        }

        public void setOrigin(Origin origin) {
            this.origin = origin;
        }

        public Destination getDestination() {
            return destination;
        }

        public void setDestination(Destination destination) {
            this.destination = destination;
        }

        /**
         * A primitive int, so a missing "driving_status" key reads as 0 rather than null.
         */
        @SerializedName("driving_status")
        int driving_status;

        public int getDriving_status() {
            return driving_status;
        }

        public void setDriving_status(int driving_status) {
            this.driving_status = driving_status;
        }

        public String getId_service() {
            return id_service;
        }

        public void setId_service(String id_service) {
            this.id_service = id_service;
        }

        public String getDate_service() {
            return date_service;
        }

        public void setDate_service(String date_service) {
            this.date_service = date_service;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getMahmole() {
            return mahmole;
        }

        public void setMahmole(String mahmole) {
            this.mahmole = mahmole;
        }
    }
    /**
     * Customer details under "user_info". All three values are kept as strings.
     */
    public static class UserInfo {
        @SerializedName("code_user")
        String code_user;
        @SerializedName("name_user")
        String name_user;
        @SerializedName("mobile_user")
        String mobile_user;

        public String getCode_user() {
            return code_user;
        }

        public void setCode_user(String code_user) {
            this.code_user = code_user;
        }

        public String getName_user() {
            return name_user;
        }

        public void setName_user(String name_user) {
            this.name_user = name_user;
        }

        public String getMobile_user() {
            return mobile_user;
        }

        public void setMobile_user(String mobile_user) {
            this.mobile_user = mobile_user;
        }
    }
    /**
     * The lat and lng fields are primitive doubles, so missing keys leave them at 0.0. A caller
     * cannot tell that apart from a real zero coordinate.
     */
    public static class Origin {
        @SerializedName("address_origin")
        String address_origin;
        @SerializedName("lat_origin")
        double lat_origin;
        @SerializedName("lng_origin")
        double lng_origin;

        public String getAddress_origin() {
            return address_origin;
        }

        public void setAddress_origin(String address_origin) {
            this.address_origin = address_origin;
        }

        public double getLat_origin() {
            return lat_origin;
        }

        public void setLat_origin(double lat_origin) {
            this.lat_origin = lat_origin;
        }

        public double getLng_origin() {
            return lng_origin;
        }

        public void setLng_origin(double lng_origin) {
            this.lng_origin = lng_origin;
        }
    }
    /**
     * Mirrors Origin but uses destination key names. Missing coordinates likewise read as 0.0.
     */
    public static class Destination {
        @SerializedName("address_destination")
        String address_destination;
        @SerializedName("lat_destination")
        double lat_destination;
        @SerializedName("lng_destination")
        double lng_destination;

        public String getAddress_destination() {
            return address_destination;
        }

        public void setAddress_destination(String address_destination) {
            this.address_destination = address_destination;
        }

        public double getLat_destination() {
            return lat_destination;
        }

        public void setLat_destination(double lat_destination) {
            this.lat_destination = lat_destination;
        }

        public double getLng_destination() {
            return lng_destination;
        }

        public void setLng_destination(double lng_destination) {
            this.lng_destination = lng_destination;
        }
    }
    /**
     * Only the office telephone is mapped. Any other keys inside the object are ignored by Gson.
     */
    public static class Office {
        @SerializedName("tel_office")
        String tel_office;

        public String getTel_office() {
            return tel_office;
        }

        public void setTel_office(String tel_office) {
            this.tel_office = tel_office;
        }
    }
}
