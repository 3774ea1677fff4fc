/*
 * Gson target for one message. All four fields are strings read from keys of the same name, and
 * each stays null when its key is missing.
 */
package com.galvotor.taxiquickdriver.main.NotificationList;

/**
 * One message of driver/get_list_message.
 */
public class DataModelNotificationList {
    String id;
    String message;
    String date_message;
    String time_message;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getDate_message() {
        return date_message;
    }

    public String getTime_message() {
        return time_message;
    }
}
