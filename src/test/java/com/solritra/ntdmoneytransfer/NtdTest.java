package com.solritra.ntdmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.MoneyTransferTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NtdTest extends MoneyTransferTest {

    private NTDMTSend start() {
        return Robolectric.buildActivity(NTDMTSend.class, new Intent(RuntimeEnvironment.getApplication(), NTDMTSend.class))
                .setup().get();
    }

    private static void submit(NTDMTSend a, String mobile) {
        ((TextView) a.findViewById(R.id.senderMob)).setText(mobile);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    private static void login(NTDMTSend a, String mobile) {
        submit(a, mobile);
        waitFor(() -> a.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    }

    private static String text(NTDMTSend a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void customerLoginListsTheRecipients() {
        NTDMTSend a = start();
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Kindly Provide Sender Mobile No.", message());

        login(a, "9800000001");
        assertEquals("Ravi Mehta", text(a, R.id.sender_name));
        assertEquals("25000.00", text(a, R.id.sender_limit));
        RecyclerView list = a.findViewById(R.id.recycler_view_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.sendButton).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.verifyButton).getVisibility());
    }
}
