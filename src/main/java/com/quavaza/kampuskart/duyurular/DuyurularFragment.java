/*
 * Shows announcements and notifications in one ListView, switched by a two-button segmented
 * control, with rows that toggle an expanded state when tapped. Both lists come from JSON
 * endpoints fetched with Volley and parsed with Gson. Results are cached in static lists and
 * flagged in the "kampusKart" preferences, so a later view creation can reuse them. Every path
 * that shows data clears the shared row list, rebuilds it with prepareCellData or
 * prepareCellDataForNotifications, then calls setDuyurularAdapter, which binds a new adapter and
 * the tap handler. On first view creation, missing announcements are fetched behind a waiting
 * dialog and missing notifications are fetched silently; pulling the refresh layout reloads the
 * selected tab.
 */
package com.quavaza.kampuskart.duyurular;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quavaza.kampuskart.R;
import com.quavaza.kampuskart.swipyRefresh.SwipyRefreshLayout;
import com.quavaza.kampuskart.swipyRefresh.SwipyRefreshLayoutDirection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import volley.AppController;

public class DuyurularFragment extends Fragment {

    /**
     * Last parsed lists, held at class level so a new fragment instance can reuse them. The
     * preference flags isDuyurularGetData and isBildirimlerGetData record a successful load. Those
     * flags persist across process restarts while these statics do not, so every reuse checks both
     * the flag and that the list is non-null.
     */
    static List<DuyurularJson.Payload.Announcements> announcementsJson;
    static List<BildirimlerJson.Payload.Notifications> notificationsJson;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * The single row list behind the ListView, shared by both tabs. Every redraw clears it and
     * fills it for one tab, and the tap handler in setDuyurularAdapter indexes into it by list
     * position.
     */
    final List<DuyurularCellData> duyurular = new ArrayList<>();
    /**
     * Index of the open row, or -1 when no row is open. Building the rows anew resets it, as they
     * all start closed.
     */
    static int expandedCell = -1;
    /**
     * Taken from the "isFromNotification" preference that TabsFragmentActivity sets when a push
     * message opens it. When true the notifications tab is preselected. The fetch callbacks fill
     * the list only for the tab that is checked when they answer.
     */
    private boolean isFromNotification;

