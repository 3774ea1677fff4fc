/*
 * Wraps the driver app's service endpoints so that each public method builds an ApiInterface from
 * NetworkClient's Retrofit instance, queues an asynchronous call and reports the outcome through a
 * small listener interface. Results arrive later in Retrofit's callbacks, so nothing is available
 * when a method returns. Most calls send the token and the service id given to the constructor.
 * Cancelling is the only call with screen effects: on success it opens OptionActivity and closes
 * the current activity.
 */
package com.galvotor.taxiquickdriver.Order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Order.ListService.DataModel.DataModelListService;
import com.galvotor.taxiquickdriver.Order.SetSign.Ways.DataModelWays;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.Server.ApiInterface;
import com.galvotor.taxiquickdriver.Server.NetworkClient;
import com.galvotor.taxiquickdriver.main.OptionActivity;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One instance is bound to a single service id. All requests share the context, the InfoAction
 * store and the id set in the constructor.
 */
public class ApiService {
    InfoAction infoAction;
    /**
     * Read once in the constructor and used only by SetSignService and ListWay. The other methods
     * call GetInfo("token") again on each request, so they pick up a token stored after
     * construction.
     */
    String token = "";
    /**
     * Sent with the request, detail, status and cancel calls. The list, upload and route calls do
     * not use it.
     */
    String id_service;
    Context context;


    /**
     * CancelService casts this context to Activity, so it must be an Activity for that call to
     * work.
     */
    public ApiService(Context context, String id_service) {
        this.id_service = id_service;
        this.context = context;

        infoAction = new InfoAction(context);
        token = infoAction.GetInfo("token");
    }

    /**
     * Data receives the parsed body. Every failure path calls Error with the fixed text "server".
     */
    public interface ResponseDetail {
        void Data(ServiceData.Data dataModelServicesItem);

        void Error(String error);
    }

    /**
     * Has the same shape as RequestService, but public-service requests take their own listener
     * type.
     */
    public interface RequestPublicService {
        void BackResponse(String response);
    }

    public interface RequestService {
        void BackResponse(String response);
    }

    /**
     * Error is always called with the fixed text "error", so no detail about the failure reaches
     * the caller.
     */
    public interface ListServices {
        void Data(List<DataModelListService> dataModelListServiceList);

        void Error(String error);
    }

    public interface ListPublicServices {
        void Data(List<DataModelListService> dataModelListServiceList);

        void Error(String error);
    }

    public interface ServiceStatusBack {
        void response(String response);
    }

    public interface ErrorCancel {
        void error();
    }

    /**
     * Error receives either the server's own reply text, when it is not "success", or "server" for
     * transport and HTTP failures.
     */
    public interface BackDataSign {
        void Success();

        void Error(String error);
    }

    /**
     * error receives one of three values: the error text carried by the first list item, "no_data"
     * for an empty list, or "server".
     */
    public interface ResponseListWay {
        void Data(List<DataModelWays> dataList);

        void error(String error);
    }

