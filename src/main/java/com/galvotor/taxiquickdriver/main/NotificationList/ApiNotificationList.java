/*
 * Wraps three message calls to the office server. Each method builds ApiInterface from
 * NetworkClient's shared Retrofit, sends the stored token and reports through its own callback
 * interface. Callbacks run on the main thread because of NetworkClient's executor. The list call
 * parses its JSON here, while delete and send hand back the raw text.
 */
package com.galvotor.taxiquickdriver.main.NotificationList;

import android.content.Context;

import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Server.ApiInterface;
import com.galvotor.taxiquickdriver.Server.NetworkClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The office's messages to the driver: list, delete, and send one to the office. Each request sends
 * the stored "token".
 */
public class ApiNotificationList {
    Context context;
    InfoAction infoAction;

    public ApiNotificationList(Context context) {
        this.context = context;
        this.infoAction = new InfoAction(context);
    }

    /**
     * The body is a JSON array of messages. An HTTP error, a body that is not such an array and a
     * network failure all call error().
     */
    public void GetListNotification(ResponseList responseList) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // The token is read on every call, so the next request uses a new login without rebuilding
        // this object.
        Call<ResponseBody> call = apiInterface.get_list_message(infoAction.GetInfo("token"));
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is read as raw text and parsed here with a TypeToken, since a
                        // generic List type cannot be named by a class literal. string() can read
                        // the body only once.
                        List<DataModelNotificationList> list = new Gson().fromJson(response.body().string(),
                                new TypeToken<List<DataModelNotificationList>>() {
                                }.getType());
                        responseList.List(list);
                    } catch (IOException | JsonParseException | IllegalStateException e) {
                        responseList.error();
                    }
                } else {
                    responseList.error();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                responseList.error();
            }
        };
        call.enqueue(callback);
    }

    /**
     * Passes on the body ("success" when deleted), or "error".
     */
    public void DeleteNotification(String id_message, Deleted deleted) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.delete_message(infoAction.GetInfo("token"), id_message);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 2xx passes the body through as sent, whatever its text. A non-2xx answer and a
                // network failure both pass "error", so the caller cannot tell a server answer of
                // "error" from either case.
                deleted.backData(response.isSuccessful() ? response.body() : "error");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                deleted.backData("error");
            }
        });
    }

    /**
     * Passes on the body ("success" when sent), or "error".
     */
    public void SendMessage(String message, BackSendMessage backSendMessage) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.send_message(infoAction.GetInfo("token"), message);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                backSendMessage.backData(response.isSuccessful() ? response.body() : "error");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                backSendMessage.backData("error");
            }
        });
    }

    /**
     * Exactly one of these two methods is called for each GetListNotification request.
     */
    public interface ResponseList {
        void List(List<DataModelNotificationList> list);

        void error();
    }

    /**
     * Deleted and BackSendMessage have the same shape but are separate types, one for each
     * request.
     */
    public interface Deleted {
        void backData(String data);
    }

    public interface BackSendMessage {
        void backData(String data);
    }
}
