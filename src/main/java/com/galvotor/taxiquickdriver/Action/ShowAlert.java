/*
 * Builds and shows full-screen custom Dialogs from the Context given to the constructor.
 * AlertDialog and AlertShowNotes inflate a two-button layout, fill in the icon, title and labels
 * according to a type string, and pass clicks on the two button areas to callbacks supplied by the
 * caller. DialogSupport shows a one-button message whose button either places a phone call or just
 * closes the dialog. Each call creates a new Dialog, so colours or text set for one type never
 * carry over to the next. Every method shows the dialog first and then stretches its window to
 * MATCH_PARENT in both directions.
 */
package com.galvotor.taxiquickdriver.Action;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.taxiquickdriver.R;

public class ShowAlert {


    /**
     * Set once by the constructor and shared by all three methods, which use it to create each
     * Dialog, read colour resources and start the call activity.
     */
    Context context ;
    public ShowAlert(Context context){
        this.context = context ;
    }



    /**
     * Callbacks for the two buttons of AlertDialog. Each one receives the Dialog, which has
     * already been dismissed by the time the callback runs.
     */
    public interface ClickOfLinear{
        void linear_right(Dialog dialog) ;
        void linear_left(Dialog dialog) ;
    }
    /**
     * Shows a two-button alert whose icon, title and labels are chosen by type: wifi, location,
     * auth, out_nobat, update or request_money. For the first five, a non-null description
     * replaces the built-in message, while request_money always shows its fixed text. type must be
     * non-null because every check calls type.equals on it. An unrecognised type leaves whatever
     * the alert_message layout defines.
     */
    public void AlertDialog(final String type, String description, final ClickOfLinear clickOfLinear)
    {
        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // throws when the feature is requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_message);
        // A transparent window background lets the layout's own shape show through instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView image_alert = dialog.findViewById(R.id.image_alert);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        TextView tv_right = dialog.findViewById(R.id.tv_right);
        TextView tv_left = dialog.findViewById(R.id.tv_left);
        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);

        // The checks are separate ifs rather than else-if. The type strings are all different, so
        // at most one branch runs; for example, "update" matches only its own block.
        if (type.equals("wifi")){
            image_alert.setImageResource(R.drawable.ic_wifi_off);
            tv_title.setText("عدم اتصال به اینترنت");
            // A null description selects the built-in message. Passing "x" instead shows "x" under
            // the wifi title.
            if (description!=null)
            {
                tv_description.setText(description);
            }else{
             tv_description.setText("اتصال شما به اینترنت بر قرار نیست."+" برای استفاده از اپ به اینترنت متصل شوید");
            }
            tv_right.setText("اینترنت وای فای");
            tv_left.setText("اینترنت موبایل");
        }

        if (type.equals("location")){
            image_alert.setImageResource(R.drawable.ic_location_off);
            tv_title.setText("سیستم موقعیت یاب");
            if (description!=null)
            {
                tv_description.setText(description);
            }else{
                tv_description.setText("موقعیت مکانی شما غیر فعال است"+" برای استفاده از امکانات اپ نیاز به موقعیت شماست"+" آیا مایلید آن را فعال کنید ؟");
            }
            tv_right.setText("بله");
            tv_left.setText("خیر");
        }

        if (type.equals("auth")){
            image_alert.setImageResource(R.drawable.ic_account_auth);
            tv_title.setText("اعتبار سنجی");
            if (description!=null)
            {
                tv_description.setText(description);
            }else{
                tv_description.setText("کاربر گرامی مشخصات شما یا مرکز منقضی شده است"+" در صورت مشکل با بخش پشتیبانی تماس بگیرید");
            }
            tv_right.setText("ورود دوباره");
            tv_left.setText("تلاش دوباره");
        }

        if (type.equals("out_nobat")){
            image_alert.setImageResource(R.drawable.ic_logout);
            tv_title.setText("خروج از نوبت");
            if (description!=null)
            {
                tv_description.setText(description);
            }else{
                tv_description.setText("آیا از خروج از نوبت خود مطمئن هستید؟");
            }
            tv_right.setText("بله");
            tv_left.setText("خیر");
        }

        if (type.equals("update")){
            image_alert.setImageResource(R.drawable.ic_version_update);
            tv_title.setText("بروزرسانی برنامه");
            if (description!=null)
            {
                tv_description.setText(description);
            }else{
                tv_description.setText("نسخه جدید برنامه موجود است."+" لطفا برای استفاده از برنامه آن را حتما بروزرسانی کنید");
            }
            tv_right.setText("حتما");
            tv_left.setText("بعدا");
        }

