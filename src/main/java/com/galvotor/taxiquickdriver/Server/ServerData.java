/*
 * Gson targets for the server's JSON answers. Each nested class is filled by matching JSON keys to
 * field names and is read through getters. None has setters, so a parsed answer is read-only.
 */
package com.galvotor.taxiquickdriver.Server;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON answers of the office server that are read through Gson.
 */
public class ServerData {

    /**
     * driver/login. auth is "true" when mobile and password match; active_code is true while the
     * account still waits for its activation code; error is "no_user" or "password" otherwise.
     */
    public static class login {
        String auth;
        /**
         * A missing key reads as false.
         */
        boolean active_code;
        String token;
        /**
         * The JSON key is "name", and the value is read through getUserName.
         */
        @SerializedName("name")
        String userName;
        /**
         * This is an int, so a missing key gives 0.
         */
        int inventory;
        String car_name;
        String name_office;
        String type;
        String error;

        public String getAuth() {
            return auth;
        }

        public boolean isActive_code() {
            return active_code;
        }

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public int getInventory() {
            return inventory;
        }

        public String getCar_name() {
            return car_name;
        }

        public String getName_office() {
            return name_office;
        }

        public String getType() {
            return type;
        }

        public String getError() {
            return error;
        }
    }

    /**
     * driver/activeCode: the same driver fields as login; error is "no_user" or "active_code".
     */
    public static class activeCode extends login {
    }

    /**
     * driver/checkVersion: "no_update", or the link to the new version.
     */
    public static class Update {
        /**
         * Holds either the no_update marker or the link, so compare it with "no_update" before
         * treating it as a link.
         */
        String text;

        public String getText() {
            return text;
        }
    }

    /**
     * Filled from the keys status, service_man_status and id_service. service_man_status is an int
     * and reads 0 when the key is absent.
     */
    public static class HasService {
        String status;
        int service_man_status;
        String id_service;

        public String getStatus() {
            return status;
        }

        public int getService_man_status() {
            return service_man_status;
        }

        public String getId_service() {
            return id_service;
        }
    }

    /**
     * All three fields are strings as sent, and any absent key leaves its field null.
     */
    public static class CheckNobat {
        String status;
        String nobat_option;
        String code_driver;

        public String getStatus() {
            return status;
        }

        public String getNobat_option() {
            return nobat_option;
        }

        public String getCode_driver() {
            return code_driver;
        }
    }

    /**
     * driver/InNobat: status "success", or another status with the message to show.
     */
    public static class Nobat {
        /**
         * message is the text to show when status is not "success". Absent keys give null.
         */
        String status;
        String message;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
