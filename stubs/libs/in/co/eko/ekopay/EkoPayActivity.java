/*
 * Stand-in for Eko's AePS SDK activity (in.co.eko.ekopay), a vendor service no registry serves:
 * shows the session it was opened with (partner, user code, initiator) and, on Close, answers its
 * caller with RESULT_OK and a "result" extra, a JSON text naming that session; Back cancels with
 * no data.
 */
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setTitle("AePS");
        TextView session = new TextView(this);
        session.setText(extras.getString("partner_name") + "\nUser: " + extras.getString("user_code")
                + "\nInitiator: " + extras.getString("initiator_id") + "\nProduct: " + extras.getString("product"));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject result = new JSONObject().put("product", extras.getString("product"))
                            .put("user_code", extras.getString("user_code")).put("initiator_id", extras.getString("initiator_id"));
                    setResult(RESULT_OK, new Intent().putExtra("result", result.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                finish();
            }
        });
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(session);
        content.addView(close);
        setContentView(content);
    }
}
