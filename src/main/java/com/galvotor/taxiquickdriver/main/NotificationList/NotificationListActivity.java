/*
 * Lists the driver's notifications and lets the driver write a message to the centre. onCreate
 * calls Cast before GetData, because GetData needs the ApiNotificationList and the views that Cast
 * looks up. GetData replaces a searching panel with the list, an empty-state text or a refresh
 * panel whose button starts the fetch again. A floating button slides up a send panel and hides
 * the toolbar and message area, and the back key closes that panel before it leaves the screen.
 */
package com.galvotor.taxiquickdriver.main.NotificationList;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.R;

import java.util.List;

public class NotificationListActivity extends AppCompatActivity {
    RecyclerView recyclerview_notification_list;
    LinearLayout linear_search;
    LinearLayout linear_refresh;
    Button btn_get_data;
    TextView tv_no_message;

    Toolbar toolbar;
    RelativeLayout rel_show_message;
    FloatingActionButton floating_send_message;
    LinearLayout linear_send_message;
    TextView Tv_title;
    ImageView Im_close;
    EditText Et_text_message;
    CardView btn_send_message;
    TextView tv_btn_send_message;
    /**
     * Created in Cast and reused for every fetch and send from this screen.
     */
    ApiNotificationList apiNotificationList;
    /**
     * Replaced with a new adapter each time a fetch returns a non-empty list.
     */
    AdapterNotificationList adapterNotificationList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        Cast();
        GetData();
    }

    void Cast(){
        toolbar=findViewById(R.id.toolbar);
        rel_show_message=findViewById(R.id.rel_show_message);
        floating_send_message=findViewById(R.id.floating_send_message);
        linear_send_message=findViewById(R.id.linear_send_message);
        Tv_title=findViewById(R.id.Tv_title);
        Tv_title.setText("لیست پیغام مرکز");
        Im_close=findViewById(R.id.Im_close);
        Et_text_message=findViewById(R.id.Et_text_message);
        btn_send_message=findViewById(R.id.btn_send_message);
        tv_btn_send_message=findViewById(R.id.tv_btn_send_message);

        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        apiNotificationList=new ApiNotificationList(this);
        recyclerview_notification_list = findViewById(R.id.recyclerview_notification_list);
        linear_search = findViewById(R.id.linear_search);
        linear_refresh = findViewById(R.id.linear_refresh);
        btn_get_data = findViewById(R.id.btn_get_data);
        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry path: the searching panel comes back and the refresh panel goes away
                // before the new fetch, restoring the states that GetData clears when it returns.
                linear_search.setVisibility(View.VISIBLE);
                linear_refresh.setVisibility(View.GONE);
                GetData();
            }
        });

        //show Linear Send Message
        floating_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar and message area stay hidden while the send panel shows, and
                // onBackPressed restores both.
                toolbar.setVisibility(View.GONE);
                rel_show_message.setVisibility(View.GONE);
                Animation animation_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up);
                linear_send_message.startAnimation(animation_up);
                linear_send_message.setVisibility(View.VISIBLE);
            }
        });
        //send message
        btn_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendNewMessage();
            }
        });
    }

    void GetData(){
        apiNotificationList.GetListNotification(new ApiNotificationList.ResponseList() {
            @Override
            public void List(List<DataModelNotificationList> list) {
                // Runs for any list the API returns, empty or not, so the searching and refresh
                // panels are hidden and the RecyclerView is shown in both cases.
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                recyclerview_notification_list.setVisibility(View.VISIBLE);
                if (list.size()>0)
                {
                    // A fresh layout manager and adapter are set on each non-empty fetch, so a
                    // retry replaces whatever was shown before.
                    recyclerview_notification_list.setLayoutManager(new LinearLayoutManager(NotificationListActivity.this));
                    adapterNotificationList=new AdapterNotificationList(NotificationListActivity.this,list);
                    recyclerview_notification_list.setAdapter(adapterNotificationList);
                }
                else {
                    // Looked up only here, so the field stays null until a fetch returns an empty
                    // list.
                    tv_no_message = findViewById(R.id.tv_no_message);
                    tv_no_message.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error() {
                // On failure only the panels change, and the RecyclerView keeps whatever
                // visibility it had.
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the send panel is open, back closes it with the down animation and brings back the
        // toolbar and message area instead of finishing the activity.
        if (linear_send_message.getVisibility() ==View.VISIBLE){
            Animation animation_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down);
            linear_send_message.startAnimation(animation_down);
            linear_send_message.setVisibility(View.GONE);

            toolbar.setVisibility(View.VISIBLE);
            rel_show_message.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

    void SendNewMessage(){
        // The button label switches to its sending text before the input is checked, so the empty
        // branch has to set it back.
        tv_btn_send_message.setText("در حال ارسال پیغام به مرکز...");
        String text_message=Et_text_message.getText().toString();
        // An empty field sends nothing, and a toast asks for text instead.
        if (text_message.isEmpty()){
            tv_btn_send_message.setText("ارسال پیغام به مرکز");
            ActionClass.CustomToast(this,"لطفا متن مورد نظر را یادداشت کنید");
        }
        else {
            apiNotificationList.SendMessage(text_message, new ApiNotificationList.BackSendMessage() {
                @Override
                public void backData(String data) {
                    // Either outcome resets the label, and the two branches differ only in the
                    // toast. The typed text stays in the field after sending.
                    if (data.equals("success"))
                    {
                        tv_btn_send_message.setText("ارسال پیغام به مرکز");
                        ActionClass.CustomToast(getApplicationContext(),"پیغام شما با موفقیت ارسال شد");
                    }
                    else {
                        tv_btn_send_message.setText("ارسال پیغام به مرکز");
                        ActionClass.CustomToast(getApplicationContext(),"خطا در ثبت اطلاعات بار دیگر تلاش فرمایید");
                    }
                }
            });
        }
    }
}
