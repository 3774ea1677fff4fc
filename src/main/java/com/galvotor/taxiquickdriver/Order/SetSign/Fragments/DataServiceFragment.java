/*
 * Collects the remaining details of a signed service and submits them together with the signature
 * image. The fragment receives a signature bitmap and the service's JSONObject. It fills the form
 * from that object in onViewCreated and creates the ApiService there with the record's id, so
 * searches and submission only work after that step. Depending on the stored code_city, the
 * destination is either typed by hand or picked from a debounced server search whose ticks build
 * way_code_array and the tv_maghsad text. A long press on the submit card validates the form,
 * writes the bitmap to a PNG in the cache directory, adds the form values to data and sends both;
 * success opens ListServiceActivity and finishes the host activity.
 */
package com.galvotor.taxiquickdriver.Order.SetSign.Fragments;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Action.ShowAlert;
import com.galvotor.taxiquickdriver.Order.ApiService;
import com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity;
import com.galvotor.taxiquickdriver.Order.SetSign.Ways.DataModelWays;
import com.galvotor.taxiquickdriver.Order.SetSign.Ways.WayAdapter;
import com.galvotor.taxiquickdriver.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DataServiceFragment extends Fragment {
    View view;
    RecyclerView recyclerview_way;
    WayAdapter wayAdapter;
    EditText et_search_way;
    LinearLayout linear_search_way;
    /**
     * Codes of the ways currently ticked in WayAdapter; the adapter callback replaces this list,
     * and ValidateData and SetDataSign read it when code_city is "01".
     */
    private ArrayList<Integer> way_code_array = new ArrayList<>();

    /**
     * Bound to the main looper, so a delayed searchWays runs on the UI thread and may touch views.
     */
    private final  Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The latest scheduled search, kept so the next keystroke or onDestroyView can cancel it
     * before it runs.
     */
    private Runnable searchRunnable;
    ProgressWheel progress_set_data_sign;
    CardView card_set_data;
    TextView tv_card_set_data, tv_name_user, tv_date_service, tv_start_time, tv_end_time, tv_maghsad;
    EditText et_notes, et_name_client, et_stop_time, et_maghsad_dasti;
    ScrollView rel_set_data;
    RelativeLayout rel_search_way;

    TimePickerDialog timePickerDialog;

    CheckBox check_barghasht, check_koler, check_khadamat, check_change_way;
    String id;
    /**
     * Read from data in setupListeners and used as the signature file name, so the PNG is written
     * as id_service plus ".png".
     */
    String id_service="";
    String code_city;
    /**
     * Only set by the two-argument constructor; SetDataSign scales it into the uploaded file.
     */
    Bitmap sign_bitmap;
    ApiService apiService;
    /**
     * The service record: read by setupListeners, then extended in place by SetDataSign with the
     * form values before upload.
     */
    JSONObject data;

    public DataServiceFragment() {
    }

    public DataServiceFragment(Bitmap sign_bitmap, JSONObject data) {
        this.sign_bitmap = sign_bitmap;
        this.data = data;
        // data is also kept as an argument for a fragment re-created by the system. The bitmap is
        // not: SetSignActivity then starts again from the signature pad.
        setArguments(SignFragment.DataArgument(data));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A system re-creation goes through the empty constructor and leaves data null, so it is
        // rebuilt from the "data" argument string.
        if (data == null) {
            data = SignFragment.DataArgument(requireArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_data_service, container, false);
        // Cast binds the views and reads code_city before onViewCreated attaches the listeners
        // that use those views.
        Cast();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after Cast; it also creates apiService, which searchWays and SetDataSign rely on.
        setupListeners();
    }
    /**
     * Scales the bitmap to exactly 350x350 without filtering, so the aspect ratio is not kept. It
     * writes the result as PNG to the app cache directory, replacing any file with the same name;
     * PNG is lossless, so the quality value 100 has no effect.
     */
    private File convertBitmapToFile(Bitmap bitmap, String fileName) throws IOException {
        // Resize the bitmap to 350x350
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 350, 350, false);

        // Create the file in the cache directory
        File file = new File(getContext().getCacheDir(), fileName);
        FileOutputStream out = new FileOutputStream(file);

        // Compress the resized bitmap to the file output stream
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();

        return file;
    }


    void Cast(){
        tv_name_user=view.findViewById(R.id.tv_name_user);
        et_name_client=view.findViewById(R.id.et_name_client);
        tv_date_service=view.findViewById(R.id.tv_date_service);
        tv_start_time=view.findViewById(R.id.tv_start_time);
        tv_end_time=view.findViewById(R.id.tv_end_time);
        tv_maghsad=view.findViewById(R.id.tv_maghsad);
        et_maghsad_dasti=view.findViewById(R.id.et_maghsad_dasti);
        // code_city comes from InfoAction storage; it decides here which destination input is
        // shown and later what ValidateData checks.
        code_city=new InfoAction(getContext()).GetInfo("code_city");
        et_stop_time=view.findViewById(R.id.et_stop_time);
        et_notes=view.findViewById(R.id.et_notes);
        card_set_data=view.findViewById(R.id.card_set_data);
        tv_card_set_data=view.findViewById(R.id.tv_card_set_data);
        progress_set_data_sign=view.findViewById(R.id.progress_set_data_sign);
        rel_set_data=view.findViewById(R.id.rel_set_data);
        rel_search_way=view.findViewById(R.id.rel_search_way);

        check_barghasht=view.findViewById(R.id.check_barghasht);
        check_koler=view.findViewById(R.id.check_koler);
        check_khadamat=view.findViewById(R.id.check_khadamat);
        check_change_way=view.findViewById(R.id.check_change_way);


        // "02" switches to the typed destination field; any other value keeps tv_maghsad and wires
        // up the way search.
        if(code_city.equals("02")){
            tv_maghsad.setVisibility(View.GONE);
            et_maghsad_dasti.setVisibility(View.VISIBLE);
        }
        else{
            CastSearchWay();
        }
    }

    /**
     * Debounces the way search field: every change cancels the pending search, and with three or
     * more characters a new one is scheduled 700 ms later. For example, typing "abc" and then
     * "abcd" within 700 ms sends only one request, for "abcd".
     */
    void CastSearchWay(){
        et_search_way=view.findViewById(R.id.et_search_way);
        recyclerview_way=view.findViewById(R.id.recyclerview_way);
        linear_search_way=view.findViewById(R.id.linear_search_way);

        et_search_way.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remove any existing callbacks
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                }
                // Below three characters no request is made and the result list is shown again.
                if(s.length()>=3){

                    recyclerview_way.setVisibility(View.INVISIBLE);
                    linear_search_way.setVisibility(View.VISIBLE);
                    // Create a new callback with a 700ms delay
                    searchRunnable = () -> searchWays(s.toString());
                    handler.postDelayed(searchRunnable, 700);
                }
                else{
                    linear_search_way.setVisibility(View.INVISIBLE);
                    recyclerview_way.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Asks ApiService for ways matching filter. The first result creates the adapter around
     * way_code_array, so ticks made earlier stay known to it; later results only swap the rows
     * through updateData.
     */
    void searchWays(String filter){
        apiService.ListWay(filter, new ApiService.ResponseListWay() {
            @Override
            public void Data( List<DataModelWays> data) {

                linear_search_way.setVisibility(View.INVISIBLE);
                recyclerview_way.setVisibility(View.VISIBLE);
                if (wayAdapter == null) {
                    wayAdapter = new WayAdapter(getContext(), data, way_code_array, new WayAdapter.CheckedCheckbox() {
                        @Override
                        public void Check(boolean check, ArrayList<Integer> codes, String name_way) {
                            // The adapter hands over its code list, which becomes the selection
                            // that ValidateData and SetDataSign use.
                            way_code_array = codes;
                            if (check){
                                // Each tick appends a space and the way name, so tv_maghsad reads
                                // as a space-separated list.
                                tv_maghsad.append( " " + name_way);
                            }
                            else{
                                String text = tv_maghsad.getText().toString();
                                if (text.contains(name_way)) {
                                    // If the last code was removed, the whole text is cleared,
                                    // which also drops any leftover spacing.
                                    if (way_code_array.isEmpty()){
                                        text = "";
                                    }
                                    else{
                                        // Removes the name only as a whole word and trims the
                                        // ends; inner double spaces stay. For example, " A B C"
                                        // without B becomes "A  C".
                                        text = text.replaceAll("\\b" + Pattern.quote(name_way) + "\\b", "").trim(); // Use word boundaries
                                    }
                                    tv_maghsad.setText(text);
                                }
                            }

                        }
                    });
                    recyclerview_way.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerview_way.setAdapter(wayAdapter);
                } else {
                    wayAdapter.updateData(data);
                }
            }

            @Override
            public void error(String error) {
                // A failed search only restores the list; no message is shown.
                linear_search_way.setVisibility(View.INVISIBLE);
                recyclerview_way.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupListeners() {
        tv_start_time.setOnClickListener((View v)->{
            CreateTimeDialog("start");
        });
        tv_end_time.setOnClickListener((View v)->{
            CreateTimeDialog("end");
        });
        // A missing key in data throws, and it is rethrown unchecked, so the form cannot open
        // without id, id_service, date_service, name_user and client.
        try{
            id=data.getString("id");
            id_service=data.getString("id_service");
            tv_date_service.setText(data.getString("date_service"));
            tv_name_user.setText(data.getString("name_user"));
            et_name_client.setText(data.getString("client"));
        }catch (JSONException e){
            throw new RuntimeException(e);
        }
        // Built here rather than in Cast because it needs id from data.
        apiService=new ApiService(getContext(),id);
        // Tapping the destination hides the form and the submit card and slides the search panel
        // up; the back callback reverses this.
        tv_maghsad.setOnClickListener((View v)->{
            rel_set_data.setVisibility(View.INVISIBLE);
            card_set_data.setVisibility(View.INVISIBLE);

            Animation up= AnimationUtils.loadAnimation(getActivity(),R.anim.up);
            rel_search_way.startAnimation(up);
            rel_search_way.setVisibility(View.VISIBLE);

        });
        // Submission needs a long press; returning false reports the long press as not consumed.
        card_set_data.setOnLongClickListener((View v)->{
            SetDataSign();
            return false;
        });
        backClicktn();
    }

    /**
     * Shows the progress wheel in place of the card label, then validates. On a validation error
     * or an upload error the label comes back; on success the host activity is finished. Because
     * the form values are put into the same data object, a retry overwrites the same keys.
     */
    void SetDataSign(){
        tv_card_set_data.setVisibility(View.INVISIBLE);
        progress_set_data_sign.setVisibility(View.VISIBLE);
        if (ValidateData()) {
            try {
                // The file is written before any field is added, so an IOException here is
                // rethrown unchecked before data changes.
                File file=convertBitmapToFile(sign_bitmap,id_service+".png");

                data.put("start_time",tv_start_time.getText().toString());
                data.put("name_client",et_name_client.getText().toString());
                data.put("end_time",tv_end_time.getText().toString());
                // maghsad_codes is only sent for code_city "01", while maghsad_dasti is always
                // sent, even when that field was hidden.
                if(code_city.equals("01")){
                    data.put("maghsad_codes",way_code_array);
                }
                data.put("code_city",code_city);
                data.put("maghsad_dasti",et_maghsad_dasti.getText().toString());
                data.put("stop_time",et_stop_time.getText().toString());
                data.put("notes",et_notes.getText().toString());

                data.put("barghasht",check_barghasht.isChecked());
                data.put("koler",check_koler.isChecked());
                data.put("khadamat",check_khadamat.isChecked());
                data.put("change_way",check_change_way.isChecked());

                apiService.SetSignService(file,data, new ApiService.BackDataSign() {
                    @Override
                    public void Success() {
                        // Opens the service list and finishes the activity holding both fragments,
                        // so back does not return to this form.
                        Intent main_show = new Intent(getActivity(), ListServiceActivity.class);
                        startActivity(main_show);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                    }

                    @Override
                    public void Error(String error) {
                        // Restores the submit card so the submission can be tried again.
                        tv_card_set_data.setVisibility(View.VISIBLE);
                        progress_set_data_sign.setVisibility(View.INVISIBLE);
                        new ShowAlert(getContext()).DialogSupport("error","");
                    }
                });

            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        else{
            tv_card_set_data.setVisibility(View.VISIBLE);
            progress_set_data_sign.setVisibility(View.INVISIBLE);

        }
    }



    /**
     * Checks the start time, the end time, then the destination, and stops at the first gap, so
     * only one field shows an error at a time. For code_city "01" at least one ticked way is
     * needed; for any other value the typed destination must be non-empty.
     */
    boolean ValidateData(){
        if (tv_start_time.getText().toString().isEmpty()) {
            tv_start_time.setError("لطفا ساعت شروع را وارد کنید");
            return false;
        }

        if (tv_end_time.getText().toString().isEmpty()) {
            tv_end_time.setError("لطفا ساعت پایان را وارد کنید");
            return false;
        }

        if(code_city.equals("01")){
            if (way_code_array.isEmpty()) {
                tv_maghsad.setError("لطفا مقصد ها را وارد کنید");
                return false;
            }
        }
        else{
            if (et_maghsad_dasti.getText().toString().isEmpty()) {
                et_maghsad_dasti.setError("لطفا مقصد های خود را وارد کنید");
                return false;
            }
        }

        return true;
    }



    /**
     * Registers a back handler tied to the view lifecycle, so it is removed together with the
     * view.
     */
    void backClicktn(){
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // While the search panel is open, back closes it and shows the form and card again
                // instead of leaving.
                if(rel_search_way.getVisibility()==View.VISIBLE){
                    rel_search_way.setVisibility(View.INVISIBLE);
                    rel_set_data.setVisibility(View.VISIBLE);
                    card_set_data.setVisibility(View.VISIBLE);
                }
                else{
                    if (isEnabled()) {
                        // The callback disables itself before re-dispatching back; otherwise
                        // onBackPressed would reach it again and loop. The next handler then runs,
                        // such as popping the back stack entry added by SignFragment.
                        setEnabled(false);
                        requireActivity().onBackPressed();
                    }
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Remove any pending callbacks
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
    }


    /**
     * Opens a 24-hour picker preset to the current time and writes the choice as HH:mm, padding
     * single digits: 9 and 5 become "09:05". type "start" fills the start field; any other value
     * fills the end field.
     */
    void CreateTimeDialog(String type){
        Calendar cldr = Calendar.getInstance();
        int hour = cldr.get(Calendar.HOUR_OF_DAY);
        int minutes = cldr.get(Calendar.MINUTE);
        // time picker dialog
        timePickerDialog = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                        String minute_zero=String.valueOf(sMinute);
                        String hour_zero=String.valueOf(sHour);

                        if(sMinute<10){
                            minute_zero="0"+minute_zero;
                        }

                        if(sHour<10){
                            hour_zero="0"+hour_zero;
                        }
                        String selected_time=hour_zero+":"+minute_zero;
                        if(type.equals("start")){
                            tv_start_time.setText(selected_time);
                        }
                        else{
                            tv_end_time.setText(selected_time);
                        }
                    }
                }, hour, minutes, true);

        timePickerDialog.show();
    }
}
