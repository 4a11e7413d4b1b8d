/*
 * Shows the card's top-up and spending history in a list, fetched from the server in pages of 50
 * with Volley and parsed by Gson into YuklemelerJson. onCreateView either reuses the transactions
 * kept in a static field, when a preference flag says they were loaded, or shows a waiting dialog
 * and requests page 0. A pull from the top reloads page 0 and replaces the rows, and a pull from
 * any other direction asks for the next page and appends it. prepareCellData turns each
 * transaction into a YuklemelerCellData row with a signed amount, balance, date, weekday and time,
 * and YuklemelerCellAdapter draws the rows from this fragment's own list.
 */
package com.quavaza.kampuskart.yuklemeler;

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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import volley.AppController;

public class YuklemelerFragment extends Fragment {
	private SwipyRefreshLayout mSwipyRefreshLayout;// Listview üzerinde
													// yenileme işlemi yapacağımız
													// class
	/**
	 * The page of the last successful response, static like the transactions it belongs to.
	 */
	private static Integer mPageIndex;
	/**
	 * Rows for the adapter, owned by this fragment instance and shared by reference with every
	 * adapter it creates. prepareCellData only appends, so callers clear the list first when its
	 * rows should be replaced.
	 */
	final List<YuklemelerCellData> yuklemeler = new ArrayList<YuklemelerCellData>();

	/**
	 * Transactions of the last successful page, kept static so they outlive this fragment; a new
	 * fragment rebuilds its rows from them without a request. After a bottom pull this holds only
	 * the newest page, not every row that was shown.
	 */
	static List<YuklemelerJson.Payload.CardTransactions> cardTransactionsJson;

