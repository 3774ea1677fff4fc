/*
 * Loads the list of services from ApiService.GetListService into a RecyclerView through
 * AdapterListService and reloads it on request. onCreateView inflates the view, Cast binds the
 * panels and the retry button, and GetData makes the first request. A receiver for the
 * "new_service" broadcast then calls GetData again on each one. The callbacks show one outcome
 * each: the list, the no-data panel or the refresh panel. onStart and onDestroy share the static
 * NotificationCreate.show_notification flag.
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
import com.galvotor.taxiquickdriver.Order.ListService.Adapter.AdapterListService;
import com.galvotor.taxiquickdriver.Order.ListService.DataModel.DataModelListService;
import com.galvotor.taxiquickdriver.R;

import java.util.List;

public class FragmentListService extends Fragment {
    View view;
    RecyclerView recyclerview_list_service;
    TextView tv_no_message;
    LinearLayout linear_search, linear_refresh, linear_no_data;
    Button btn_get_data;
    BroadcastReceiver broadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_service, container, false);
        // The view fields are bound before the first request so that its callbacks find them set.
        Cast();
        GetData();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                GetData();
            }
        };
        // Only broadcasts from inside this app reach the receiver, and each one starts a full
        // reload through GetData.
        ContextCompat.registerReceiver(
                requireContext(),
                broadcastReceiver,
                new IntentFilter("new_service"),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
        return view;
    }


    void Cast() {
        recyclerview_list_service = view.findViewById(R.id.recyclerview_list_service);
        linear_search = view.findViewById(R.id.linear_search);
        linear_refresh = view.findViewById(R.id.linear_refresh);
        linear_no_data = view.findViewById(R.id.linear_no_data);
        btn_get_data = view.findViewById(R.id.btn_get_data);
        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button sits on the refresh panel, so pressing it swaps that panel for the
                // search panel until the next callback.
                linear_search.setVisibility(View.VISIBLE);
                linear_refresh.setVisibility(View.GONE);
                GetData();
            }
        });
    }

    void GetData() {
        // A new ApiService is created per request, and its answer comes back through ListServices
        // as Data or Error.
        new ApiService(getContext(), null).GetListService(new ApiService.ListServices() {
            @Override
            public void Data(List<DataModelListService> services) {
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
                recyclerview_list_service.setVisibility(View.VISIBLE);
                // A non-empty result gets a new layout manager and a new adapter over the whole
                // list, so the rows of the previous load are replaced, not merged.
                if (services.size() > 0) {
                    recyclerview_list_service.setLayoutManager(new LinearLayoutManager(getActivity()));
                    AdapterListService mAdapter = new AdapterListService(getActivity(), services);
                    recyclerview_list_service.setAdapter(mAdapter);

                } else {
                    // For an empty list the no-data panel is shown and the list, with the rows of
                    // an earlier load, is hidden.
                    linear_no_data.setVisibility(View.VISIBLE);
                    recyclerview_list_service.setVisibility(View.GONE);
                }
            }

            @Override
            public void Error(String type) {
                // An error hides the search and no-data panels and shows the refresh panel; the
                // list's visibility is left as it was.
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onDestroy() {
        // The flag goes back to "ok" and the receiver is released once; nulling it stops a
        // repeated unregister.
        NotificationCreate.show_notification = "ok";
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // The flag stays "no" from start until the fragment is destroyed.
        NotificationCreate.show_notification = "no";
        super.onStart();
    }
}