        // This branch never reads description, so a caller's text is ignored for request_money.
        if (type.equals("request_money")){
            image_alert.setImageResource(R.drawable.ic_money_orange);
            tv_title.setText("درخواست وجه");
            tv_description.setText("آیا از درخواست وجه خود مطمئن هستید");
            tv_right.setText("بله");
            tv_left.setText("خیر");
        }




        // The dialog is dismissed before the callback runs, so the callback cannot keep it open
        // along this path, even though it still receives the dialog.
        linear_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickOfLinear.linear_right(dialog);
            }
        });



        linear_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickOfLinear.linear_left(dialog);
            }
        });

        // The dialog is shown before its layout params are changed, so the new width and height
        // are applied to a window that already exists.
        dialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // copyFrom keeps the current gravity, animations and other attributes; only width and
        // height are replaced, making the dialog fill the screen.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Shows a one-button information dialog whose title and message are chosen by type; des is
     * read only by the in_nobat branch. For password and no_user the button tries to start a phone
     * call, and for every other type it simply dismisses. As in AlertDialog, type must be
     * non-null, and an unrecognised type keeps the layout's defaults.
     */
    public void DialogSupport(final String type, String des)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_support);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        TextView tv_btn = dialog.findViewById(R.id.tv_btn);
        LinearLayout linear_call = dialog.findViewById(R.id.linear_call);
        ImageView image_alert = dialog.findViewById(R.id.image_alert);

        if (type.equals("password"))
        {
            tv_title.setText("رمز عبور");
            tv_description.setText("رمز عبور شما اشتباه میباشد لطفا با پشتیبانی تماس بگیرید ...");

        }
        if (type.equals("no_user"))
        {
            tv_title.setText("راننده");
            tv_description.setText("هیچ راننده ای با این مشخصات برای ورود پیدا نشد در صورت مشکل با پشتیبانی تماس بگیرید ...");

        }
        if (type.equals("error"))
        {
            tv_title.setText("ثبت اطلاعات");
            tv_description.setText("خطا در ثبت اطلاعات لطفا بار دیگر تلاش فرمایید");
            // Only some branches relabel the button; password and no_user keep the layout's own
            // label for it.
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("active_code"))
        {
            tv_title.setText("کد فعال سازی");
            tv_description.setText("کد فعال سازی وارد شده اشتباه میباشد لطفا مججدا تلاش فرمایید ...");
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("alert"))
        {
            image_alert.setImageResource(R.drawable.ic_alert_message);
            tv_title.setText("توجه");
            tv_description.setText("حتما برای وارد کردن شماره موبایل اعداد رو به صورت انگلیسی وارد کنید و اگر رمز شما عددی است آن را نیز انگلیسی وارد کنید .");
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("nobat_success"))
        {
            image_alert.setImageResource(R.drawable.ic_log_nobat);
            tv_title.setText("ورود به نوبت");
            // The text colour is set only in the nobat and money branches, and the other types
            // keep the layout's colour. getColor(int) on Resources is deprecated from API 23 but
            // still returns the colour.
            tv_description.setTextColor(context.getResources().getColor(R.color.green));
            tv_description.setText("ورود به نوبت شما با موفقیت توسط مرکز انجام شد اکنون شما وارد نوبت شده اید");
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("nobat_error"))
        {
            image_alert.setImageResource(R.drawable.ic_log_nobat);
            tv_title.setText("خروج از نوبت");
            tv_description.setTextColor(context.getResources().getColor(R.color.red));
            tv_description.setText("شما توسط مرکز از نوبت خارج شده اید");
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("nobat_in"))
        {
            image_alert.setImageResource(R.drawable.ic_log_nobat);
            tv_title.setText("ورود به نوبت");
            tv_description.setTextColor(context.getResources().getColor(R.color.green));
            tv_description.setText("شما در لیست نوبت رانندگان هستید");
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("nobat_out"))
        {
            image_alert.setImageResource(R.drawable.ic_log_nobat);
            tv_title.setText("خارج نوبت");
            tv_description.setTextColor(context.getResources().getColor(R.color.red));
            tv_description.setText("شما خارج از نوبت هستید لطفا وارد نوبت شوید");
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("in_nobat"))
        {
            image_alert.setImageResource(R.drawable.ic_log_nobat);
            tv_title.setText("وارد شدن به نوبت");
            tv_description.setTextColor(context.getResources().getColor(R.color.red));
            // This branch shows the caller's des word for word, in place of a built-in message.
            tv_description.setText(des);
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("money_success"))
        {
            image_alert.setImageResource(R.drawable.ic_log_nobat);
            tv_title.setText("درخواست وجه");
            tv_description.setTextColor(context.getResources().getColor(R.color.green));
            tv_description.setText("درخواست وجه شما با موفقیت در سامانه ثبت شد");
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("money_error"))
        {
            image_alert.setImageResource(R.drawable.ic_log_nobat);
            tv_title.setText("درخواست وجه");
            tv_description.setTextColor(context.getResources().getColor(R.color.red));
            tv_description.setText("خطا در ثبت درخواست وجه. لطفا بار دیگر تلاش فرمایید");
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("money_has"))
        {
            image_alert.setImageResource(R.drawable.ic_log_nobat);
            tv_title.setText("درخواست وجه");
            tv_description.setTextColor(context.getResources().getColor(R.color.red));
            tv_description.setText("در خواست شما در سامانه ثبت شده است لطفا  تا درخواست شما بررسی شود شکیبا باشید");
            tv_btn.setText("متوجه شدم !");
        }


            linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the password and no_user types route the button to a phone call; every
                // other type just closes the dialog.
                if (type.equals("password") || type.equals("no_user"))
                {
                    // ACTION_CALL needs CALL_PHONE at runtime. When SetPermission.CheckPermission
                    // returns false, nothing happens here and the dialog stays open.
                    if (SetPermission.CheckPermission(context, Manifest.permission.CALL_PHONE))
                    {
                        Intent mIntent = new Intent(Intent.ACTION_CALL);
                        mIntent.setData(Uri.parse("tel:"));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored
                        // Context is not an Activity.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                        dialog.dismiss();
                    }

                }else{
                    dialog.dismiss();
                }

            }
        });
        // The animation style is assigned before show so that the fade is used when the window
        // first appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationFade;
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

    }


    /**
     * Callbacks for AlertShowNotes. The right callback receives the button row, the progress row
     * and the typed notes, so the caller can restore the buttons or dismiss the dialog when its
     * work ends.
     */
    public interface ClickOfNotes{
        void linear_right(Dialog dialog , LinearLayout linear_show_btn ,
                          LinearLayout linear_show_progress , String notes) ;
        void linear_left(Dialog dialog ) ;
    }
    /**
     * Shows a dialog with a notes field and two buttons. Only the request_money type sets the
     * icon, title and right label; other types keep the layout defaults. Neither button dismisses
     * the dialog, so both callbacks are responsible for closing it.
     */
    public void AlertShowNotes(final String type, final ClickOfNotes clickOfNotes)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_show_notes);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView image_alert = dialog.findViewById(R.id.image_alert);
        final TextInputEditText Et_notes_cancel_service = dialog.findViewById(R.id.Et_notes_cancel_service);
        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);
        final LinearLayout linear_show_btn = dialog.findViewById(R.id.linear_show_btn);
        final LinearLayout linear_show_progress = dialog.findViewById(R.id.linear_show_progress);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_right = dialog.findViewById(R.id.tv_right);

        if (type.equals("request_money")){
            image_alert.setImageResource(R.drawable.ic_money_orange);
            tv_title.setText("درخواست وجه");
            tv_right.setText("بله");
        }


        linear_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button row and showing the progress row stops repeated taps while the
                // caller works. Both stay this way until the callback changes them back or
                // dismisses the dialog.
                linear_show_btn.setVisibility(View.GONE);
                linear_show_progress.setVisibility(View.VISIBLE);

                // The text is read at click time, so an empty field arrives as an empty string
                // rather than null.
                String notes = Et_notes_cancel_service.getText().toString();
                clickOfNotes.linear_right(dialog , linear_show_btn , linear_show_progress, notes);
            }
        });



        linear_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike AlertDialog, this does not dismiss; the dialog stays open unless the
                // callback dismisses it.
                clickOfNotes.linear_left(dialog);
            }
        });
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

    }

    //nobat
    public interface NobatResponse{
        void responseBack(String response_param);
    }




}
