/*
 * Lets the driver's panel screens change the account password and read the account balance from
 * the server. Each method builds a Retrofit service from NetworkClient, attaches the stored
 * "token" from InfoAction, and enqueues the call, so the method returns before the server answers.
 * The answer comes back later through a one-method callback interface. That callback receives
 * either the raw response body or the literal string "error", so callers tell the outcomes apart
 * by comparing against that string.
 */
package com.galvotor.taxiquickdriver.main.Panel;

import android.content.Context;

import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Server.ApiInterface;
import com.galvotor.taxiquickdriver.Server.NetworkClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiPanel {

    Context context;
    /**
     * Holds the stored-value reader, but GetInfo("token") is called inside each request method
     * rather than here, so the token is looked up per call.
     */
    InfoAction infoAction;

    public ApiPanel(Context context) {
        this.context = context;
        this.infoAction = new InfoAction(context);
    }

    public void UpdateUser(String password,UpdateCallBack updateCallBack){
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface=retrofit.create(ApiInterface.class);
        Call<String> call=apiInterface.update_driver(infoAction.GetInfo("token"),password);
        Callback<String> callback=new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 2xx status passes the body through unchanged. A non-2xx status and a transport
                // failure (onFailure) both become "error", so the caller cannot tell a server
                // rejection from a lost connection.
                if (response.isSuccessful()) {
                    updateCallBack.CallBack(response.body());
                }
                else {
                    updateCallBack.CallBack("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                updateCallBack.CallBack("error");
            }
        };
        // Enqueue runs the request asynchronously, and exactly one of onResponse or onFailure
        // fires for it.
        call.enqueue(callback);

    }

    public void GetInventory(PriceInventory priceInventory){
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface=retrofit.create(ApiInterface.class);
        Call<String> call=apiInterface.get_inventory(infoAction.GetInfo("token"));
        Callback<String> callback=new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Same mapping as UpdateUser: body on a 2xx status, "error" otherwise. A body
                // whose text happens to be "error" looks the same to the caller as a failure.
                if (response.isSuccessful()){
                    priceInventory.Price(response.body());
                }
                else{
                    priceInventory.Price("error");
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                priceInventory.Price("error");
            }
        };
        call.enqueue(callback);
    }

    /**
     * Receives the update result: the server's body text, or "error" for any failure.
     */
    public interface UpdateCallBack{
        void CallBack(String Type);
    }

    /**
     * Receives the balance body text, or "error" for any failure.
     */
    public interface PriceInventory{
        void Price(String price);
    }



}