    public DuyurularFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is captured as v by every callback below, which use it to find the
        // tabs and the list.
        final View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.duyurular_layout, null);

        final SegmentedGroup segmented2 = (SegmentedGroup) v.findViewById(R.id.segmented2);
        // The listener is attached before a button is checked further down. When that check
        // changes the checked button, this code runs and fills the list from the cached lists.
        segmented2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SharedPreferences preferences = v.getContext().getSharedPreferences("kampusKart", Context.MODE_PRIVATE);

                switch (checkedId) {
                    case R.id.button21:

                        // With a cached announcement list the rows are rebuilt from it; otherwise
                        // the list is drawn empty until a fetch callback fills it.
                        boolean isDuyurularGetData = preferences.getBoolean("isDuyurularGetData", false);
                        if (isDuyurularGetData && announcementsJson != null) {

                            duyurular.clear();
                            prepareCellData(announcementsJson);
                            setDuyurularAdapter(v);
                        } else {
                            duyurular.clear();
                            setDuyurularAdapter(v);
                        }

                        break;

                    // Like the announcements tab, this tab clears and redraws even with no data,
                    // so it shows an empty list instead of the other tab's rows.
                    case R.id.button22:

                        boolean isBildirimlerGetData = preferences.getBoolean("isBildirimlerGetData", false);
                        if (isBildirimlerGetData && notificationsJson != null) {

                            duyurular.clear();
                            prepareCellDataForNotifications(notificationsJson);
                            setDuyurularAdapter(v);
                        } else {
                            duyurular.clear();
                            setDuyurularAdapter(v);
                        }
                        break;

                    default:
                        break;

                }
            }
        });

        final SharedPreferences preferences = v.getContext().getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
        boolean isDuyurularGetData = preferences.getBoolean("isDuyurularGetData", false);
        boolean isBildirimlerGetData = preferences.getBoolean("isBildirimlerGetData", false);


        // Takes the stored notification flag into the field, then resets it, so only the first view
        // creation after a push message opens the notifications.
        isFromNotification = preferences.getBoolean("isFromNotification", false);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isFromNotification", false);
        edit.commit();

        // Checking a button here goes through the listener above, which fills or empties the list
        // for that tab from the cache.
        if (isFromNotification) {
            final RadioButton button22 = (RadioButton) segmented2.findViewById(R.id.button22);
            button22.setChecked(true);

        } else {
            final RadioButton button21 = (RadioButton) segmented2.findViewById(R.id.button21);
            button21.setChecked(true);
        }

        // Notifications are fetched whenever they are not cached, whichever tab is selected, so a
        // later switch to that tab can show them. The callback fills the list only if that tab is
        // checked when it answers.
        if (!isBildirimlerGetData || notificationsJson == null) {
            getNotificationDataFromHost(v);
        }


        // With announcements cached, no request is made for them; this redraws whatever rows the
        // check listener already built for the selected tab.
        if (isDuyurularGetData && announcementsJson != null) {

            setDuyurularAdapter(v);

        } else {

            // Without cached announcements, a dialog with its button hidden shows a waiting
            // message during the fetch. The callbacks reuse txt and message to turn the same
            // dialog into an error notice. Touching outside it closes it while the button stays
            // hidden.
            final Dialog dialog = new Dialog(v.getContext(), R.style.ThemeDialogCustom);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.message_box);
            dialog.setCanceledOnTouchOutside(true);
            final TextView txt = (TextView) dialog.findViewById(R.id.messageBoxHeader);
            txt.setText("Hata!");


            final TextView message = (TextView) dialog.findViewById(R.id.message);

            final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            message.setText("Bağlantı Kuruluyor. Lütfen Bekleyiniz");
            dialogButton.setVisibility(View.INVISIBLE);

            // The header set above is blanked while waiting; each error path sets it again.
            txt.setText("");
            dialog.show();

            String tag_json_obj = "json_obj_req";
            // The auth key from AppController goes in the query string; the refresh handler builds
            // the same URL for the announcements tab.
            String url = getString(R.string.main_address) + "/cardholder/AnnouncementiphoneApp/GetAnnouncements" + "?authenticationToken=" + AppController.getInstance().getAuthKey();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("VOLLEY", response.toString());


                            try {

                                Gson gson = new Gson();

                                DuyurularJson duyurularJson = gson.fromJson(response.toString(), DuyurularJson.class);
                                // Only error code "0" counts as success and dismisses the waiting
                                // dialog. A null payload or list shows the dialog again with a
                                // data error, and any other code leaves it open with the server's
                                // message.
                                if ("0".equals(duyurularJson.getErrorCode())) {

                                    dialog.dismiss();

                                    DuyurularJson.Payload payloadJson = duyurularJson.getPayload();
                                    if (payloadJson != null) {

                                        // The static cache is replaced before the null check, so a
                                        // null list also empties the cache and the next view
                                        // creation fetches again.
                                        announcementsJson = payloadJson.getAnnouncements();
                                        if (announcementsJson != null) {

                                            SharedPreferences preferences = v.getContext().getSharedPreferences("kampusKart", Context.MODE_PRIVATE);

                                            SharedPreferences.Editor edit = preferences.edit();
                                            // The flag is written with commit, which stores it
                                            // synchronously before the list is drawn.
                                            edit.putBoolean("isDuyurularGetData", true);
                                            edit.commit();

                                            // The list is filled only if the announcements tab is
                                            // checked now, and cleared first, as the user may have
                                            // switched tabs or refreshed while this loaded.
                                            if (((RadioButton) v.findViewById(R.id.button21)).isChecked()) {
                                                duyurular.clear();
                                                prepareCellData(announcementsJson);
                                                setDuyurularAdapter(v);
                                            }

                                        } else {

                                            message.setText("Data Hatası");
                                            txt.setText("Hata!");
                                            dialog.show();
                                        }

                                    } else {

                                        message.setText("Data Hatası");
                                        txt.setText("Hata!");
                                        dialog.show();

                                    }
                                } else {

                                    txt.setText("Hata !");
                                    message.setText(duyurularJson.getMessage());
                                }
                            } catch (Exception e) {

                                // Any failure while parsing or reading the response turns the
                                // still-open dialog into a connection error.
                                txt.setText("Hata !");
                                message.setText("Bağlantı Hatası");
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("VOLLEY", "Error: " + error.getMessage());

                    // Network or HTTP failures likewise leave the dialog open and change its text
                    // to a connection error.
                    txt.setText("Hata!");
                    message.setText("Bağlantı Hatası");
                }
            });

            // Queued with the same tag as the other two requests in this class.
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);


        }

        // The handler takes no account of the pull direction; any pull reloads the selected tab.
        mSwipyRefreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.quavazaGreen);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                String tag_json_obj = "json_obj_req";

                // Reload whichever tab is currently selected
                final SegmentedGroup segmented2 = (SegmentedGroup) v.findViewById(R.id.segmented2);
                final RadioButton button22 = (RadioButton) segmented2.findViewById(R.id.button22);
                // The tab is captured at pull time. The response is parsed and shown as that tab's
                // type even if the user switches tabs before it arrives, unlike the first-load
                // callbacks, which check the tab when they answer.
                final boolean isBildirimlerChecked = button22.isChecked();
                String url;

                if (isBildirimlerChecked) {

                    SharedPreferences preferences = v.getContext()
                            .getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
                    // The device token comes from the "nToken" preference; when it is absent the
                    // deviceToken parameter is sent empty.
                    String token = preferences.getString("nToken", "");

                    url = getString(R.string.main_address) + "/Cardholder/NotificationiphoneApp/GetNotifications" + "?deviceToken="
                            + token + "&authenticationToken=" + AppController.getInstance().getAuthKey();

                } else {

                    url = getString(R.string.main_address) + "/cardholder/AnnouncementiphoneApp/GetAnnouncements"
                            + "?authenticationToken=" + AppController.getInstance().getAuthKey();
                }

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("VOLLEY", response.toString());

                                // The spinner stops as soon as any response arrives. On refresh,
                                // no failure is reported to the user; each failure branch only
                                // stops the spinner.
                                mSwipyRefreshLayout.setRefreshing(false);

                                try {

                                    Gson gson = new Gson();

                                    if (isBildirimlerChecked) {

                                        BildirimlerJson bildirimlerJson = gson.fromJson(response.toString(), BildirimlerJson.class);

                                        if ("0".equals(bildirimlerJson.getErrorCode())) {

                                            BildirimlerJson.Payload payloadJson = bildirimlerJson.getPayload();
                                            if (payloadJson != null) {

                                                notificationsJson = payloadJson.getNotifications();
                                                if (notificationsJson != null) {

                                                    SharedPreferences preferences = v.getContext().getSharedPreferences("kampusKart", Context.MODE_PRIVATE);

                                                    SharedPreferences.Editor edit = preferences.edit();
                                                    edit.putBoolean("isBildirimlerGetData", true);
                                                    edit.commit();

                                                    // A successful refresh clears and rebuilds the rows,
                                                    // which also closes any open row because
                                                    // expandedCell is reset.
                                                    duyurular.clear();
                                                    prepareCellDataForNotifications(notificationsJson);
                                                    setDuyurularAdapter(v);

                                                } else {

                                                    mSwipyRefreshLayout.setRefreshing(false);
                                                }


                                            } else {

                                                mSwipyRefreshLayout.setRefreshing(false);
                                            }

                                        } else {

                                            mSwipyRefreshLayout.setRefreshing(false);
                                        }
                                    } else {

                                        DuyurularJson duyurularJson = gson.fromJson(response.toString(), DuyurularJson.class);

                                        if ("0".equals(duyurularJson.getErrorCode())) {

                                            DuyurularJson.Payload payloadJson = duyurularJson.getPayload();
                                            if (payloadJson != null) {

                                                // As on first load, a null list here empties the
                                                // static cache.
                                                announcementsJson = payloadJson.getAnnouncements();
                                                if (announcementsJson != null) {

                                                    SharedPreferences preferences = v.getContext().getSharedPreferences("kampusKart", Context.MODE_PRIVATE);

                                                    SharedPreferences.Editor edit = preferences.edit();
                                                    edit.putBoolean("isDuyurularGetData", true);
                                                    edit.commit();

                                                    duyurular.clear();
                                                    prepareCellData(announcementsJson);
                                                    setDuyurularAdapter(v);

                                                } else {

                                                    mSwipyRefreshLayout.setRefreshing(false);
                                                }

                                            } else {

                                                mSwipyRefreshLayout.setRefreshing(false);
                                            }
                                        } else {

                                            mSwipyRefreshLayout.setRefreshing(false);
                                        }

                                    }
                                } catch (Exception e) {

                                    // Parse failures on refresh leave the rows already on screen
                                    // unchanged.
                                    mSwipyRefreshLayout.setRefreshing(false);
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network errors on refresh likewise leave the rows unchanged.
                        mSwipyRefreshLayout.setRefreshing(false);
                    }
                });

                AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Appends one cell per announcement in server order and does not clear first. A cell with a
     * null body gets no text. Every cell starts closed, so no row is open.
     */
    private void prepareCellData(List<DuyurularJson.Payload.Announcements> announcementsJson) {

        expandedCell = -1;

        // Rows follow the server's order, so a row's position equals its index in the parsed list.
        for (int i = 0; i < announcementsJson.size(); i++) {

            DuyurularCellData duyuru = new DuyurularCellData();
            duyuru.setCellExpand(false);


            if (announcementsJson.get(i).getBody() != null) {

                String announcement;
                // Text is the date, an optional subject line and the body with HTML markup
                // removed. For BeginDate "20150314093000", subject "Exam" and body "<b>Room 2</b>"
                // it becomes "14.03.2015\nExam\nRoom 2"; an empty subject drops the middle line.
                if (!announcementsJson.get(i).getSubject().equals("")) {

                    announcement = convertDate(announcementsJson.get(i).getBeginDate())
                            + "\n" + announcementsJson.get(i).getSubject() + "\n"
                            + Html.fromHtml(announcementsJson.get(i).getBody()).toString();
                } else {

                    announcement = convertDate(announcementsJson.get(i).getBeginDate())
                            + "\n" + Html.fromHtml(announcementsJson.get(i).getBody()).toString();
                }
                duyuru.setAnnouncement(announcement);
            }

            // An image is flagged only when the path is non-null and non-empty; the path is stored
            // unchanged as the image URL.
            if (announcementsJson.get(i).getImagePath() != null && !announcementsJson.get(i).getImagePath().equals("")) {

                duyuru.setImageStatus(true);
                duyuru.setImageUrl(announcementsJson.get(i).getImagePath());

            } else {

                duyuru.setImageStatus(false);
            }

            duyurular.add(duyuru);

        }

    }

    /**
     * Appends one closed cell per notification in server order without clearing first, as
     * prepareCellData does. The creation time is used as the date and the header as the subject
     * line. A null or empty header drops that line, a null message leaves the cell without text,
     * and notification cells never carry an image.
     */
    private void prepareCellDataForNotifications(List<BildirimlerJson.Payload.Notifications> notificationsJson) {

        expandedCell = -1;

        for (int i = 0; i < notificationsJson.size(); i++) {

            DuyurularCellData duyuru = new DuyurularCellData();
            duyuru.setCellExpand(false);


            if (notificationsJson.get(i).getMessage() != null) {

                String announcement;
                if (notificationsJson.get(i).getHeader() == null) {

                    announcement = convertDate(notificationsJson.get(i).getCreationTime())
                            + "\n" + Html.fromHtml(notificationsJson.get(i).getMessage()).toString();
                } else if (!notificationsJson.get(i).getHeader().equals("")) {

                    announcement = convertDate(notificationsJson.get(i).getCreationTime())
                            + "\n" + notificationsJson.get(i).getHeader() + "\n"
                            + Html.fromHtml(notificationsJson.get(i).getMessage()).toString();
                } else {

                    announcement = convertDate(notificationsJson.get(i).getCreationTime())
                            + "\n" + Html.fromHtml(notificationsJson.get(i).getMessage()).toString();
                }

                duyuru.setAnnouncement(announcement);
            }


            duyuru.setImageStatus(false);
            duyurular.add(duyuru);

        }

    }

    /**
     * Binds a new adapter over the shared row list on each call and installs the tap handler,
     * which uses expandedCell so that opening a row closes the one opened before. Example: with
     * all rows closed, tapping row 2 opens it and stores 2. Tapping row 5 then toggles row 2
     * closed, stores 5 and opens row 5. Tapping row 5 again closes it and stores -1.
     */
    private void setDuyurularAdapter(View v) {

        final ListView duyurularListView = (ListView) v.findViewById(R.id.duyurularlistView);
        final DuyurularCellAdapter duyurularAdapter = new DuyurularCellAdapter(getActivity(), duyurular);
        duyurularListView.setAdapter(duyurularAdapter);

        duyurularListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (expandedCell != position) {

                    if (expandedCell != -1) {

                        DuyurularCellData duyuru = duyurular.get(expandedCell);
                        // This toggles the row rather than forcing it closed: the stored row is
                        // open, since building the rows anew resets the index.
                        if (duyuru.isCellExpanded()) {

                            duyuru.setCellExpand(false);
                        } else {

                            duyuru.setCellExpand(true);
                        }

                        // set puts back the same object that was changed in place;
                        // notifyDataSetChanged makes the list redraw its new state.
                        duyurular.set(expandedCell, duyuru);
                        duyurularAdapter.notifyDataSetChanged();

                    }

                    expandedCell = position;

                    DuyurularCellData duyuru = duyurular.get(position);

                    if (duyuru.isCellExpanded()) {

                        duyuru.setCellExpand(false);
                    } else {

                        duyuru.setCellExpand(true);
                    }

                    duyurular.set(position, duyuru);
                    duyurularAdapter.notifyDataSetChanged();

                } else {

                    // Tapping the open row again closes it and leaves no row recorded as open.
                    expandedCell = -1;

                    DuyurularCellData duyuru = duyurular.get(position);

                    if (duyuru.isCellExpanded()) {

                        duyuru.setCellExpand(false);
                    } else {

                        duyuru.setCellExpand(true);
                    }

                    duyurular.set(position, duyuru);
                    duyurularAdapter.notifyDataSetChanged();

                }
            }
        });

    }

    /**
     * Fetches the notifications for the fragment's view v, which the list on screen belongs to.
     */
    private void getNotificationDataFromHost(final View v) {

        // Uses the same device token and URL as the notifications branch of the refresh handler.
        SharedPreferences preferences = v.getContext()
                .getSharedPreferences("kampusKart", Context.MODE_PRIVATE);
        String token = preferences.getString("nToken", "");

        String tag_json_obj = "json_obj_req";
        String url = getString(R.string.main_address) + "/Cardholder/NotificationiphoneApp/GetNotifications"
                + "?deviceToken=" + token + "&authenticationToken="
                + AppController.getInstance().getAuthKey();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("VOLLEY", response.toString());

                        try {

                            Gson gson = new Gson();

                            BildirimlerJson bildirimlerJson = gson.fromJson(response.toString(), BildirimlerJson.class);

                            // Failures here are silent. A non-zero code, a null payload, an
                            // exception or a network error leaves the rows as they are and does
                            // not set the flag.
                            if ("0".equals(bildirimlerJson.getErrorCode())) {

                                BildirimlerJson.Payload payloadJson = bildirimlerJson.getPayload();
                                if (payloadJson != null) {

                                    notificationsJson = payloadJson.getNotifications();
                                    if (notificationsJson != null) {

                                        SharedPreferences preferences = v.getContext().getSharedPreferences("kampusKart", Context.MODE_PRIVATE);

                                        SharedPreferences.Editor edit = preferences.edit();
                                        edit.putBoolean("isBildirimlerGetData", true);
                                        edit.commit();

                                        // The list is filled only if the notifications tab is
                                        // checked when the answer arrives. Otherwise the cached
                                        // list waits until that tab's check listener uses it.
                                        if (((RadioButton) v.findViewById(R.id.button22)).isChecked()) {
                                            duyurular.clear();
                                            prepareCellDataForNotifications(notificationsJson);
                                            setDuyurularAdapter(v);
                                        }
                                    }

                                }

                            }


                        } catch (Exception e) {

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("VOLLEY", "Error: " + error.getMessage());

            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * Turns a 14-digit server timestamp into a day.month.year string and drops the time, for
     * example "20150314093000" becomes "14.03.2015". New formatters are built on each call and use
     * the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private String convertDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");

        // Falls back to the current date if parsing fails
        Date parsed = new Date();

        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(parsed);
        return outputText;

    }
}
