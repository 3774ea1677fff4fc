/*
 * Loads the list of public services through ApiService and reloads it when asked. onCreateView
 * inflates the layout, Cast binds the views and the retry button, and GetData makes the first
 * request. A receiver for the "new_service_public" broadcast then calls GetData again each time
 * one arrives. GetData's two callbacks switch among the search, refresh and no-data panels and the
 * list. onStart and onDestroy set the shared static NotificationCreate.show_notification to "no"
 * and "ok".
 */
package com.galvotor.taxiquickdriver.Order.ListService.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.taxiquickdriver.Action.NotificationCreate;
import com.galvotor.taxiquickdriver.Order.ApiService;
import com.galvotor.taxiquickdriver.Order.ListService.Adapter.AdapterListPublicService;
import com.galvotor.taxiquickdriver.Order.ListService.DataModel.DataModelListService;
import com.galvotor.taxiquickdriver.R;

import java.util.List;

public class FragmentListPublicService extends Fragment {
    View view;
    RecyclerView recyclerview_list_public_service;
    TextView tv_no_message;
    LinearLayout linear_search, linear_refresh, linear_no_data;
    Button btn_get_data;
    boolean show_notification = false;
    BroadcastReceiver broadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_public_service , container , false);
        // Cast must run before GetData because the request's callbacks use the view fields it
        // fills.
        Cast();
        GetData();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                GetData();
            }
        };
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app are delivered; the
        // receiver stays registered until onDestroy.
        ContextCompat.registerReceiver(
                requireContext(),
                broadcastReceiver,
                new IntentFilter("new_service_public"),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
        return view;
    }
    void Cast(){
        recyclerview_list_public_service = view.findViewById(R.id.recyclerview_list_public_service);
        linear_search = view.findViewById(R.id.linear_search);
        linear_refresh = view.findViewById(R.id.linear_refresh);
        linear_no_data = view.findViewById(R.id.linear_no_data);
        btn_get_data = view.findViewById(R.id.btn_get_data);
        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the new request runs the search panel is shown and the refresh panel
                // holding this button is hidden.
                linear_search.setVisibility(View.VISIBLE);
                linear_refresh.setVisibility(View.GONE);
                GetData();
            }
        });
    }
    void GetData() {
        // Each call builds a new ApiService, which answers through ListPublicServices with either
        // Data and the list or Error.
        new ApiService(getContext(), null).GetListPulicService(new ApiService.ListPublicServices() {
            @Override
            public void Data(List<DataModelListService> publicServices) {
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
                recyclerview_list_public_service.setVisibility(View.VISIBLE);
                // For three services, a new layout manager and a new adapter with three rows
                // replace whatever the list showed before; nothing carries over between loads.
                if (publicServices.size()>0){
                    recyclerview_list_public_service.setLayoutManager(new LinearLayoutManager(getActivity()));
                    AdapterListPublicService mAdapter = new AdapterListPublicService(getActivity(), publicServices);
                    recyclerview_list_public_service.setAdapter(mAdapter);
                }else {
                    // For an empty list the no-data panel is shown and the list, with the rows of
                    // an earlier load, is hidden.
                    linear_no_data.setVisibility(View.VISIBLE);
                    recyclerview_list_public_service.setVisibility(View.GONE);
                }
            }

            @Override
            public void Error(String type) {
                // On failure the refresh panel with its retry button is the only panel left
                // showing; the list keeps its current visibility and rows.
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
            }
        });

    }
    @Override
    public void onDestroy() {
        // Restores the shared flag that onStart set to "no"; the receiver is unregistered and
        // nulled so a second pass skips it.
        NotificationCreate.show_notification = "ok";
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // The flag reads "no" while the fragment is started and is only set back in onDestroy, not
        // when the fragment stops.
        NotificationCreate.show_notification = "no";
        super.onStart();
    }
}
