/*
 * Wraps driver API calls behind small callback interfaces. The constructor reads the stored token
 * once through InfoAction, and every method builds the Retrofit client from NetworkClient, creates
 * ApiInterface, enqueues the call asynchronously and turns the outcome into plain strings for the
 * caller, with "error" standing for a failed request or a missing body. Because the token is
 * cached at construction, an instance keeps sending the value it read then; a new ApiMain is
 * needed to pick up a changed token.
 */
package com.galvotor.taxiquickdriver.main;

import android.content.Context;

import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Server.ApiInterface;
import com.galvotor.taxiquickdriver.Server.NetworkClient;
import com.galvotor.taxiquickdriver.Server.ServerData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiMain {
    Context context;
    InfoAction infoAction;
    String token;

    public ApiMain(Context context){
        this.context=context;
        infoAction=new InfoAction(context);
        token=infoAction.GetInfo("token");
    }

    public void InNobat(String place,String price_service,String price_kar,Boolean nesyeh,
                        Boolean cancel,String id_service,ApiMain.ResponseNobat responseNobat){
        Retrofit retrofit = NetworkClient.getRetrofit();
        // Create api interface
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // Coordinates default to 0,0 when the stored lat is the text "null"; otherwise both are
        // parsed from their saved strings, e.g. "35.7" becomes 35.7, on the assumption that lng is
        // stored whenever lat is.
        double lat=0,lng=0;
        if (!infoAction.GetInfo("lat").equals("null")){
            lat=Double.parseDouble(infoAction.GetInfo("lat"));
            lng=Double.parseDouble(infoAction.GetInfo("lng"));
        }

        Call<ServerData.Nobat> call = apiInterface.InNobat(token,place,price_service,price_kar,
                nesyeh,cancel,lat,lng, id_service);
        Callback<ServerData.Nobat> callback = new Callback<ServerData.Nobat>() {
            @Override
            public void onResponse(Call<ServerData.Nobat> call, Response<ServerData.Nobat> response) {
                if (call.isExecuted()) {
                    if (response.body() != null) {
                        // With a body present, status "success" reports an empty message and any
                        // other status passes the server's own message along.
                        String status=response.body().getStatus();
                        if (status.equals("success")){
                            responseNobat.CallBack(status,"");
                        }else {
                            responseNobat.CallBack(status, response.body().getMessage());
                        }

                    } else {
                        // A null body, which Retrofit returns for a non-2xx reply, reports "error"
                        // with a fixed message, the same as a network failure.
                        responseNobat.CallBack("error","خطا در دریافت اطلاعات");
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerData.Nobat> call, Throwable t) {
                responseNobat.CallBack("error","خطا در دریافت اطلاعات");
            }
        };
        call.enqueue(callback);
    }

    /**
     * The caller receives the raw server text, or "error" when the reply has no body or the
     * request fails.
     */
    public void SetCost(String type,String price,ApiMain.ResponseCost responseCost){
        Retrofit retrofit = NetworkClient.getRetrofit();
        // Create api interface
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Call<String> call = apiInterface.set_cost(token,type,price);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (call.isExecuted()) {
                    if (response.body() != null) {
                        responseCost.CallBack(response.body());
                    } else {
                        responseCost.CallBack("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responseCost.CallBack("error");
            }
        };
        call.enqueue(callback);
    }

    /**
     * Same flow as SetCost with price and bank_code, reporting through the same ResponseCost
     * interface.
     */
    public void SetCharge(String price,String bank_code,ApiMain.ResponseCost responseCost){
        Retrofit retrofit = NetworkClient.getRetrofit();
        // Create api interface
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Call<String> call = apiInterface.set_charge(token,price,bank_code);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (call.isExecuted()) {
                    if (response.body() != null) {
                        responseCost.CallBack(response.body());
                    } else {
                        responseCost.CallBack("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responseCost.CallBack("error");
            }
        };
        call.enqueue(callback);
    }

    public void SetStatusState(String status, ApiMain.StateCallback stateCallback){
        Retrofit retrofit = NetworkClient.getRetrofit();
        // Create api interface
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.status_state(token,status);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Success here is judged by the HTTP status, so a 2xx reply with no body passes
                // null to the callback, where SetCost would report "error".
                if (response.isSuccessful()) {
                    stateCallback.callback(response.body());
                } else {
                    stateCallback.callback("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stateCallback.callback("error");
            }
        };
        call.enqueue(callback);
    }

    public void requestMoneyApi(String notes, RequestMoneyCallback requestMoneyCallback){
        Retrofit retrofit = NetworkClient.getRetrofit();
        // Create api interface
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // The status field is always the fixed number 468; only the notes vary per call.
        Call<String> call = apiInterface.request_money(token,notes,468);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    requestMoneyCallback.callback(response.body());
                } else {
                    requestMoneyCallback.callback("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                requestMoneyCallback.callback("error");
            }
        };
        call.enqueue(callback);
    }

    /**
     * Follows the SetStatusState pattern: server text on a 2xx reply, "error" otherwise or on
     * failure.
     */
    public void CheckNobatServer(CheckNobatCallback checkNobatCallback){
        Retrofit retrofit = NetworkClient.getRetrofit();
        // Create api interface
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.checkNobatServer(token);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    checkNobatCallback.callback(response.body());
                } else {
                    checkNobatCallback.callback("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
               checkNobatCallback.callback("error");
            }
        };
        call.enqueue(callback);
    }

    /**
     * Both callbacks are empty, so the caller learns nothing about success or failure and any
     * response is dropped.
     */
    public void SetTimes(String type){
        Retrofit retrofit = NetworkClient.getRetrofit();
        // Create api interface
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.set_times(token,type);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        };
        call.enqueue(callback);
    }

    /**
     * status is the server's status string or "error"; message is empty on success.
     */
    public interface ResponseNobat{
        void CallBack(String status,String message);
    }

    /**
     * Shared by SetCost and SetCharge; the argument is the raw server text or "error".
     */
    public interface ResponseCost{
        void CallBack(String Message);
    }

    public interface StateCallback {
        void callback(String state);
    }
    public interface RequestMoneyCallback {
        void callback(String request);
    }
    public interface CheckNobatCallback {
        void callback(String callStatus);
    }
}
