/*
 * Exercises the driver's password-change screen and the balance screen against a mock HTTP server,
 * with a logged-in token set before each test. The password test walks the on-device checks in
 * order (empty, then mismatched, then matching) and confirms that only the last click reaches the
 * server. The balance tests cover a successful amount and a 500 reply.
 */
package com.galvotor.taxiquickdriver.main.Panel;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.R;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Change password and balance. */
public class PanelTest extends AppTest {

    @Before
    public void driver() {
        // Every request below is expected to carry this token, either as a form field or in the
        // x-access-token header.
        loggedIn("tok-1");
    }

    @Test
    public void passwordChangeIsValidatedThenSent() throws Exception {
        answer("/driver/update_driver", "success");
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        EditText password = edit.findViewById(R.id.password), repeat = edit.findViewById(R.id.re_password);
        assertEquals("راننده یک", ((EditText) edit.findViewById(R.id.user_name)).getText().toString());

        edit.findViewById(R.id.Btn_update_user).performClick();
        assertEquals("لطفا کلمه عبور مد نظر را وارد کنید", password.getError().toString());
        password.setText("newpass1");
        repeat.setText("newpass2");
        edit.findViewById(R.id.Btn_update_user).performClick();
        assertEquals("تکرار کلمه عبور با اصل برابر نیست !", repeat.getError().toString());
        // Both failed checks stop before any network call, so the server has received nothing yet.
        assertEquals(0, server.getRequestCount());

        repeat.setText("newpass1");
        edit.findViewById(R.id.Btn_update_user).performClick();
        assertEquals("تغییر کلمه عبور با موفقیت انجام شد", toastText());
        // Only the token and the new password are sent; the repeated copy stays on the device.
        assertEquals("token=tok-1&new_password=newpass1", form(server.takeRequest()));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.Btn_update_user).getVisibility());
    }

    @Test
    public void balanceIsShownInRial() throws Exception {
        answer("/driver/get_inventory", "1250000");
        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        TextView amount = inventory.findViewById(R.id.tv_inventory);
        // The amount arrives in the background and the view is not visible until then, so the test
        // polls instead of reading at once.
        waitUntil(() -> amount.getVisibility() == View.VISIBLE);
        // The reply 1250000 is shown grouped in thousands, in Persian digits, followed by the unit
        // and a trailing space.
        assertEquals("۱,۲۵۰,۰۰۰ ریال ", amount.getText().toString());
        assertEquals("tok-1", server.takeRequest().getHeader("x-access-token"));
    }

    @Test
    public void balanceErrorIsSaid() {
        answers.put("/driver/get_inventory", new MockResponse().setResponseCode(500));
        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        TextView title = inventory.findViewById(R.id.tv_title_inventory);
        waitUntil(() -> title.getText().toString().equals("خطا در دریافت اطلاعات"));
        // On failure the title carries the error text and the amount view is left GONE.
        assertEquals(View.GONE, inventory.findViewById(R.id.tv_inventory).getVisibility());
    }
}
