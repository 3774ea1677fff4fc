/*
 * Tests NotificationListActivity. It loads the driver's messages from get_list_message, sending
 * the token as a header, into a RecyclerView, and can delete a row by its id. It also sends a new
 * message from an input panel and offers a retry panel after a failed load. Each test sets the
 * replies before opening the screen, because the list is requested as soon as the activity opens.
 */
package com.galvotor.taxiquickdriver.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.NotificationList.NotificationListActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The office's messages. */
public class NotificationListActivityTest extends AppTest {

    @Before
    public void driver() {
        loggedIn("tok-1");
    }

    NotificationListActivity open() {
        return Robolectric.buildActivity(NotificationListActivity.class).setup().get();
    }

    @Test
    public void listsTheMessagesAndDeletesOne() throws Exception {
        // Two messages are given. The second one's date is shown converted to Persian digits.
        answer("/driver/get_list_message", "[{\"id\":\"11\",\"message\":\"Please see the office\",\"date_message\":\"1405/9/20\",\"time_message\":\"10:15\"},"
                + "{\"id\":\"12\",\"message\":\"جلسه فردا\",\"date_message\":\"1405/9/21\",\"time_message\":\"08:00\"}]");
        answer("/driver/delete_message", "success");
        NotificationListActivity list = open();
        RecyclerView recycler = list.findViewById(R.id.recyclerview_notification_list);
        waitUntil(() -> recycler.getAdapter() != null);
        layout(recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // The list is requested with the token in the x-access-token header rather than in the
        // body.
        assertEquals("tok-1", server.takeRequest().getHeader("x-access-token"));
        assertEquals("Please see the office", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_text_message)).getText().toString());
        View second = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("جلسه فردا", ((TextView) second.findViewById(R.id.tv_text_message)).getText().toString());
        assertEquals("۱۴۰۵/۹/۲۱", ((TextView) second.findViewById(R.id.tv_date_message)).getText().toString());

        // Deleting row 1 shows a toast and sends that row's id, 12, as a form field, and the
        // adapter drops to one item.
        second.findViewById(R.id.img_delete_message).performClick();
        assertEquals("پیام با موفقیت پاک شد", toastText());
        RecordedRequest delete = server.takeRequest();
        assertEquals("tok-1", delete.getHeader("x-access-token"));
        assertEquals("id_message=12", form(delete));
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    @Test
    public void twoDeletesInFlightEachRemoveTheirOwnMessage() throws Exception {
        answer("/driver/get_list_message", "[{\"id\":\"11\",\"message\":\"یک\",\"date_message\":\"\",\"time_message\":\"\"},"
                + "{\"id\":\"12\",\"message\":\"دو\",\"date_message\":\"\",\"time_message\":\"\"},"
                + "{\"id\":\"13\",\"message\":\"سه\",\"date_message\":\"\",\"time_message\":\"\"}]");
        answer("/driver/delete_message", "success");
        RecyclerView recycler = open().findViewById(R.id.recyclerview_notification_list);
        waitUntil(() -> recycler.getAdapter() != null);
        layout(recycler);
        // Row 0 and then row 1 are deleted while the second reply comes late. Only the message
        // with id 13 may remain, which shows that each reply removes the message it was sent for.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete_message).performClick();
        requestsTaken(2);
        answerLater("/driver/delete_message", "success");
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete_message).performClick();
        waitUntil(() -> recycler.getAdapter().getItemCount() == 1);
        layout(recycler);
        assertEquals("سه", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_text_message)).getText().toString());
    }

    @Test
    public void sendsAMessageAndRefusesAnEmptyOne() throws Exception {
        answer("/driver/get_list_message", "[]");
        answer("/driver/send_message", "success");
        NotificationListActivity list = open();
        // An empty array shows tv_no_message. The load request is then taken off, so the next
        // request taken is the send.
        waitUntil(() -> list.findViewById(R.id.tv_no_message).getVisibility() == View.VISIBLE);
        server.takeRequest();
        list.findViewById(R.id.floating_send_message).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.linear_send_message).getVisibility());

        // Sending empty text is refused with a toast and sends nothing, so only two requests exist
        // later: the load and the send.
        list.findViewById(R.id.btn_send_message).performClick();
        assertEquals("لطفا متن مورد نظر را یادداشت کنید", toastText());

        ((EditText) list.findViewById(R.id.Et_text_message)).setText("خودرو خراب است");
        list.findViewById(R.id.btn_send_message).performClick();
        waitUntil(() -> toastText().equals("پیغام شما با موفقیت ارسال شد"));
        assertEquals(2, server.getRequestCount());
        assertEquals("token=tok-1&message=خودرو خراب است", form(server.takeRequest()));
    }

    @Test
    public void serverErrorShowsTheRetryPanelThatLoadsAgain() {
        // A 500 on the load shows linear_refresh. btn_get_data loads again, and on success the
        // list shows and the panel is gone.
        answers.put("/driver/get_list_message", new MockResponse().setResponseCode(500));
        NotificationListActivity list = open();
        waitUntil(() -> list.findViewById(R.id.linear_refresh).getVisibility() == View.VISIBLE);

        answer("/driver/get_list_message", "[{\"id\":\"11\",\"message\":\"سلام\",\"date_message\":\"1405/9/20\",\"time_message\":\"10:15\"}]");
        list.findViewById(R.id.btn_get_data).performClick();
        waitUntil(() -> list.findViewById(R.id.recyclerview_notification_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.linear_refresh).getVisibility());
    }
}
