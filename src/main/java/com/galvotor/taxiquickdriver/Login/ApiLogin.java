/*
 * Wraps three asynchronous Retrofit requests used by the login screens: password login, the
 * activation-code check and a city-code lookup. Each request builds its call from NetworkClient's
 * Retrofit and enqueues it, so results come later in callbacks rather than as return values. A
 * successful login and a successful activation both store the returned profile through InfoAction
 * and then start GetCodeCity, which sends the token it reads back from InfoAction. Login reports
 * problems as short string codes through ErrorCallBack, and activation reports through
 * ResponseBack.
 */
package com.galvotor.taxiquickdriver.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Server.ApiInterface;
import com.galvotor.taxiquickdriver.Server.NetworkClient;
import com.galvotor.taxiquickdriver.Server.ServerData;
import com.galvotor.taxiquickdriver.main.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiLogin {
    /**
     * Used for toasts, InfoAction storage and starting activities; LoginProcesses also casts it to
     * Activity in order to finish it, so that path needs an Activity context.
     */
    Context context;

    public ApiLogin(Context context) {
        this.context = context;
    }

    public void LoginProcesses(String mobile, String password, ErrorCallBack errorCallBack) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ServerData.login> call = apiInterface.login(mobile, password);
        Callback<ServerData.login> callback = new Callback<ServerData.login>() {
            @Override
            public void onResponse(Call<ServerData.login> call, Response<ServerData.login> response) {

                if (call.isExecuted()) {
                    // Retrofit gives a null body for a non-2xx reply, so HTTP errors land in the
                    // "empty" branch below, together with empty responses.
                    if (response.body() != null) {
                        if (response.body().getAuth().equals("true")) {
                            // The profile is stored only when no activation code is pending; a
                            // pending code skips storage, and LoginActivity moves to the code
                            // screen when it gets "none".
                            if (!response.body().isActive_code()) {
                                String token = response.body().getToken();
                                String name = response.body().getUserName();
                                int inventory = response.body().getInventory();
                                String car_name = response.body().getCar_name();
                                String name_office = response.body().getName_office();
                                String type = response.body().getType();
                                new InfoAction(context).SetInfo(token, name, inventory, car_name, name_office,type);
                                // Called after SetInfo has been given the new token, because
                                // GetCodeCity sends the token read from InfoAction; the lookup is
                                // asynchronous, so code_city may not be stored yet when
                                // MainActivity starts.
                                GetCodeCity();
                                Intent intent = new Intent(context,MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Success navigates from here, so the caller's ErrorCallBack is
                                // not invoked for a completed login.
                                context.startActivity(intent);
                                ((Activity)context).finish();
                            } else {
                                // account still needs activation by code
                                errorCallBack.ErrorMessage("none");
                            }
                        } else {
                            // The server's error text is passed through unchanged; LoginActivity
                            // acts on "no_user" and "password".
                            errorCallBack.ErrorMessage(response.body().getError());
                        }

                    } else {
                        ActionClass.CustomToast(context, "مشکل در گرفتن اطلاعات از سرور !");
                        // Both "empty" and "failure" follow a toast shown here, so callers need no
                        // message of their own for them.
                        errorCallBack.ErrorMessage("empty");
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerData.login> call, Throwable t) {
                ActionClass.CustomToast(context,"مشکل در ارتباط با سرور !");
                errorCallBack.ErrorMessage("failure");
            }
        };
        call.enqueue(callback);
    }

    public void CheckActiveCode(String mobile, String active_code, ResponseBack responseBack) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // The interface method takes the code first and the mobile number second, which is the
        // reverse of this method's parameter order.
        Call<ServerData.activeCode> call = apiInterface.activeCode(active_code, mobile);
        Callback<ServerData.activeCode> callback = new Callback<ServerData.activeCode>() {
            @Override
            public void onResponse(Call<ServerData.activeCode> call, Response<ServerData.activeCode> response) {
                if (response.isSuccessful()) {
                    // On auth "true" the profile is stored the same way as in LoginProcesses, and
                    // only then is success reported.
                    if (response.body().getAuth().equals("true")) {
                        String token = response.body().getToken();
                        String name = response.body().getUserName();
                        int inventory = response.body().getInventory();
                        String car_name = response.body().getCar_name();
                        String name_office = response.body().getName_office();
                        String type = response.body().getType();
                        new InfoAction(context).SetInfo(token, name, inventory, car_name, name_office,type);
                        GetCodeCity();
                        // The id_user argument is passed as an empty string.
                        responseBack.success("");
                    }else {
                        responseBack.error(response.body().getError());
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerData.activeCode> call, Throwable t) {
                // Network failures are reported with the fixed message "error", and
                // ActiveCodeActivity opens no dialog for it.
                responseBack.error("error");

            }
        };
        call.enqueue(callback);
    }

    /**
     * Result channel for CheckActiveCode: success comes after the profile is stored, and error
     * carries the server's error text, or "error" on a network failure.
     */
    public interface ResponseBack {
        void success(String id_user);

        void error(String error);
    }
    /**
     * Result channel for LoginProcesses; it carries only outcomes other than success, because a
     * successful login navigates directly.
     */
    public interface ErrorCallBack{
        void ErrorMessage(String message);

    }

    /**
     * Stores the server's city code under "code_city". A reply body of "error" or a network
     * failure stores "01" instead, and a non-2xx reply leaves any earlier value in place.
     */
    public void GetCodeCity() {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.getCodeCity(new InfoAction(context).GetInfo("token"));
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (!response.body().equals("error")) {
                        new InfoAction(context).SetValue("code_city", response.body());
                    } else {
                        // fall back to the default city code
                        new InfoAction(context).SetValue("code_city", "01");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                new InfoAction(context).SetValue("code_city", "01");
            }
        };
        call.enqueue(callback);
    }

}
