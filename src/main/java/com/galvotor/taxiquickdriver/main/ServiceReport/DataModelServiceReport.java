/*
 * Mutable holder for one service row of the report. ApiServiceReport fills it from the server's
 * JSON keys, and AdapterServiceReportList reads it back to fill one card. Every field except the
 * id keeps the raw text from the JSON, so number formatting and conversion happen at display time.
 * Fields stay null, and the id stays 0, until a setter runs.
 */
package com.galvotor.taxiquickdriver.main.ServiceReport;

public class DataModelServiceReport {

    /**
     * The only numeric field, filled from the JSON key "ID" through getInt.
     */
    int id_service;
    /**
     * Filled from "Dates"; time_service below comes from "Saat3". Both are shown through
     * SetNumberFa without parsing.
     */
    String date_service;
    String time_service;
    String codeM;
    String NameM;
    String Client;
    /**
     * Origin comes from "AddrM" and destination from "Maghsad", both shown unchanged.
     */
    String address_origin;
    String address_destination;
    /**
     * Kept as text from "SumPrice"; the adapter shows a zero amount when it is the empty string.
     */
    String total_price;
    /**
     * service_status comes from "ServiceStatus", and the adapter compares it against one fixed
     * value to pick the card's colour and heading.
     */
    String nesyeh,service_status;

    public String getClient() {
        return Client;
    }

    public void setClient(String client) {
        Client = client;
    }

    public int getId_service() {
        return id_service;
    }

    public void setId_service(int id_service) {
        this.id_service = id_service;
    }

    public String getDate_service() {
        return date_service;
    }

    public void setDate_service(String date_service) {
        this.date_service = date_service;
    }

    public String getTime_service() {
        return time_service;
    }

    public void setTime_service(String time_service) {
        this.time_service = time_service;
    }

    public String getCodeM() {
        return codeM;
    }

    public void setCodeM(String codeM) {
        this.codeM = codeM;
    }

    public String getNameM() {
        return NameM;
    }

    public void setNameM(String nameM) {
        NameM = nameM;
    }

    public String getAddress_origin() {
        return address_origin;
    }

    public void setAddress_origin(String address_origin) {
        this.address_origin = address_origin;
    }

    public String getAddress_destination() {
        return address_destination;
    }

    public void setAddress_destination(String address_destination) {
        this.address_destination = address_destination;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getNesyeh() {
        return nesyeh;
    }

    public void setNesyeh(String nesyeh) {
        this.nesyeh = nesyeh;
    }

    public String getService_status() {
        return service_status;
    }

    public void setService_status(String service_status) {
        this.service_status = service_status;
    }
}
