/*
 * Drives the service-report screen in the two modes chosen by the "type" extra. "service" loads
 * the unsettled report at once, while "tservice" first shows a Persian date picker and then asks
 * for the settled report of the picked day. Both modes parse the same REPORT reply: a JSON array
 * whose first element holds the totals and whose second holds the rows. Helpers open the activity
 * into the shared report field, wait for a list's adapter and lay the list out, and walk a view
 * tree to reach the picker's widgets.
 */
package com.galvotor.taxiquickdriver.main.ServiceReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Unsettled and settled service reports. */
public class ServiceReportActivityTest extends AppTest {
    /**
     * Totals come first, then two rows dated 1405/9/3. One is done at 450000; the other is
     * cancelled with an empty SumPrice, which must still render as a zero price.
     */
    static final String REPORT = "[{\"Sumkol\":450000,\"SumBimeh\":5000,\"Comision\":45000,\"SahmDriver\":400000,\"Nesyeh\":0,\"HP\":2000,\"Payment\":398000},"
            + "[{\"ID\":501,\"Dates\":\"1405/9/3\",\"Saat3\":\"08:30\",\"CodeM\":\"12\",\"NameM\":\"رضا\",\"AddrM\":\"میدان آزادی\",\"Maghsad\":\"فرودگاه\",\"SumPrice\":\"450000\",\"Nesyeh\":\"0\",\"ServiceStatus\":\"انجام شده\"},"
            + "{\"ID\":502,\"Dates\":\"1405/9/3\",\"Saat3\":\"11:00\",\"CodeM\":\"13\",\"NameM\":\"مریم\",\"AddrM\":\"ونک\",\"Maghsad\":\"تجریش\",\"SumPrice\":\"\",\"Nesyeh\":\"0\",\"ServiceStatus\":\"کنسلی\"}]]";
    /**
     * Each open call replaces this field, so later lookups always read the most recently opened
     * screen.
     */
    ServiceReportActivity report;

    @Before
    public void driver() {
        loggedIn("tok-1");
    }

    void open(String type) {
        report = Robolectric.buildActivity(ServiceReportActivity.class,
                new Intent(app, ServiceReportActivity.class).putExtra("type", type)).setup().get();
    }

    String shown(int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    RecyclerView rows(int id) {
        RecyclerView recycler = report.findViewById(id);
        // Rows load asynchronously, and until the adapter is set there is nothing to lay out.
        waitUntil(() -> recycler.getAdapter() != null);
        // Without a layout pass, findViewHolderForAdapterPosition finds no holder for any
        // position.
        layout(recycler);
        return recycler;
    }

    static String rowText(RecyclerView recycler, int position, int id) {
        // Fails with a NullPointerException if the position has no bound view holder after layout.
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void unsettledListShowsRowsTotalsAndACancelledRow() throws Exception {
        answer("/driver/get_service_report", REPORT);
        open("service");
        RecyclerView recycler = rows(R.id.recyclerview_service_report);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // The count includes the cancelled row, so two rows give two.
        assertEquals("۲ عدد ", shown(R.id.tv_count_service));
        assertEquals("۴۵۰,۰۰۰ ریال ", shown(R.id.tv_sumkol));
        assertEquals("۳۹۸,۰۰۰ ریال ", shown(R.id.tv_payment));
        // Nesyeh is the only zero total in REPORT.
        assertEquals("۰ ریال ", shown(R.id.tv_old_bedehi));
        assertEquals("سرویس انجام شده", rowText(recycler, 0, R.id.tv_title_service_status));
        assertEquals("سرویس کنسلی", rowText(recycler, 1, R.id.tv_title_service_status));
        // The cancelled row's empty SumPrice appears as zero, not blank.
        assertEquals("۰ ریال ", rowText(recycler, 1, R.id.tv_price));
        assertEquals("tok-1", server.takeRequest().getHeader("x-access-token"));

        View total = report.findViewById(R.id.linear_report_total);
        // Each click swaps the totals panel between two dimension heights. getDimension returns
        // float pixels while layout heights are ints, hence the rounding.
        report.findViewById(R.id.img_show_sumData).performClick();
        assertEquals(Math.round(report.getResources().getDimension(R.dimen.new_linear_layout_complete)), total.getLayoutParams().height);
        report.findViewById(R.id.img_show_sumData).performClick();
        assertEquals(Math.round(report.getResources().getDimension(R.dimen.original_lienar_layout_height)), total.getLayoutParams().height);
    }

    /**
     * Searches depth-first, root before children, so matches come back in layout order; the list
     * passed in is filled and then returned.
     */
    static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    void openSettledOn9031405() {
        open("tservice");
        Dialog picker = latestDialog();
        // The three pickers are taken as year, month and day in tree order.
        List<NumberPicker> pickers = find(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        pickers.get(0).setValue(1405);
        pickers.get(1).setValue(9);
        pickers.get(2).setValue(3);
        for (Button button : find(picker.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (button.getText().toString().equals("انتخاب")) {
                button.performClick();
            }
        }
    }

    @Test
    public void anHttpErrorShowsTheRetryPanelOnBothLists() {
        answers.put("/driver/get_service_report", new MockResponse().setResponseCode(500));
        open("service");
        waitUntil(() -> report.findViewById(R.id.linear_refresh).getVisibility() == View.VISIBLE);

        // The second open builds a new activity and report now points at it, so this wait checks
        // the settled list's own retry panel.
        answers.put("/driver/get_tservice_report", new MockResponse().setResponseCode(500));
        openSettledOn9031405();
        waitUntil(() -> report.findViewById(R.id.linear_refresh).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settledListAsksForTheDatePickedInThePersianPicker() throws Exception {
        answer("/driver/get_tservice_report", REPORT);
        openSettledOn9031405();
        RecyclerView recycler = rows(R.id.recyclerview_tservice_report);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // The chosen date is echoed in Persian digits with a trailing colon.
        assertEquals("۱۴۰۵/۹/۳ : ", shown(R.id.tv_date_select));
        RecordedRequest request = server.takeRequest();
        // The date is sent as a query parameter in year/month/day order, without zero padding.
        assertEquals("1405/9/3", request.getRequestUrl().queryParameter("date"));
        assertEquals("۴۰۰,۰۰۰ ریال ", shown(R.id.tv_sahm_driver));
    }

    @Test
    public void leavingThePickerWithoutADateClosesTheScreen() {
        open("tservice");
        latestDialog().dismiss();
        // Dismissing the picker without a choice finishes the screen before any report request is
        // made.
        waitUntil(() -> report.isFinishing());
        assertTrue(server.getRequestCount() == 0);
    }
}
