/*
 * Shows the tracking form for one courier and sends the user to that courier's tracking page.
 * onCreate reads the courier record and the JSON list of extra fields from the launching intent.
 * populateForm turns each field into a text box or a tap-to-choose row, giving each view its list
 * index as its id. buildQuery later finds those views by the same ids, checks them and builds the
 * query string that onClick appends to the courier URL. Successful tracks are saved as JSON under
 * SharedPreferences "CourierHistory", and favourites are stored under "CourierFav" keyed by
 * courier id.
 */
package courier.tracking.all;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import courier.tracking.all.model.TrackingRecord;
import courier.tracking.all.listener.DrawableTouchListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CourierDetailActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Courier record from the intent; most methods read it, so it must be set before setupToolbar
     * and initViews run.
     */
    courier.tracking.all.network.ApiResponse.AdItem courierDetail;
    String courierName;
    /**
     * Extra form fields parsed from the courier's extra-param JSON; the position of each item is
     * also the view id of its input, so this order must not change between populateForm and
     * buildQuery.
     */
    List<ParamItem> formFields = new ArrayList<>();
    String trackingNumber;
    /**
     * focusedEditText is the last input that gained focus; the paste, Aa and 123 buttons act on
     * it.
     */
    EditText trackingNumberEdit, focusedEditText;
    Button trackButton, trackCopyButton, buttonTextAa, buttonText123, buttonTextPaste;
    LinearLayout courierLayout;
    RadioGroup radioGroup;
    RadioButton radioAwb, radioRef;
    RelativeLayout textTypeContainer;
    RelativeLayout rootLayout;
    /**
     * Set by buildQuery and appended to the courier URL by the track button.
     */
    String queryString = "";
    /**
     * Trimmed tracking number from the latest buildQuery that got past the empty check; it is what
     * gets copied, passed to WebActivity and saved in history.
     */
    String lastTrackingNumber = "";
    LinearLayout nativeAdContainer;
    MyApplication app;
    private Barcode scanResult;

    /**
     * Converts dp to pixels with the display density, e.g. 200 dp at density 3.0 gives 600 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Adds a plain text input for a form field; its id is the field index so buildQuery can find
     * it, and gaining focus makes it the target of the text-type buttons.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addEditTextField(int loc, LinearLayout layoutloc, ParamItem item) {
        final EditText editText = new EditText(this);
        editText.setPadding(DialogHelper.dpToPx(15), DialogHelper.dpToPx(15), DialogHelper.dpToPx(15), DialogHelper.dpToPx(15));
        editText.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
        editText.setBackground(getDrawable(R.drawable.bg_shadow));
        editText.setId(loc);
        editText.setHint(item.getName());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layoutloc.addView(editText);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = editText;
                }
            }
        });
    }

    /**
     * Opens a full-width list of options for a select field; picking one writes into the given
     * TextView through SelectDialogAdapter, and an outside tap does not close the dialog.
     */
    private void showSelectDialog(TextView v, List<Map<String, String>> list) {
        try {
            Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_complaintype);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            TextView dlgTitle = dialog.findViewById(R.id.dialogTitle);
            dlgTitle.setText("Select");
            RecyclerView rv = dialog.findViewById(R.id.selectDataRecyclerView);

            rv.setLayoutManager(new LinearLayoutManager(this));

            rv.setAdapter(new SelectDialogAdapter(v, this, list, dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, wires listeners and builds the dynamic fields; it dereferences
     * courierDetail, so onCreate must have loaded it first.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.activityRoot);
        textTypeContainer = findViewById(R.id.textTypeCon);
        buttonTextAa = findViewById(R.id.btnTextAa);
        buttonTextAa.setOnClickListener(this);
        buttonText123 = findViewById(R.id.btnText123);
        buttonText123.setOnClickListener(this);
        buttonTextPaste = findViewById(R.id.btnTextPaste);
        buttonTextPaste.setOnClickListener(this);

        radioGroup = findViewById(R.id.radioGroup);
        radioAwb = findViewById(R.id.radioAWB);
        radioRef = findViewById(R.id.radioRef);
        trackingNumberEdit = findViewById(R.id.edtTrackingNumber);
        courierLayout = findViewById(R.id.courierLayout);
        trackButton = findViewById(R.id.btnTrack);
        trackButton.setOnClickListener(this);
        trackCopyButton = findViewById(R.id.btnTrackCopy);
        trackCopyButton.setOnClickListener(this);

        // The Ref choice is shown only when the courier has a non-empty ref param, because
        // buildQuery appends nothing for Ref without one.
        if (courierDetail.getRefParam() == null || TextUtils.isEmpty(courierDetail.getRefParam())) {
            radioRef.setVisibility(View.GONE);
        } else {
            radioRef.setVisibility(View.VISIBLE);
        }


        // The AWB option starts checked, so Ref adds to the query only after the user picks it.
        radioGroup.check(radioAwb.getId());
        // Touching the left drawable of the tracking box starts a barcode scan; a result replaces
        // the box text with the barcode's raw value and puts the cursor at the end.
        trackingNumberEdit.setOnTouchListener(
                new DrawableTouchListener.LeftDrawableTouchListener(trackingNumberEdit) {
                    @Override
                    public boolean onDrawableTouch() {
                        new MaterialBarcodeScannerBuilder()
                                .withActivity(CourierDetailActivity.this)
                                .b()
                                .a(true)
                                .b(true)
                                .a()
                                .withText("Scanning...")
                                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                                    @Override
                                    public void onResult(Barcode result) {
                                        scanResult = result;
                                        Log.e("dddd", scanResult.rawValue);
                                        trackingNumberEdit.setText(scanResult.rawValue);
                                        moveCursorToEnd(trackingNumberEdit);
                                    }
                                })
                                .build()
                                .startScan();
                        return true;
                    }
                });


        // Lets the paste and input-type buttons act on the tracking box as well as the dynamic
        // fields.
        trackingNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = trackingNumberEdit;
                }
            }
        });

        // Shows the text-type bar only while the soft keyboard seems open, judged after every
        // layout pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The window height minus this layout's height is the space taken by other things;
                // on a 2000 px screen with a 1300 px layout the gap is 700 px, above 600 px (200
                // dp at density 3.0), so the bar is shown.
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                if (heightDiff > dpToPx(getApplicationContext(), 200)) { // if more than 200 dp, it's probably a keyboard...
                    textTypeContainer.setVisibility(View.VISIBLE);
                } else {
                    textTypeContainer.setVisibility(View.GONE);
                }
            }
        });


        // Built last, after courierLayout has been found.
        populateForm();
    }

    // Validates the inputs and builds the tracking query; returns false if a field is missing.
    private boolean buildQuery() {
        // Whether the query uses key=value& pairs or /value path parts depends on whether the
        // courier param is the word "url".
        StringBuilder query = new StringBuilder();

        // The trimmed number is used; if it is empty the method returns false at once, so the
        // extra fields are not checked and queryString keeps its old value.
        trackingNumber = trackingNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trackingNumber)) {
            trackingNumberEdit.setError("Please Enter Tracking Number");
            return false;
        } else {
            // With a param such as "awb" and number "AB 12" this appends "awb=AB%2012&"; with no
            // param or the param "url" only the encoded number "AB%2012" is appended.
            if (courierDetail.getParam() != null && !TextUtils.isEmpty(courierDetail.getParam()) && !courierDetail.getParam().equals("url")) {
                query.append(courierDetail.getParam()).append("=").append(Uri.encode(trackingNumber)).append("&");
            } else {
                query.append(Uri.encode(trackingNumber));
            }
            trackingNumberEdit.setError(null);
        }
        // Set before the fields are checked, so it holds the number even when a later field fails.
        lastTrackingNumber = trackingNumber;
        // Each failing field clears this but the loop goes on, so every missing field gets its own
        // error and toast in one pass.
        boolean status = true;
        try {
            if (formFields != null && formFields.size() > 0) {
                for (int i = 0; i < formFields.size(); i++) {
                    EditText t;
                    ParamItem item = formFields.get(i);
                    // The instanceof test also handles null; a select list with items was built as
                    // a TextView, while an empty list or any other value was built as a text box.
                    if ((item.getSelectData() instanceof ArrayList) && item.getSelectData() != null && !TextUtils.isEmpty(item.getSelectData().toString())) {
                        if (((List<Map<String, String>>) item.getSelectData()).size() > 0) {
                            // The id equals the index given in populateForm; a missing view is
                            // skipped without failing the check.
                            TextView tv = courierLayout.findViewById(i);
                            if (tv == null) {
                                continue;
                            }
                            // The row still shows the field name until an option is chosen, and
                            // the chosen option's value lives in the tag, not in the text.
                            if (tv.getText().toString().trim().length() != 0 && !tv.getText().equals(item.getName())) {
                                if (!"url".equals(courierDetail.getParam())) {
                                    query.append(item.getParamName()).append("=").append(tv.getTag()).append("&");
                                } else {
                                    // In "url" mode each value becomes a path part, e.g. a chosen
                                    // value "IN" adds "/IN".
                                    query.append("/").append(tv.getTag());
                                }
                            } else {
                                // An unchosen option is reported with a centred red toast, as a
                                // TextView has no inline error here.
                                status = false;
                                Toast toast = Toast.makeText(this, "Please Select " + item.getName(), Toast.LENGTH_SHORT);
                                TextView toastMessage = toast.getView().findViewById(android.R.id.message);
                                toastMessage.setTextColor(Color.RED);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                            Log.d("TAG", "tv:==> " + tv.getText());
                        } else {

                            // Select data that is a list but empty was built as a text box, so it
                            // is read and checked like one.
                            t = courierLayout.findViewById(i);
                            String edtString = t.getText().toString().trim();
                            if (TextUtils.isEmpty(edtString)) {
                                status = false;
                                t.setError("Please Enter " + item.getName());
                            } else {
                                if (!"url".equals(courierDetail.getParam())) {
                                    query.append(item.getParamName()).append("=").append(Uri.encode(edtString)).append("&");
                                } else {
                                    query.append("/").append(Uri.encode(edtString));
                                }
                                t.setError(null);
                            }
                        }
                    } else {
                        // Fields without a select list are text boxes; an empty box gets an inline
                        // error and adds nothing to the query.
                        t = courierLayout.findViewById(i);
                        String edtString = t.getText().toString().trim();
                        if (TextUtils.isEmpty(edtString)) {
                            status = false;
                            t.setError("Please Enter " + item.getName());
                        } else {
                            if (!"url".equals(courierDetail.getParam())) {
                                query.append(item.getParamName()).append("=").append(Uri.encode(edtString)).append("&");
                            } else {
                                query.append("/").append(Uri.encode(edtString));
                            }
                            t.setError(null);
                        }
                    }
                }
            }
            // The ref param is appended as-is, with no separator or encoding, only when the Ref
            // option is checked and labelled "Ref".
            if (radioRef != null && radioRef.isChecked() && radioRef.getText().equals("Ref")) {
                if (courierDetail.getRefParam() != null && !courierDetail.getRefParam().isEmpty()) {
                    query.append(courierDetail.getRefParam());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved even when a field failed; callers act on it only when status is true.
        queryString = query.toString();
        return status;
    }

    /**
     * Rebuilds the dynamic fields inside a vertical layout in courierLayout; any exception is
     * logged and leaves the form as far as it got.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void populateForm() {
        try {
            // Clears earlier views so a second call does not leave duplicate ids for buildQuery to
            // find.
            courierLayout.removeAllViews();
            if (formFields != null && formFields.size() > 0) {
                LinearLayout fieldsLayout = new LinearLayout(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, DialogHelper.dpToPx(0));
                fieldsLayout.setOrientation(LinearLayout.VERTICAL);
                fieldsLayout.setLayoutParams(lp);
                for (int i = 0; i < formFields.size(); i++) {
                    final ParamItem item = formFields.get(i);
                    // Must choose the same view type per field as buildQuery does, or the later
                    // cast and lookup by index break.
                    if ((item.getSelectData() instanceof ArrayList) && item.getSelectData() != null && !TextUtils.isEmpty(item.getSelectData().toString())) {
                        final List<Map<String, String>> options = (List<Map<String, String>>) item.getSelectData();
                        if (options.size() > 0) {
                            final TextView textView = new TextView(this);
                            LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            txtParam.setMargins(0, 0, 0, DialogHelper.dpToPx(10));
                            textView.setPadding(DialogHelper.dpToPx(15), DialogHelper.dpToPx(15), DialogHelper.dpToPx(15), DialogHelper.dpToPx(15));
                            // The id is the field index; buildQuery relies on this.
                            textView.setId(i);
                            textView.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
                            textView.setBackground(getDrawable(R.drawable.bg_shadow));
                            textView.setLayoutParams(txtParam);
                            textView.setText(item.getName());
                            textView.setTextColor(getResources().getColor(R.color.color_373737));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_black_arrow, 0);

                            // Tapping opens the option list for this field; the chosen option sets
                            // this view's text and tag.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        showSelectDialog(textView, options);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            fieldsLayout.addView(textView);
                        } else {
                            // A list with no options falls back to a free text box.
                            addEditTextField(i, fieldsLayout, item);
                        }
                    } else {
                        addEditTextField(i, fieldsLayout, item);
                    }
                }
                courierLayout.addView(fieldsLayout);
            } else {
                // With no extra fields the container is hidden instead of being left empty.
                courierLayout.setVisibility(View.GONE);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Puts the cursor after the last character; it does nothing for empty text, so the selection
     * is never set on an empty field.
     */
    public void moveCursorToEnd(EditText editText) {
        if (editText.getText() != null && editText.getText().length() > 0) {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Saves one history entry as JSON in "CourierHistory" from courier fields, the last tracking
     * number, the final URL and a seconds timestamp; it always returns true.
     */
    public boolean saveHistory(String destinationUrl) {
        // Seconds since the epoch, used both as a record field and as the key.
        long unixTime = (int) (new Date().getTime() / 1000);
        TrackingRecord record = new TrackingRecord();

        record.setTrackingNumber(courierDetail.getName());
        record.setCourier(courierDetail.getImage());
        record.setOrigin(lastTrackingNumber);
        record.setDestination(destinationUrl);
        record.setCurrentStatus(courierDetail.getOpenInIframe());
        record.setStatusCode((int) unixTime);

        // commit() writes synchronously before returning.
        SharedPreferences.Editor editor =
                getApplicationContext().getSharedPreferences("CourierHistory", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(record);

        // The key is the seconds timestamp, so two saves within the same second keep only the
        // later entry.
        editor.putString("" + (int) unixTime, json);
        editor.commit();
        return true;
    }

    /**
     * Titles the toolbar with the courier name from the intent; the navigation icon goes through
     * onBackPressed so it takes the same path as the back key.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(courierName);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Finishes the usual back handling first, then asks the application to show an interstitial
     * ad.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        app.showInterstitialAd(1);
    }

    /**
     * Dispatches all buttons; any exception is logged and the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnTrack:
                    if (buildQuery()) {
                        Intent intent;
                        // The final URL is the courier base URL followed by the query, e.g. a base
                        // ending in "track?" plus "awb=AB12&".
                        String trackingUrl = courierDetail.getUrl() + queryString;

                        // "1" opens the page inside WebActivity with the URL and tracking number
                        // as extras; any other value hands the URL to an outside viewer through
                        // ACTION_VIEW.
                        if (courierDetail.getOpenInIframe().equals("1")) {
                            intent = new Intent(this, WebActivity.class);
                            intent.putExtra("mainUrl", trackingUrl);
                            intent.putExtra("trackingNumber", lastTrackingNumber);
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trackingUrl));
                        }
                        startActivity(intent);
                        // History is saved only after a valid query, with the same URL that was
                        // opened.
                        saveHistory(trackingUrl);
                        app.showInterstitial();
                    }
                    break;

                case R.id.btnTrackCopy:
                    // Copying needs the same checks as tracking, though only the tracking number
                    // is copied.
                    if (buildQuery()) {
                        app.copyToClipboard(lastTrackingNumber, "Tracking Number Copied.");
                    }
                    break;

                // Paste, Aa and 123 do nothing until some input has gained focus.
                case R.id.btnTextPaste:
                    if (focusedEditText != null) {
                        app.pasteFromClipboard(focusedEditText);
                        moveCursorToEnd(focusedEditText);
                    }
                    break;

                // Aa and 123 switch the focused input between text and number keyboards and keep
                // the cursor at the end.
                case R.id.btnTextAa:
                    if (focusedEditText != null) {
                        focusedEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        moveCursorToEnd(focusedEditText);
                    }
                    break;

                case R.id.btnText123:
                    if (focusedEditText != null) {
                        focusedEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        moveCursorToEnd(focusedEditText);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the courier data before setupToolbar and initViews, since both read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_detail);
        app = (MyApplication) getApplication();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // Any failure in reading extras or parsing the field JSON is caught and logged,
                // leaving the field list as it was at that point.
                courierDetail = (courier.tracking.all.network.ApiResponse.AdItem) extras.getSerializable("courierDetail");
                courierName = extras.getString("courierName");

                Type listType = new TypeToken<List<ParamItem>>() {
                }.getType();
                // Gson returns null for null JSON, and populateForm and buildQuery both treat a
                // null list as no extra fields.
                formFields = new Gson().fromJson(courierDetail.getExtraParam(), listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setupToolbar();
        initViews();

        nativeAdContainer = findViewById(R.id.native_ad_container);
        // This view is made visible and passed with the ad container to app.showAd.
        TextView removeBg = findViewById(R.id.temp_bg);
        removeBg.setVisibility(View.VISIBLE);
        app.showAd(null, removeBg, this, nativeAdContainer);
app.showStyledDialog(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.courier_menu, menu);
        return true;
    }

    /**
     * Toggles the courier as a favourite after a confirmation dialog.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_make_fav) {
            boolean makeFav = false;
            // A favourite is a key equal to the courier id in "CourierFav"; any non-empty stored
            // value counts as saved.
            final SharedPreferences prefs = getApplicationContext().getSharedPreferences("CourierFav", Context.MODE_PRIVATE);
            final String codes = prefs.getString(courierDetail.getId(), "");

            // No stored value means the dialog offers to add the favourite; otherwise it offers to
            // remove it.
            if (codes == null || codes.isEmpty()) {
                makeFav = true;
            }
            final boolean makeFavourite = makeFav;
            // The dialog's title, button text and icon all follow makeFav; nothing changes until
            // the positive button is pressed.
            new FancyAlertDialog.Builder(this).setTitle("Do you really want to <font color='red'>" + (makeFav ? "Make" : "Remove") + " Favorite</font> ?").setBackgroundColor(Color.parseColor("#ED6C15")).setMessage(courierDetail.getName()).setNegativeBtnText("Cancel").setPositiveBtnBackground(Color.parseColor("#ED6C15")).setPositiveBtnText((makeFav ? "Make" : "Remove") + " Favorite").setNegativeBtnBackground(Color.parseColor("#7A7A7A")).setAnimation(Animation.POP).isCancellable(true).setIcon(makeFav ? R.drawable.fav_sel : R.drawable.fav, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // Saves or removes the key and switches the menu icon to match, then
                            // commits synchronously.
                            SharedPreferences.Editor editor = prefs.edit();
                            if (makeFavourite) {
                                editor.putString(courierDetail.getId(), courierDetail.getId());
                                item.setIcon(R.drawable.fav_sel);
                            } else {
                                item.setIcon(R.drawable.fav);
                                editor.remove(courierDetail.getId());
                            }
                            editor.commit();
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                        }
                    })
                    .build();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the filled favourite icon when this courier is already saved.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("CourierFav", Context.MODE_PRIVATE);
            String codes = prefs.getString(courierDetail.getId(), "");
            if (codes != null && !codes.isEmpty()) {
                menu.findItem(R.id.action_make_fav).setIcon(R.drawable.fav_sel);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Lists the options of a select field as rows; tapping a row fills the anchor TextView and
     * closes the dialog.
     */
    private class SelectDialogAdapter extends RecyclerView.Adapter {
        private List<Map<String, String>> items = new ArrayList<>();
        private Activity activity;
        private Dialog dialog;
        private TextView anchorView;

        SelectDialogAdapter(TextView v, CourierDetailActivity activity, List<Map<String, String>> items, Dialog dialog) {
            this.activity = activity;
            this.items = items;
            this.dialog = dialog;
            anchorView = v;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            bindItem(vh, position);
        }

        /**
         * Each entry shows its "name"; an error while binding is logged and leaves the row as it
         * is.
         */
        public void bindItem(ItemViewHolder holder, int position) {
            try {
                final Map<String, String> entry = items.get(position);
                holder.titleText.setText(entry.get("name"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text shows the chosen name, and the tag holds "val", which
                        // buildQuery writes into the query.
                        anchorView.setText(entry.get("name"));
                        anchorView.setTag(entry.get("val"));
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Inflates one row without attaching it to the parent, as RecyclerView adds it itself.
         */
        public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            final View intermediateCourierView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dialog_selectdataview, parent, false);
            ItemViewHolder holder = new ItemViewHolder(intermediateCourierView);
            return holder;
        }

        /**
         * Holds the row's text view so binding needs no lookup.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            protected TextView titleText;

            ItemViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.txtDialogSelectData);
            }

        }
    }


}
