/*
 * Collects a courier company name and website URL and checks that neither is empty. It then posts
 * both through the ApiManager service while a progress dialog is shown. Both callbacks dismiss
 * that dialog first. On an HTTP response a centered toast shows the server's body text with both
 * fields cleared on success, or the response message in red otherwise. A network failure shows a
 * fixed retry message instead.
 */
package courier.tracking.all;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import courier.tracking.all.network.ApiManager;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCourierCompanyActivity extends AppCompatActivity {

    MyApplication app;
    EditText companyName;
    EditText websiteUrl;
    Button sendButton;
    LinearLayout bannerContainer;


    /**
     * Leaving by the back key or the toolbar arrow also asks the application to show an
     * interstitial ad with argument 1, after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        app.showInterstitialAd(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_courier_company);

        // The cast gives access to the ad and dialog helpers defined on the custom application
        // class.
        app = (MyApplication) getApplication();

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bannerContainer = findViewById(R.id.banner_container);


        // The dialog is requested on every creation of this screen, before the form fields are
        // wired.
        app.showStyledDialog(this);

        companyName = findViewById(R.id.edtCompanyName);
        websiteUrl = findViewById(R.id.edtUrl);
        sendButton = findViewById(R.id.btnSendReq);


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked first, so with both fields blank only the name field shows
                // an error; the request is sent only when both are non-empty.
                if (TextUtils.isEmpty(companyName.getText().toString())) {
                    companyName.setError("Please Enter Company Name");
                } else if (TextUtils.isEmpty(websiteUrl.getText().toString())) {
                    websiteUrl.setError("Please Enter Website URL");
                } else {
                    final Boolean firstLaunch = false;
                    DialogHelper.showProgress(AddCourierCompanyActivity.this, firstLaunch);
                    // getServiceFor receives null as its second argument; enqueue runs the request
                    // asynchronously, and the callbacks arrive after this click handler has
                    // returned.
                    ApiManager.getServiceFor(AddCourierCompanyActivity.this, null).addCourierCompany(companyName.getText().toString(), websiteUrl.getText().toString()).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            DialogHelper.dismissProgress(AddCourierCompanyActivity.this);

                            // The toast is created with empty text so its message TextView can be
                            // recolored before the real text is set.
                            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                            TextView v = toast.getView().findViewById(android.R.id.message);

                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            if (response.isSuccessful()) {
                                companyName.setText("");
                                websiteUrl.setText("");

                                try {
                                    // Reading the body consumes it; if reading fails the stack
                                    // trace is printed and the toast still shows, with empty text.
                                    toast.setText(response.body().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                v.setTextColor(Color.RED);
                                toast.setText(response.message());

                            }
                            toast.show();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            DialogHelper.dismissProgress(AddCourierCompanyActivity.this);
                            Toast.makeText(getApplicationContext(), "Request not sent, please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