    /**
     * Fetches the service list for the stored token. A successful body is handed over as is,
     * without checks for null or emptiness.
     */
    public void GetListService(ListServices listServices) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<List<DataModelListService>> call = apiInterface.get_list_service(infoAction.GetInfo("token"));
        Callback<List<DataModelListService>> callback = new Callback<List<DataModelListService>>() {
            @Override
            public void onResponse(Call<List<DataModelListService>> call, Response<List<DataModelListService>> response) {
                if (response.isSuccessful()) {
                    listServices.Data(response.body());
                } else {
                    listServices.Error("error");
                }
            }

            @Override
            public void onFailure(Call<List<DataModelListService>> call, Throwable t) {
                listServices.Error("error");
            }
        };
        call.enqueue(callback);
    }
    /**
     * Works like GetListService but calls get_list_public_service, with the same "error"
     * convention.
     */
    public void GetListPulicService(ListPublicServices listPublicServices) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<List<DataModelListService>> call = apiInterface.get_list_public_service(infoAction.GetInfo("token"));
        Callback<List<DataModelListService>> callback = new Callback<List<DataModelListService>>() {
            @Override
            public void onResponse(Call<List<DataModelListService>> call, Response<List<DataModelListService>> response) {
                if (response.isSuccessful()) {
                    listPublicServices.Data(response.body());
                } else {
                    listPublicServices.Error("error");
                }
            }

            @Override
            public void onFailure(Call<List<DataModelListService>> call, Throwable t) {
                listPublicServices.Error("error");
            }
        };
        call.enqueue(callback);
    }



    /**
     * accept is forwarded unchanged with the token and id_service. Its meaning is defined by the
     * server.
     */
    public void getRequestService(int accept, RequestService requestService) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // A network failure or an HTTP error status comes back as the string "error" through the
        // same BackResponse as the server body. Callers must tell that value apart from real
        // replies.
        Call<String> call = apiInterface.get_request_service(infoAction.GetInfo("token"), accept, id_service);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    requestService.BackResponse(response.body());
                } else {
                    requestService.BackResponse("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                requestService.BackResponse("error");
            }
        };
        call.enqueue(callback);
    }
    /**
     * This is the public-service counterpart of getRequestService. A network failure or an HTTP
     * error status is also delivered as the literal "error" through BackResponse.
     */
    public void getRequestPublicService(int accept, RequestPublicService requestService) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.get_request_public_service(infoAction.GetInfo("token"), accept, id_service);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    requestService.BackResponse(response.body());
                } else {
                    requestService.BackResponse("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                requestService.BackResponse("error");
            }
        };
        call.enqueue(callback);
    }

    /**
     * Loads the details of id_service. Only a successful response reaches Data. Every other path
     * reports "server".
     */
    public void GetDetailService( ResponseDetail responseDetail) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ServiceData.Data> call = apiInterface.get_details_service(infoAction.GetInfo("token"), id_service);
        Callback<ServiceData.Data> callback = new Callback<ServiceData.Data>() {
            @Override
            public void onResponse(Call<ServiceData.Data> call, Response<ServiceData.Data> response) {
                if (call.isExecuted()) {
                    if (response.isSuccessful()) {
                        responseDetail.Data(response.body());
                    } else {
                        responseDetail.Error("server");
                    }
                } else {
                    responseDetail.Error("server");
                }
            }

            @Override
            public void onFailure(Call<ServiceData.Data> call, Throwable t) {
                responseDetail.Error("server");
            }
        };
        call.enqueue(callback);
    }

    /**
     * service_man_status is sent unchanged. The raw reply body is passed back as is.
     */
    public void setServiceStatus(int service_man_status, ServiceStatusBack serviceStatusBack) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // As in the request calls, a failed call or an HTTP error status is reported as the
        // literal "error" through the normal response callback.
        Call<String> call = apiInterface.set_service_status(infoAction.GetInfo("token"), id_service, service_man_status);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    serviceStatusBack.response(response.body());
                } else {
                    serviceStatusBack.response("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                serviceStatusBack.response("error");
            }
        };
        call.enqueue(callback);
    }

    /**
     * Cancels id_service. Only a reply body exactly equal to "success" counts as cancelled. Any
     * other body, HTTP error or network failure calls errorCancel.error() with no detail.
     */
    public void CancelService(ErrorCancel errorCancel) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.cancel_service(infoAction.GetInfo("token"), id_service);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body().equals("success")) {
                        // The new screen is started before this activity finishes, so it is in
                        // place when the current one closes. The extras type "nobat" and service
                        // true are passed on to OptionActivity.
                        Intent nobat = new Intent(context, OptionActivity.class);
                        nobat.putExtra("type", "nobat");
                        nobat.putExtra("service", true);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the stored context
                        // even when that context is not an activity.
                        nobat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(nobat);
                        ActionClass.CustomToast(context, "سرویس با موفقیت کنسل شد");
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {
                        errorCancel.error();
                    }

                } else {
                    errorCancel.error();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                errorCancel.error();

            }
        };
        call.enqueue(callback);
    }

    /**
     * Uploads a signature as one multipart request with three parts. The file goes under the form
     * name "file" with its own file name. The JSON object is sent as text, followed by the token
     * read in the constructor.
     */
    public void SetSignService(File file, JSONObject SendJson, BackDataSign backDataSign) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        // The file is tagged as image/png whatever its real contents are.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // add another part within the multipart request
        RequestBody jsonRequestBody =
                RequestBody.create(MediaType.parse("application/json"), SendJson.toString());

        // add another part within the multipart request

        RequestBody tokenbody =
                RequestBody.create(MediaType.parse("plain/text"), token);

        Call<String> call = apiInterface.uploadSignature(body, tokenbody, jsonRequestBody);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A reply counts only when the status is successful and the body is not empty.
                // "success" calls Success, and any other text, such as an error message from the
                // server, is passed to Error unchanged.
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    if (response.body().equals("success")) {
                        backDataSign.Success();
                    } else {
                        backDataSign.Error(response.body());
                    }
                } else {
                    backDataSign.Error("server");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure, like an HTTP error status or an empty body, is reported with
                // the fixed text "server".
                backDataSign.Error("server");
            }
        };
        call.enqueue(callback);

    }

    /**
     * Queries routes with the given filter and the token read in the constructor. Unlike the other
     * calls it sends no service id.
     */
    public void ListWay(String filter, ResponseListWay responseListWay) {

        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<List<DataModelWays>> call = apiInterface.listWay(token, filter);
        Callback<List<DataModelWays>> callback = new Callback<List<DataModelWays>>() {
            @Override
            public void onResponse(Call<List<DataModelWays>> call, Response<List<DataModelWays>> response) {
                if (response.isSuccessful()) {
                    // A successful response with a null body calls neither listener method.
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            // The server reports logical errors inside the list, so only the first
                            // item is checked. For example, a reply of [{error:"x"}, …] calls
                            // error("x"), and a first item without an error sends the whole list
                            // to Data.
                            if (response.body().get(0).getError() == null) {
                                responseListWay.Data(response.body());
                            } else {
                                responseListWay.error(response.body().get(0).getError());
                            }
                        } else {
                            // An empty list is reported as "no_data", not as an empty Data call.
                            responseListWay.error("no_data");
                        }
                    }
                } else {
                    // An HTTP error status and a network failure both map to "server", so the
                    // caller cannot tell them apart.
                    responseListWay.error("server");
                }
            }

            @Override
            public void onFailure(Call<List<DataModelWays>> call, Throwable t) {
                responseListWay.error("server");
            }
        };
        call.enqueue(callback);
    }
}
