/*
 * Fetches the driver's service report in two variants: the full list, and one for a date string
 * that is passed to get_tservice_report. Both send the stored token and expect a JSON array whose
 * element 0 is a summary object and whose element 1 is an array of service rows. Each row becomes
 * a DataModelServiceReport. Results go back through a three-method callback: SumData with the
 * summary, then list with every row, or Error. Parsing in the two methods is identical, so a
 * change to the row keys has to be made in both.
 */
package com.galvotor.taxiquickdriver.main.ServiceReport;

import android.content.Context;

import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Server.ApiInterface;
import com.galvotor.taxiquickdriver.Server.NetworkClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiServiceReport {

    Context context;
    /**
     * Only the stored "token" is read through this, once per request.
     */
    InfoAction infoAction;

    public ApiServiceReport(Context context) {
        this.context = context;
        this.infoAction = new InfoAction(context);
    }


    /**
     * Worked example: a body of [{…}, [{"ID":"12",…},{"ID":13,…}]] gives SumData the first object
     * and then list two models with ids 12 and 13. A body of [{…}, []] gives SumData and an empty
     * list, which is a success with zero rows rather than Error.
     */
    public void GetServiceReportList(ServiceReportList serviceReportList){
        Retrofit retrofit= NetworkClient.getRetrofit();
        ApiInterface apiInterface=retrofit.create(ApiInterface.class);
        Call<ResponseBody> call=apiInterface.get_service_report(infoAction.GetInfo("token"));
        Callback<ResponseBody> callback=new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    // A new list is built for each response, so each delivery to list is a fresh
                    // object the caller may keep.
                    List<DataModelServiceReport> dataModelServiceLists=new ArrayList<>();

                    try {


                        // string() reads the whole body into memory and consumes it, so it can be
                        // read only once here. Text that is not a JSON array throws JSONException
                        // and leads to Error.
                        JSONArray jsonArray=new JSONArray(response.body().string());
                        // SumData is called before any row is parsed. If a later row fails, the
                        // summary has already been delivered, and Error() comes instead of list().
                        serviceReportList.SumData(jsonArray.getJSONObject(0));
                        // Throws JSONException if the array has fewer than two elements or if
                        // element 1 is not an array, so a summary-only body ends in Error after
                        // SumData has already run.
                        JSONArray data_services=jsonArray.getJSONArray(1);
                        for (int i = 0; i < data_services.length(); i++){

                            JSONObject jsonObject=data_services.getJSONObject(i);

                            DataModelServiceReport dataModelServiceList=new DataModelServiceReport();
                            // getInt accepts a number or a numeric string, and getString turns
                            // non-string values into text. A missing key throws JSONException,
                            // which drops the whole list, not just that row, and calls Error().
                            dataModelServiceList.setId_service(jsonObject.getInt("ID"));
                            dataModelServiceList.setDate_service(jsonObject.getString("Dates"));
                            dataModelServiceList.setTime_service(jsonObject.getString("Saat3"));
                            dataModelServiceList.setCodeM(jsonObject.getString("CodeM"));
                            dataModelServiceList.setNameM(jsonObject.getString("NameM"));
                            dataModelServiceList.setAddress_origin(jsonObject.getString("AddrM"));
                            dataModelServiceList.setAddress_destination(jsonObject.getString("Maghsad"));
                            dataModelServiceList.setTotal_price(jsonObject.getString("SumPrice"));
                            dataModelServiceList.setNesyeh(jsonObject.getString("Nesyeh"));
                            dataModelServiceList.setService_status(jsonObject.getString("ServiceStatus"));
                            dataModelServiceLists.add(dataModelServiceList);

                        }

                        // Reached only after every row has parsed, so list never receives a
                        // partial set.
                        serviceReportList.list(dataModelServiceLists);




                    } catch (JSONException e) {
                        e.printStackTrace();
                        serviceReportList.Error();
                    } catch (IOException e) {
                        e.printStackTrace();
                        serviceReportList.Error();
                    }
                } else {
                    serviceReportList.Error();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Error() also runs for an HTTP error status and for a body that cannot be read
                // or parsed.
                serviceReportList.Error();

            }
        };
        call.enqueue(callback);

    }

    /**
     * Same flow and callback order as GetServiceReportList. selected_date is sent exactly as
     * given, with no format check here, and the server's reply is parsed into the same two-part
     * shape.
     */
    public  void  GetTServiceReportList(String selected_date,TServiceReportList tServiceReportList){

        Retrofit retrofit= NetworkClient.getRetrofit();
        ApiInterface apiInterface=retrofit.create(ApiInterface.class);
        Call<ResponseBody> call=apiInterface.get_tservice_report(infoAction.GetInfo("token"),selected_date);
        Callback<ResponseBody> callback=new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A non-2xx status goes straight to Error without reading the body.
                if (response.isSuccessful()) {
                    List<DataModelServiceReport> dataModelServiceLists=new ArrayList<>();

                    try {


                        JSONArray jsonArray=new JSONArray(response.body().string());
                        tServiceReportList.SumData(jsonArray.getJSONObject(0));
                        JSONArray data_services=jsonArray.getJSONArray(1);
                        for (int i = 0; i < data_services.length(); i++){

                            JSONObject jsonObject=data_services.getJSONObject(i);

                            DataModelServiceReport dataModelServiceList=new DataModelServiceReport();
                            dataModelServiceList.setId_service(jsonObject.getInt("ID"));
                            dataModelServiceList.setDate_service(jsonObject.getString("Dates"));
                            dataModelServiceList.setTime_service(jsonObject.getString("Saat3"));
                            dataModelServiceList.setCodeM(jsonObject.getString("CodeM"));
                            dataModelServiceList.setNameM(jsonObject.getString("NameM"));
                            dataModelServiceList.setAddress_origin(jsonObject.getString("AddrM"));
                            dataModelServiceList.setAddress_destination(jsonObject.getString("Maghsad"));
                            dataModelServiceList.setTotal_price(jsonObject.getString("SumPrice"));
                            dataModelServiceList.setNesyeh(jsonObject.getString("Nesyeh"));
                            dataModelServiceList.setService_status(jsonObject.getString("ServiceStatus"));
                            dataModelServiceLists.add(dataModelServiceList);

                        }

                        tServiceReportList.list(dataModelServiceLists);




                    } catch (JSONException e) {
                        e.printStackTrace();
                        tServiceReportList.Error();
                    } catch (IOException e) {
                        e.printStackTrace();
                        tServiceReportList.Error();
                    }
                } else {
                    tServiceReportList.Error();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                tServiceReportList.Error();

            }
        };
        call.enqueue(callback);

    }

    /**
     * Has the same three methods as TServiceReportList but is a separate type, so a listener
     * written for one variant cannot be passed to the other. SumData gets the raw summary
     * JSONObject, so reading its keys is left to the implementer.
     */
    public interface ServiceReportList{
        void list(List<DataModelServiceReport> dataModelServiceLists);
        void Error();
        void SumData(JSONObject total_price_Service);
    }
    /**
     * Callback for the date-based variant; its methods fire in the same order as
     * ServiceReportList's: SumData, then list or Error.
     */
    public interface TServiceReportList{
        void list(List<DataModelServiceReport> dataModelServiceLists);
        void Error();
        void SumData(JSONObject total_price_Service);
    }



}
