/*
 * Shows the card holder's refectory charge history as a paged list, fetched as JSON with Volley
 * and parsed with Gson into YemekhaneJson. When the entries are not already held, it shows a
 * waiting dialog and requests page 1 of 50 entries. On success it sets a shared-preferences flag
 * and keeps the entries in a static field, so a later fragment reuses them without a request.
 * prepareCellData turns each entry into display strings through the three date helpers and appends
 * them to the instance list that the adapter reads. A pull from the top reloads page 1; a pull
 * from the bottom requests the page after mPageIndex and appends it.
 */
package com.quavaza.kampuskart.yemekhane;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import volley.AppController;

public class YemekhaneFragment extends Fragment {
	private SwipyRefreshLayout mSwipyRefreshLayout;
	/**
	 * The page of the last successful response, static like the entries it belongs to.
	 */
	private static Integer mPageIndex;
	/**
	 * Holds only the entries of the most recent successful response, replaced on each one, not
	 * every page shown so far.
	 */
	static List<YemekhaneJson.Payload.RefectoryLogEntry> refectoryTransactionsJson;
	/**
	 * Shared by reference with every adapter built here: cleared on the first load and on top
	 * pulls, appended to on bottom pulls.
	 */
	final List<YemekhaneCellData> yemekhane = new ArrayList<YemekhaneCellData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = LayoutInflater.from(getActivity()).inflate(R.layout.yemekhane_layout, null);
		// The flag outlives the process in preferences while the static list does not, so both are
		// checked; after a restart the flag can be true with the list null, which takes the
		// network path.
		boolean isYemekhaneGetData = v.getContext().getSharedPreferences("kampusKart", 0).getBoolean("isYemekhaneGetData", false);
		// The cached path binds the instance list. A new fragment's list starts empty and takes
		// the static entries.
		if (isYemekhaneGetData && refectoryTransactionsJson != null) {
			if (yemekhane.isEmpty()) {
				prepareCellData(refectoryTransactionsJson);
			}
			ListView harcamalarListView = (ListView) v.findViewById(R.id.harcamalarlistView);
			YemekhaneCellAdapter harcamalarAdapter = new YemekhaneCellAdapter(getActivity(), yemekhane);
			harcamalarListView.setAdapter(harcamalarAdapter);
		} else {
			// One dialog serves as both the waiting notice and the error box; its button stays
			// hidden, so only a tap outside closes it while it shows an error.
			final Dialog dialog = new Dialog(v.getContext(), R.style.ThemeDialogCustom);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.message_box);
			dialog.setCanceledOnTouchOutside(true);
			final TextView txt = (TextView) dialog.findViewById(R.id.messageBoxHeader);
			txt.setText("Hata!");
			final TextView message = (TextView) dialog.findViewById(R.id.message);
			Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			message.setText("Bağlantı Kuruluyor. Lütfen Bekleyiniz");
			dialogButton.setVisibility(View.INVISIBLE);
			txt.setText("");
			dialog.show();
			String tag_json_obj = "json_obj_req";
			// The first load always starts at page 1 and records it, so bottom pulls count on from
			// here.
			mPageIndex = 1;
			String url = (getString(R.string.main_address)
					+ "/Cardholder/RefectoryLogEntryiPhoneApp/GetRefectoryLogEntryiPhoneApp?pageIndex=" + mPageIndex
					+ "&pageSize=50" + "&authenticationToken=" + AppController.getInstance().getAuthKey());
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.d("VOLLEY", response.toString());
					try {
						Gson gson = new Gson();
						YemekhaneJson harcamalarJson = gson.fromJson(response.toString(), YemekhaneJson.class);
						// Success is the string "0"; a missing code fails this check and falls
						// through to the server-message branch.
						if ("0".equals(harcamalarJson.getErrorCode())) {
							// The dialog is dismissed only on reported success; the data-error
							// branches below show it again with an error text.
							dialog.dismiss();
							YemekhaneJson.Payload payloadJson = harcamalarJson.getPayload();
							// These null checks cover a payload or entry list that is absent or
							// null in the parsed response.
							if (payloadJson != null) {
								refectoryTransactionsJson = payloadJson.getRefectoryLogEntry();
								if (refectoryTransactionsJson != null) {
									SharedPreferences preferences = v.getContext().getSharedPreferences("kampusKart", 0);
									SharedPreferences.Editor edit = preferences.edit();
									edit.putBoolean("isYemekhaneGetData", true);
									edit.commit();

									// Cleared first, as a pull may have filled the list while
									// this loaded.
									yemekhane.clear();
									prepareCellData(refectoryTransactionsJson);
									ListView harcamalarListView = (ListView) v.findViewById(R.id.harcamalarlistView);
									YemekhaneCellAdapter harcamalarAdapter = new YemekhaneCellAdapter(getActivity(), yemekhane);
									harcamalarListView.setAdapter(harcamalarAdapter);
								} else {
									message.setText("Data Hatası");
									txt.setText("Hata!");
									dialog.show();
								}
							}else {
								message.setText("Data Hatası");
								txt.setText("Hata!");
								dialog.show();
							}
						} else {
							// The dialog was never dismissed on this path, so it now shows the
							// server's message in place of the waiting text.
							txt.setText("Hata!");
							message.setText(harcamalarJson.getMessage());
						}
					} catch (Exception e) {
						txt.setText("Hata!");
						message.setText("Bağlantı Hatası");
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d("VOLLEY", "Error: " + error.getMessage());
					txt.setText("Hata!");
					// The waiting dialog stays up with this text, as nothing here dismisses it.
					message.setText("Bağlantı Hatası");
				}
			});
			AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
		}

		// The refresh listener is wired on both paths, so pulls work whether the list came from
		// the static entries or is still loading.
		mSwipyRefreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipyrefreshlayout);
		mSwipyRefreshLayout.setColorSchemeResources(R.color.quavazaGreen);
		mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final SwipyRefreshLayoutDirection direction) {
				String tag_json_obj = "json_obj_req";
				// Pulling from the top reloads the first page, pulling from the bottom loads the next one.
				// The page index moves only when the page arrives, so a failed pull asks for it again.
				final Integer pageIndex = direction == SwipyRefreshLayoutDirection.TOP ? 1 : mPageIndex + 1;
				// With mPageIndex at 3, a bottom pull builds pageIndex=4 and a top pull builds
				// pageIndex=1, both with pageSize=50.
				String url = (getString(R.string.main_address)
						+ "/Cardholder/RefectoryLogEntryiPhoneApp/GetRefectoryLogEntryiPhoneApp?pageIndex=" + String.valueOf(pageIndex)
						+ "&pageSize=50" + "&authenticationToken=" + AppController.getInstance().getAuthKey());
				JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("VOLLEY", response.toString());
						// The spinner stops as soon as any response arrives; the later calls in
						// the failure branches repeat this.
						mSwipyRefreshLayout.setRefreshing(false);
						try {
							Gson gson = new Gson();
							YemekhaneJson harcamalarJson = gson.fromJson(response.toString(), YemekhaneJson.class);
							if ("0".equals(harcamalarJson.getErrorCode())) {
								YemekhaneJson.Payload payloadJson = harcamalarJson.getPayload();
								if (payloadJson != null) {
									refectoryTransactionsJson = payloadJson.getRefectoryLogEntry();
									if (refectoryTransactionsJson != null) {
										SharedPreferences preferences = v.getContext().getSharedPreferences("kampusKart", 0);
										SharedPreferences.Editor edit = preferences.edit();
										edit.putBoolean("isYemekhaneGetData", true);
										edit.commit();
										// An empty page still counts as success, so the page index
										// advances even when no rows are added; a top pull resets
										// it to 1.
										mPageIndex = pageIndex;

										// A top pull clears first so the list holds just page 1,
										// while a bottom pull keeps existing rows, so 50 shown
										// rows become 100 after a full page.
										if (direction == SwipyRefreshLayoutDirection.TOP) {
											yemekhane.clear();
										}
										prepareCellData(refectoryTransactionsJson);
										// Bottom loads keep the same adapter and list, and tell the
										// list view that new rows were appended.
										if (direction == SwipyRefreshLayoutDirection.TOP) {
											ListView harcamalarListView = (ListView) v.findViewById(R.id.harcamalarlistView);
											harcamalarListView.setAdapter(null);
											YemekhaneCellAdapter harcamalarAdapter = new YemekhaneCellAdapter(getActivity(), yemekhane);
											harcamalarListView.setAdapter(harcamalarAdapter);
										} else {
											((BaseAdapter) ((ListView) v.findViewById(R.id.harcamalarlistView)).getAdapter()).notifyDataSetChanged();
										}
									} else {
										mSwipyRefreshLayout.setRefreshing(false);
									}
								}else {
									mSwipyRefreshLayout.setRefreshing(false);
								}
							} else {
								// Server-reported errors during a pull are silent: the spinner
								// stops and the list is left unchanged.
								mSwipyRefreshLayout.setRefreshing(false);
							}
						} catch (Exception e) {
							mSwipyRefreshLayout.setRefreshing(false);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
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
	 * Appends to the instance list and never clears it, so each caller decides beforehand whether
	 * old rows go. Each entry becomes one row, with any null source field left null in the row.
	 */
	private void prepareCellData(List<YemekhaneJson.Payload.RefectoryLogEntry> refectoryTransactionsJson) {
		for (int i = 0; i < refectoryTransactionsJson.size(); i++) {
			YemekhaneCellData yemekhaneHarcama = new YemekhaneCellData();
			if (refectoryTransactionsJson.get(i).getCardNo() != null) {
				// CardNo arrives as an Integer and is shown in its decimal form.
				yemekhaneHarcama.setCardNo(refectoryTransactionsJson.get(i).getCardNo().toString());
			}
			if (refectoryTransactionsJson.get(i).getRefectoryName() != null) {
				yemekhaneHarcama.setRefectoryName(refectoryTransactionsJson.get(i).getRefectoryName());
			}
			if (refectoryTransactionsJson.get(i).getEventTime() != null) {
				// The event time is parsed separately by each helper, all with the same
				// yyyyMMddHHmmss pattern.
				yemekhaneHarcama.setDebitDate(convertDate(refectoryTransactionsJson.get(i).getEventTime()));
			}
			if (refectoryTransactionsJson.get(i).getEventTime() != null) {
				yemekhaneHarcama.setDebitDay(dayOfWeek(refectoryTransactionsJson.get(i).getEventTime()));
			}
			if (refectoryTransactionsJson.get(i).getEventTime() != null) {
				yemekhaneHarcama.setDebitTime(convertTime(refectoryTransactionsJson.get(i).getEventTime()));
			}
			yemekhane.add(yemekhaneHarcama);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String dayOfWeek(String date) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date parsed = new Date();
		try {
			// If parsing fails, parsed keeps the current moment, so an unreadable timestamp shows
			// today's weekday instead of an error.
			parsed = inputFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parsed);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			return "Pazar";
		case Calendar.MONDAY:
			return "Pazartesi";
		case Calendar.TUESDAY:
			return "Salı";
		case Calendar.WEDNESDAY:
			return "Çarşamba";
		case Calendar.THURSDAY:
			return "Perşembe";
		case Calendar.FRIDAY:
			return "Cuma";
		case Calendar.SATURDAY:
			return "Cumartesi";
		}
		return "-";
	}

	@SuppressLint("SimpleDateFormat")
	private String convertDate(String date) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");
		Date parsed = new Date();
		try {
			parsed = inputFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String outputText = outputFormat.format(parsed);
		return outputText;
	}

	/**
	 * Keeps only hours and minutes on a 24-hour clock, so a timestamp ending in 093000 gives
	 * 09:30; a parse failure gives the current time.
	 */
	private String convertTime(String date) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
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
