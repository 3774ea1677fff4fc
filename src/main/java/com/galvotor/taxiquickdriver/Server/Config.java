package com.galvotor.taxiquickdriver.Server;

public interface Config {
    String baseUrl = "http://api.example:2020/";
    String baseUrlSocket = "http://api.example:2020";
}