	// Kartın işlem tipleri
	private static final int ProductSale = 1; // Ürün satış
	private static final int UndefinedProductSale = 2; // Tanımsız ürün satış
	private static final int Void = 3; // İptal
	private static final int ProductReturn = 4; // Ürün iade
	private static final int UndefinedProductReturn = 5; // Tanımsız ürün iade
	private static final int CardParameterUpdate = 6; // Parametre yükleme
	private static final int OnlineLoading = 7; // Online bakiye yükleme bu seçilir
	private static final int BalanceCorrection = 8;
	private static final int OfflineLoading = 9; // Offline bakiye yükleme bu
													// seçilir
	private static final int MealRightLoading = 10;
	private static final int MealRightUsage = 11;
	private static final int MealRightJokerUsage = 12;
	private static final int CardReturn = 13;
	private static final int KioskOfflineLoading = 14;
	private static final int KioskOnlineLoading = 15;
	private static final int KioskBalanceCorrection = 16;
	private static final int AdvancedMealSale = 17;
	private static final int MealPurchaseFromPurse = 20;
	private static final int ProductLoss = 21;
	private static final int ProductGift = 22;
	private static final int ProductInternalConsumption = 23;
	private static final int CashReturn = 24;
	private static final int CardParameterUpdateAndOnlineLoading = 25;
	private static final int CardParameterUpdateAndBalanceCorrection = 26;
	private static final int PeripheralModeOfflineCreditLoading = 30;
	private static final int PeripheralModeOfflineBalanceCorrection = 31;
	private static final int CardAmountTransfer = 36;
	private static final int CardBlacklistedPermanently = 35; // KartBloke
	private static final int OfflineCreditCancel = 37;
	private static final int CashHandOver = 90;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.yuklemeler_layout, null);

		// Set to true after each successful load, whether by the first request or by a pull;
		// nothing in this class sets it back to false.
		boolean isYuklemelerGetData = v.getContext()
				.getSharedPreferences("kampusKart", 0)
				.getBoolean("isYuklemelerGetData", false);
		// Both conditions are needed. The preference survives a process restart but the static
		// list does not, so the flag alone would leave an empty list. A new fragment's list starts
		// empty and takes the static transactions.
		if (isYuklemelerGetData == true && cardTransactionsJson != null) {
			if (yuklemeler.isEmpty()) {
				prepareCellData(cardTransactionsJson);
			}
			final ListView yuklemelerListView = (ListView) v
					.findViewById(R.id.yuklemelerlistView);
			YuklemelerCellAdapter yuklemelerAdapter = new YuklemelerCellAdapter(
					getActivity(), yuklemeler);
			yuklemelerListView.setAdapter(yuklemelerAdapter);
		} else {
			// The dialog first serves as a waiting notice. The callbacks below reuse the same
			// dialog and its two text views to show errors, which is why they are final and
			// captured.
			final Dialog dialog = new Dialog(v.getContext(),
					R.style.ThemeDialogCustom);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.message_box);
			// The button stays hidden, so after an error the user closes the dialog by touching
			// outside it or by going back.
			dialog.setCanceledOnTouchOutside(true);

			final TextView txt = (TextView) dialog
					.findViewById(R.id.messageBoxHeader);
			txt.setText("Hata!");
			final TextView message = (TextView) dialog
					.findViewById(R.id.message);
			Button dialogButton = (Button) dialog
					.findViewById(R.id.dialogButton);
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

			final String tag_json_obj = "json_obj_req";

			// Page 0 is recorded before the request is sent, so a bottom pull made afterwards asks
			// for page 1 whether or not this request has finished.
			mPageIndex = 0;
			String url = getString(R.string.main_address)
					+ "/Cardholder/CardLoadingOrderAndTransactioniPhoneApp/GetCardLoadingOrderAndTransactioniPhoneApp"
					+ "?pageIndex=" + mPageIndex + "&pageSize=50&"
					+ "authenticationToken"
					+ "=" + AppController.getInstance().getAuthKey();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.d("VOLLEY", response.toString());
							try {
								Gson gson = new Gson();
								YuklemelerJson yuklemelerJson = gson.fromJson(
										response.toString(),
										YuklemelerJson.class);
								// ErrorCode is a String in YuklemelerJson, and Gson reads a
								// numeric 0 into it as "0". Writing "0".equals also covers a null
								// code, which goes to the else branch and shows the server's
								// message.
								if ("0".equals(yuklemelerJson.getErrorCode())) {
									// The dialog is dismissed only on a zero code. The two
									// data-error branches below show it again. A non-zero code or
									// an exception only changes the text of the waiting dialog,
									// which is still showing.
									dialog.dismiss();
									YuklemelerJson.Payload payloadJson = yuklemelerJson
											.getPayload();
									if (payloadJson != null) {
										cardTransactionsJson = payloadJson
												.getCardTransactions();
										if (cardTransactionsJson != null) {
											SharedPreferences preferences = v
													.getContext()
													.getSharedPreferences(
															"kampusKart",
															0);
											SharedPreferences.Editor edit = preferences
													.edit();
											edit.putBoolean(
													"isYuklemelerGetData",
													true);
											// commit writes synchronously, so the flag is stored
											// before the rows are built.
											edit.commit();
											// Cleared first, as a pull may have filled the list
											// while this loaded.
											yuklemeler.clear();
											prepareCellData(cardTransactionsJson);
											final ListView yuklemelerListView = (ListView) v
													.findViewById(R.id.yuklemelerlistView);
											YuklemelerCellAdapter yuklemelerAdapter = new YuklemelerCellAdapter(
													getActivity(), yuklemeler);
											yuklemelerListView
													.setAdapter(yuklemelerAdapter);
										} else {
											// A missing payload or transaction list counts as a
											// data error and leaves the rows as they were.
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
									// The server's message replaces the waiting text in the
									// dialog, which was never dismissed on this path.
									txt.setText("Hata!");
									message.setText(yuklemelerJson.getMessage());
								}

							} catch (Exception e) {
								// Any exception while parsing or building rows ends here,
								// including a Gson parse error or one thrown from prepareCellData,
								// and it is shown as a connection error.
								txt.setText("Hata!");
								message.setText("Bağlantı Hatası");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network or HTTP failure leaves the waiting dialog open, now
							// showing a connection error.
							VolleyLog.d("VOLLEY",
									"Error: " + error.getMessage());
							txt.setText("Hata!");
							message.setText("Bağlantı Hatası");
						}
					});
			AppController.getInstance().addToRequestQueue(jsonObjReq,
					tag_json_obj);
		}

		mSwipyRefreshLayout = (SwipyRefreshLayout) v
				.findViewById(R.id.swipyrefreshlayout);
		mSwipyRefreshLayout.setColorSchemeResources(
				R.color.quavazaGreen);
		// This listener is registered on every onCreateView, whichever branch ran above. It
		// captures v, so its responses always update this view's list.
		mSwipyRefreshLayout
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(
							final SwipyRefreshLayoutDirection direction) {

						final String tag_json_obj = "json_obj_req";

						// TOP resets paging. Any other direction moves to the next page, so
						// repeated bottom pulls keep counting up. The index moves only when the
						// page arrives, so a failed pull asks for the same page again.
						final Integer pageIndex = direction == SwipyRefreshLayoutDirection.TOP ? 0 : mPageIndex + 1;
						String url = getString(R.string.main_address)
								+ "/Cardholder/CardLoadingOrderAndTransactioniPhoneApp/GetCardLoadingOrderAndTransactioniPhoneApp"
								+ "?pageIndex=" + String.valueOf(pageIndex)
								+ "&pageSize=50&"
								+ "authenticationToken"
								+ "="
								+ AppController.getInstance().getAuthKey();
						JsonObjectRequest jsonObjReq = new JsonObjectRequest(
								url, null,
								new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										Log.d("VOLLEY", response.toString());
										// The spinner stops as soon as any response arrives; the
										// setRefreshing(false) calls in the branches below only
										// repeat it.
										mSwipyRefreshLayout.setRefreshing(false);
										try {
											Gson gson = new Gson();
											YuklemelerJson yuklemelerJson = gson
													.fromJson(
															response.toString(),
															YuklemelerJson.class);
											if ("0".equals(yuklemelerJson
													.getErrorCode())) {
												YuklemelerJson.Payload payloadJson = yuklemelerJson
														.getPayload();
												if (payloadJson != null) {
													cardTransactionsJson = payloadJson
															.getCardTransactions();
													if (cardTransactionsJson != null) {
														SharedPreferences preferences = v
																.getContext()
																.getSharedPreferences(
																		"kampusKart",
																		0);
														SharedPreferences.Editor edit = preferences
																.edit();
														edit.putBoolean(
																"isYuklemelerGetData",
																true);
														edit.commit();
														// The page index moves only here. For example, after
														// page 2 has loaded, a bottom pull asks for 3 and
														// stores 3 only if it succeeds, while a top pull
														// stores 0.
														mPageIndex = pageIndex;

														// A top pull replaces the rows with page 0; a bottom
														// pull keeps them and adds the new page after them.
														if (direction == SwipyRefreshLayoutDirection.TOP) {
															yuklemeler.clear();
														}

														prepareCellData(cardTransactionsJson);
														if (direction == SwipyRefreshLayoutDirection.TOP) {
															final ListView yuklemelerListView = (ListView) v
																	.findViewById(R.id.yuklemelerlistView);
															// After a top refresh the adapter is rebuilt over
															// the same list. A bottom pull only appends to that
															// list and tells the list view so.
															yuklemelerListView
																	.setAdapter(null);
															YuklemelerCellAdapter yuklemelerAdapter = new YuklemelerCellAdapter(
																	getActivity(),
																	yuklemeler);
															yuklemelerListView
																	.setAdapter(yuklemelerAdapter);
														} else {
															((BaseAdapter) ((ListView) v.findViewById(R.id.yuklemelerlistView)).getAdapter()).notifyDataSetChanged();
														}
													} else {
														mSwipyRefreshLayout
																.setRefreshing(false);
													}
												} else {
													mSwipyRefreshLayout
															.setRefreshing(false);
												}
											} else {
												mSwipyRefreshLayout
														.setRefreshing(false);
											}
										} catch (Exception e) {
											mSwipyRefreshLayout
													.setRefreshing(false);

										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										mSwipyRefreshLayout.setRefreshing(false);
									}
								});
						AppController.getInstance().addToRequestQueue(
								jsonObjReq, tag_json_obj);
					}

				});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Appends one row per transaction to yuklemeler, in server order, without clearing it first.
	 * Each field is filled only when its value is present. A missing amount leaves the amount
	 * unset, while a missing balance or time shows "-". An empty list adds nothing; a null list
	 * would throw, and every caller checks for null first.
	 */
	private void prepareCellData(
			List<YuklemelerJson.Payload.CardTransactions> cardTransactionsJson) {
		for (int i = 0; i < cardTransactionsJson.size(); i++) {
			YuklemelerCellData yukleme = new YuklemelerCellData();
			// CardNo is an Integer, so it is turned into text; a null number leaves the card
			// number unset.
			if (cardTransactionsJson.get(i).getCardNo() != null)
				yukleme.setCardNo(cardTransactionsJson.get(i).getCardNo()
						.toString());

			if (cardTransactionsJson.get(i).getStatus() != null) {
				yukleme.setLoadingStatus(cardTransactionsJson.get(i)
						.getStatus());
			}
			if (cardTransactionsJson.get(i).getAmount() != null) {

				// The amount is in cents. The separator symbols come from the default locale: 78600
				// becomes "786,00 TL" in Turkish.
				DecimalFormat formatter = new DecimalFormat("#,##0.00 TL");
				String sign = "";

				// The sign and the row type come from TypeInt, not from the Type text. Codes
				// outside both groups, and a null TypeInt, leave the amount unsigned and the type
				// unset, so the adapter colours the amount by status alone.
				if (cardTransactionsJson.get(i).getTypeInt() != null) {
					switch (cardTransactionsJson.get(i).getTypeInt()) {
					// Yukleme
					case OnlineLoading:
					case OfflineLoading:
					case ProductReturn:
					case UndefinedProductReturn:
					case KioskOfflineLoading:
					case KioskOnlineLoading:
					case CardParameterUpdateAndOnlineLoading:
					case PeripheralModeOfflineCreditLoading:
						sign = "+";
						yukleme.setType("Yukleme");
						break;
					// Harcama
					case ProductSale:
					case UndefinedProductSale:
					case BalanceCorrection:
					case KioskBalanceCorrection:
					case AdvancedMealSale:
					case MealPurchaseFromPurse:
					case CashReturn:
					case CardParameterUpdateAndBalanceCorrection:
					case PeripheralModeOfflineBalanceCorrection:
					case CardAmountTransfer:
					case OfflineCreditCancel:
						// Every code in this group, corrections and cancellations included, gets a
						// minus sign and the "Harcama" type, which the adapter paints red.
						sign = "-";
						yukleme.setType("Harcama");
						break;
					default:
						break;
					}
				}

				// Example: TypeInt 7 and Amount 786 give "+7,86 TL" in Turkish.
				yukleme.setAmount(sign
						+ formatter
								.format(cardTransactionsJson.get(i).getAmount() / 100.0));
			}

			// CardBalance is also in cents but gets no sign; a missing balance shows "-".
			if (cardTransactionsJson.get(i).getCardBalance() != null) {
				DecimalFormat formatter = new DecimalFormat("#,##0.00 TL");
				yukleme.setLastBalance(formatter
						.format(cardTransactionsJson.get(i).getCardBalance() / 100.0));
			} else {
				yukleme.setLastBalance("-");
			}

			// The same Time string is parsed three times, once for each field. Each parse falls
			// back to the current moment when the string is malformed, so such a row shows today's
			// date, weekday and the current time rather than "-".
			if (cardTransactionsJson.get(i).getTime() != null) {
				yukleme.setTransDate(convertDate(cardTransactionsJson.get(i)
						.getTime()));
			} else {
				yukleme.setTransDate("-");
			}
			if (cardTransactionsJson.get(i).getTime() != null) {
				yukleme.setTransDay(dayOfWeek(cardTransactionsJson.get(i).getTime()));
			} else {
				yukleme.setTransDay("-");
			}
			if (cardTransactionsJson.get(i).getTime() != null) {
				yukleme.setTransTime(convertTime(cardTransactionsJson.get(i)
						.getTime()));
			} else {
				yukleme.setTransTime("-");
			}

			yuklemeler.add(yukleme);
		}

	}

	@SuppressLint("SimpleDateFormat")
	private String dayOfWeek(String date) {
		// The lenient default parse reads the 14 digits year first, then month, day, hour, minute
		// and second, in the default time zone. An out-of-range field rolls over instead of
		// failing, for example month 13 becomes January of the next year.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date parsed = new Date();
		try {
			parsed = inputFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The Calendar uses the same default zone as the parser, so the weekday matches the date
		// that convertDate prints.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parsed);
		String dayOfWeek = "";
		int day = calendar.get(Calendar.DAY_OF_WEEK);

		switch (day) {
		case Calendar.SUNDAY:
			dayOfWeek = "Pazar";
			break;
		case Calendar.MONDAY:
			dayOfWeek = "Pazartesi";
			break;
		case Calendar.TUESDAY:
			dayOfWeek = "Salı";
			break;
		case Calendar.WEDNESDAY:
			dayOfWeek = "Çarşamba";
			break;
		case Calendar.THURSDAY:
			dayOfWeek = "Perşembe";
			break;
		case Calendar.FRIDAY:
			dayOfWeek = "Cuma";
			break;
		case Calendar.SATURDAY:
			dayOfWeek = "Cumartesi";
			break;
			default:
			dayOfWeek = "-";
			break;
		}
		return dayOfWeek;
	}

	@SuppressLint("SimpleDateFormat")
	private String convertDate(String date) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// Only the order changes: the day, month and year parsed from the input are printed day
		// first, separated by dots.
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

	private String convertTime(String date) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// HH:mm keeps the hour and minute in 24-hour form, and the seconds parsed from the input
		// are dropped.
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
