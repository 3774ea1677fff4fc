/*
 * Gson target for one service row. Fields are filled from JSON keys of the same name, and origin,
 * destination and user_info are read from nested objects into Place and UserInfo. Only
 * accept_service and driving_status have setters, so only those two can be changed on a row that
 * is already held.
 */
package com.galvotor.taxiquickdriver.Order.ListService.DataModel;

/**
 * One row of driver/get_list_service and driver/get_list_public_service. id is the key the
 * requests send as id_service; id_service is the number shown to the driver. accept_service "0"
 * means not yet accepted; driving_status steps 0, 1, 2; a total_price of "-100" with digitalsign
 * "1" is a service closed on the sign screen.
 */
public class DataModelListService {
    String id;
    String id_service;
    String client;
    String total_price;
    String mahmole;
    String date_service;
    String notes;
    String accept_service;
    /**
     * This is an int, so a missing key reads as 0, the first step. The String fields stay null
     * when their key is absent.
     */
    int driving_status;
    String digitalsign;
    Place origin;
    Place destination;
    UserInfo user_info;

    public String getId() {
        return id;
    }

    public String getId_service() {
        return id_service;
    }

    public String getClient() {
        return client;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getMahmole() {
        return mahmole;
    }

    public String getDate_service() {
        return date_service;
    }

    public String getNotes() {
        return notes;
    }

    public String getAccept_service() {
        return accept_service;
    }

    public void setAccept_service(String accept_service) {
        this.accept_service = accept_service;
    }

    public int getDriving_status() {
        return driving_status;
    }

    public void setDriving_status(int driving_status) {
        this.driving_status = driving_status;
    }

    public String getDigitalsign() {
        return digitalsign;
    }

    public Place getOrigin() {
        return origin;
    }

    public Place getDestination() {
        return destination;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    /**
     * The origin or the destination: its address and coordinates (0 when not set).
     */
    public static class Place {
        String address;
        /**
         * These are primitive doubles, so an absent coordinate stays 0 rather than null. Test for
         * 0 before using a Place as a position.
         */
        double lat;
        double lng;

        public String getAddress() {
            return address;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    /**
     * Holds the name, mobile and code from the nested user_info object. All three are strings and
     * stay null when a key is missing.
     */
    public static class UserInfo {
        String name_user;
        String mobile_user;
        String code_user;

        public String getName_user() {
            return name_user;
        }

        public String getMobile_user() {
            return mobile_user;
        }

        public String getCode_user() {
            return code_user;
        }
    }
}
