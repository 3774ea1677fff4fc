/*
 * Collects a signature on a SignaturePad and passes it, with the service's JSONObject, to
 * DataServiceFragment. The buttons are enabled only while the pad holds strokes. The confirm
 * button replaces this fragment in fragmentContainer and adds the step to the back stack, so back
 * returns here. The two DataArgument helpers turn data into and out of a Bundle string, so both
 * fragments can rebuild it after a system re-creation.
 */
package com.galvotor.taxiquickdriver.Order.SetSign.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.json.JSONException;
import org.json.JSONObject;

public class SignFragment extends Fragment {
    View view;
    SignaturePad signaturePad;
    CardView  btn_set_data_service,btn_clear;
    JSONObject data;

    public SignFragment() {
    }

    public SignFragment(JSONObject data) {
        this.data = data;
        setArguments(DataArgument(data));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining is off, so a re-created instance starts with a null data field and must read
        // it from the arguments.
        setRetainInstance(false);
        if (data == null) {
            data = DataArgument(requireArguments());
        }
    }

    /**
     * data also travels as the "data" argument, which a fragment re-created by the system reads
     * back.
     */
    static Bundle DataArgument(JSONObject data) {
        // The object is stored as a JSON string snapshot, so keys added later, as SetDataSign
        // does, are not in the arguments.
        Bundle arguments = new Bundle();
        arguments.putString("data", data.toString());
        return arguments;
    }

    static JSONObject DataArgument(Bundle arguments) {
        try {
            // Any parse failure is rethrown unchecked.
            return new JSONObject(arguments.getString("data"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_sign, container, false);
        Cast();
        return view;
    }

    void Cast(){
        signaturePad=view.findViewById(R.id.signature_pad);
        btn_set_data_service=view.findViewById(R.id.btn_set_data_service);
        btn_clear=view.findViewById(R.id.btn_clear);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() { }

            @Override
            public void onSigned() {
                // Both buttons follow the pad: they are enabled once a stroke is made and disabled
                // again on clear.
                btn_clear.setEnabled(true);
                btn_set_data_service.setEnabled(true);

            }

            @Override
            public void onClear() {
                btn_clear.setEnabled(false);
                btn_set_data_service.setEnabled(false);

            }
        });

        btn_clear.setOnClickListener((View v)->{
            signaturePad.clear();
        });

        btn_set_data_service.setOnClickListener((View v)->{
            // The empty check still guards the click and shows a toast instead of moving on.
            if(signaturePad.isEmpty()){
                ActionClass.CustomToast(getContext(),"ابتدا امضای را وارد کنید");
            }
            else {
                // The bitmap is taken from the pad at click time and handed over directly, not
                // through arguments.
                DataServiceFragment dataServiceFragment=new DataServiceFragment(signaturePad.getSignatureBitmap(),data);
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
                transaction.replace(R.id.fragmentContainer, dataServiceFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });



    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
