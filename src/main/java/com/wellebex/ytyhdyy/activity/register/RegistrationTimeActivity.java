/*
 * Shows one doctor's schedule for a single date as a one-row table with date, number and time-slot
 * columns, lets the user pick a free number from a popup grid and a patient from another screen,
 * and then submits a booking. renderContentView parses the incoming JSON into the hospital id and
 * shData, builds the table and popup, and wires up the patient picker and the notice link. Picking
 * a grid item stores mCurIndex, selectIndex and selectTime, which both the table cells and
 * goRegister read. The confirm button checks the slot, then the patient, then the patient's card,
 * either booking at once or first asking through a dialog. A successful reply opens the result
 * page, posts a RegisterEvent and closes this screen.
 */
package com.wellebex.ytyhdyy.activity.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.ytyhdyy.activity.depart.RegisterDetailActivity;
import com.wellebex.ytyhdyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.ytyhdyy.activity.register.event.RegisterEvent;
import com.wellebex.ytyhdyy.adapter.TableAdapter;
import com.wellebex.ytyhdyy.application.MedicalApplication;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.fragment.TableFragment;
import com.wellebex.ytyhdyy.manager.CommonManager;
import com.wellebex.ytyhdyy.util.TypedAdapter;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：确定预约页面
 * 
 */
public class RegistrationTimeActivity extends RegDoctorBaseActivity {
	private ArrayAdapter<PatientDataNew> patientAdapter;
	/** 是否显示专家信息 **/
	private boolean is_goodAt = false;
	/**
	 * Starts at -1 and is overwritten by a grid pick; booking is blocked while mCurIndex is null,
	 * so the initial value is never sent as "index".
	 */
	private int selectIndex = -1;
	/**
	 * Null means no number has been chosen yet: the table then shows the "choose a number" prompt
	 * and the confirm button refuses to book.
	 */
	private ScheduleData.Index mCurIndex;
	/**
	 * Created in getTableAdapter; onCreate's pre-draw listener sizes it only if it already exists.
	 */
	private PopupWindow mPop;
	private RelativeLayout patientSelector;
	private TextView needToKnow;

	private TextView patientText;
	/**
	 * Set only from a request-code-2 result, which is what the patient selector launches.
	 */
	private PatientDataNew mPatient;
	private ScheduleData shData;
	private String selectTime;
	private String hospId;

	/**
	 * Read inside the success callback and copied into the result JSON, so its value at reply time
	 * is what counts.
	 */
	private boolean isNoCard = false;

	private EventBus eventBus = EventBus.getDefault();

	/**
	 * True when the application's registration module is 1; it changes the no-card dialog text and
	 * its continue action, and adds regType 1 to the request.
	 */
	private boolean isTodayReg = false;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		// Registered with the shared EventBus as soon as content is built.
		eventBus.register(this);
		isTodayReg = MedicalApplication.getInstance().getRegModule() == 1;
		addMainView(R.layout.go_reg_next);
		// Hospital id, doctor block and schedule are all read from this one parsed object.
		JSONObject json = CommonManager.parseToData(data);
		hospId = JsonUtils.getStr(json, "hid");

		JSONObject doc = JsonUtils.getJson(json, "doc");
		if (doc != null)
			setDoctorTitle(doc, is_goodAt);

		// mTable must be assigned before getTableAdapter runs, because that method attaches its
		// cell click listener to mTable.
		mTable = (TableFragment) getSupportFragmentManager().findFragmentById(
				R.id.date_frag);
		mTable.setBorderStyle(1, Color.TRANSPARENT);
		mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
		// Parsed before the adapter is built, since both the popup grid and the table cells read
		// from this instance.
		shData = ScheduleData.parseScheduleData2(json);
		mTable.setTableAdapter(getTableAdapter(shData));

		patientSelector = (RelativeLayout)findViewById(R.id.go_reg_next_patient_layout);
		patientText = (TextView)findViewById(R.id.go_reg_next_patient);

		patientSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = "就诊人信息列表";
				// Request code 2 matches the onActivityResult branch that stores the chosen
				// patient.
				openActivityForResult(2,
						makeStyle(ManagerPatientListForSearchActivity.class, 2,
                                title, "back", "返回",null, "新增"), null);
			}
		});

		needToKnow = (TextView)findViewById(R.id.dep_register_need_to_know_detail);

		if (needToKnow != null) {
			// LinkMovementMethod is what lets the ClickableSpan below receive taps.
			needToKnow.setMovementMethod(LinkMovementMethod.getInstance());

			String txt = "我已阅读并同意《预约须知》";
			SpannableString ss = new SpannableString(txt);
			// The grey span covers the text before 《 and the clickable span covers 《 through the
			// end, so only the bracketed title opens the notice page.
			ss.setSpan(
					new ForegroundColorSpan(0x55000000),
					0,
					txt.indexOf('《'),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					RegistrationTimeActivity.this.openActivity(makeStyle(HospitalRegisterIntroActivity.class, 0,
							"预约须知", "back", "返回", null, null),null);
				}

			}, txt.indexOf('《'), ss.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			needToKnow.setText(ss);
		}
	}

	@Override
	protected void clickRightButton(View v) {
		CommonManager.gotoMain(this);
	}

	/**
	 * Besides returning the table adapter, replaces mPop, fills it with a three-column grid of the
	 * schedule's numbers and makes table cell clicks open it.
	 */
	TableAdapter getTableAdapter(final ScheduleData sd) {
		// One dip in pixels, used as padding and spacing so the grid's translucent background
		// shows through as thin lines between items.
		final int bound = Math.round(PixValue.dip.valueOf(1));

		final GridView popContent = new GridView(this);
		
		mPop = new PopupWindow(popContent, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popContent.setNumColumns(3);
		popContent.setPadding(bound, bound, bound, bound);
		popContent.setHorizontalSpacing(bound);
		popContent.setVerticalSpacing(bound);
		popContent.setCacheColorHint(0);
		// An empty ColorDrawable as selector hides the grid's default press highlight.
		popContent.setSelector(new ColorDrawable());
		popContent.setBackgroundColor(0x33000000);
		popContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only items for which isEnabled returns true reach this listener, so mCurIndex is
				// always a real, untaken entry.
				mCurIndex = (ScheduleData.Index) parent
						.getItemAtPosition(position);
				selectIndex = mCurIndex.getIndex();
				selectTime = mCurIndex.getTime();
				mTable.invalidate(4);
				mTable.invalidate(5);
				mPop.dismiss();
			}
		});

		mPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {
			@Override
			public void onCellClick(View v, int row, int column) {
				// Only column 1 is enabled in the table, so only the number cell opens the popup,
				// anchored below the table and shifted up one pixel.
				mPop.showAsDropDown(mTable.getView(), 0, -1);
			}
		});

		popContent.setAdapter(new TypedAdapter<ScheduleData.Index>(sd
				.getIndies()) {

			@Override
			public int getCount() {
				// Example: 7 numbers in 3 columns gives 7 % 3 = 1, so the count becomes (2 + 1) *
				// 3 = 9; the extra cells go through the null-item branches below and in isEnabled.
				int count = super.getCount();
				int col = popContent.getNumColumns();
				// pad to a full last row
				if (count % col != 0) {
					count = (count / col + 1) * col;
				}
				return count;
			}

			@Override
			protected View getTypedView(int position, int type, ViewGroup parent) {
				return getLayoutInflater().inflate(R.layout.grid_item_new,
						parent, false);
			}

			@Override
			protected void getTypedViewValue(ViewGroup parent, View cv,
					int position, int type) {
				LinearLayout layout = (LinearLayout) cv;
				TextView no = (TextView) layout.findViewById(R.id.gride_item_no);
				TextView time = (TextView) layout.findViewById(R.id.gride_item_time);

				ScheduleData.Index index = getItem(position);
				// Taken numbers get a grey background and are disabled; free ones get the
				// selectable background.
				if (index != null) {
					if (index.hasTaken) {
						layout.setBackgroundColor(getResources()
								.getColor(R.color.gray_text));
					} else {
						layout.setBackgroundResource(R.drawable.selector_module_bg_right);
					}
					time.setText(Handler_String.isEmpty(index.getTime()) ? ""
							: index.getTime());
					// Non-negative indices show as "第n号", negative ones as "加" plus the absolute
					// value, e.g. -2 becomes "加2号"; column 1 of the table uses the same rule.
					if (index.getIndex() >= 0) {
						no.setText("第" + index.getIndex() + "号");
						layout.setEnabled(!index.hasTaken);
					} else {
						no.setText("加" + Math.abs(index.getIndex()) + "号");
						layout.setEnabled(!index.hasTaken);
					}
				} else {
					// Padding cells are blanked and disabled so they show as empty squares.
					no.setBackgroundColor(Color.WHITE);
					no.setText("");
					time.setText("");
					layout.setEnabled(false);
				}
			}

			@Override
			protected int getTypeCount() {
				return 1;
			}

			@Override
			protected int getType(int position) {
				return 0;
			}

			@Override
			public boolean isEnabled(int position) {
				// Null (padding) and taken items return false, which keeps them from being
				// clicked.
				ScheduleData.Index i = getItem(position);
				return i != null && !i.hasTaken;
			}
		});

		return new TableAdapter() {
			// Three columns over a single row: date, number and time slot.
			String[] title = new String[] { "日期", "排号", "时段" };

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public int getRows() {
				return 1;
			}

			@Override
			public CharSequence getTitle(int column) {
				return column >= 0 && column < getColumns() ? title[column]
						: null;
			}

			@Override
			public int getRowHighlight(int row) {
				// Only row -1 gets the drawer colour; every other row is transparent.
				return row == -1 ? getResources()
						.getColor(R.color.mui_leftdrawer_bg) : Color.TRANSPARENT;
			}

			@Override
			public int getColumnHighlight(int column) {
				return Color.TRANSPARENT;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				return column == 1;
			}

			@Override
			public CharSequence getValue(int row, int column) {
				CharSequence text = null;
				switch (column) {
				case 0:
					// Drops the first five characters of the date and appends the day name; the
					// bold span ends at the first space, so only the date part is bold.
					text = sd.getDate().substring(5) + ' ' + sd.getDay();

					SpannableString s = new SpannableString(text);
					s.setSpan(new StyleSpan(Typeface.BOLD), 0, text.toString()
							.indexOf(' '), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					text = s;
					break;
				case 1:
					// Shows a prompt until a number is picked, then the chosen number in the same
					// format as the grid.
					if (mCurIndex == null)
						text = "选择排号";
					else
						text = mCurIndex.getIndex() >= 0 ? "第"
								+ mCurIndex.getIndex() + "号" : "加"
								+ Math.abs(mCurIndex.getIndex()) + "号";
					break;
				default:
					// The time column stays empty until a number is picked.
					if (mCurIndex != null)
						text = mCurIndex.getTime();
					break;
				}

				// Every non-null cell value is shrunk to 80% size.
				if (text != null) {
					SpannableString s = new SpannableString(text);
					s.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					text = s;
				}
				return text;
			}
		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
				patientAdapter.add(p);
			}
		}

		// Result of the patient selector: replaces the current patient and shows the name.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				mPatient = (PatientDataNew) data.getSerializableExtra("data");
				patientText.setText(mPatient.getPatientName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Checks run in order: slot, then patient, then hospital card. A patient with a card
			// number books straight away.
			case R.id.btn_ensure_reg: {
				if (mCurIndex == null) {
					MessageUtils.showMessage(this, "请选择时段");
				} else if (mPatient == null) {
					MessageUtils.showMessage(this, "请选择就诊人");
				} else if (mPatient.getHosPatCardNo() != null) {
					isNoCard = false;
					goRegister();
				} else {
					// The flag is set before the dialog opens; a later booking with a carded
					// patient clears it.
					isNoCard = true;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					// Same-day and advance bookings show different no-card warnings.
					if (isTodayReg) {
						builder.setMessage(R.string.reg_today_no_card);
					} else {
						builder.setMessage(R.string.valid_no_card);
					}

					builder.setPositiveButton(R.string.conti, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// For same-day booking, continuing sends the user to the personal
							// centre and closes this screen without booking; otherwise it books
							// despite the missing card.
							if (isTodayReg) {
								goPatientManager();
								finish();
							} else {
								goRegister();
							}
						}
					});

					// Cancel does nothing, so isNoCard stays true until the button is pressed
					// again.
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					builder.show();
				}
				break;
			}
		}
	}

	private void goPatientManager() {
		Map<String, String> intentExtrasMap = new HashMap<String, String>();
		// The extra tells StartActivity which fragment to show.
		intentExtrasMap.put("SelectFragment", "HMC_MY");
		openActivity(makeStyle(StartActivity.class, 0,
				"个人中心", "back", "返回", null, null), null, intentExtrasMap);
	}

	/**
	 * Posts {hid, expect:{id, date, index, time?}, patient:{id}, regType?}; it relies on mPatient
	 * being non-null, which onClick ensures before any call.
	 */
	private void goRegister() {
		try {
			JSONObject urlParam = new JSONObject();
			JSONObject jsonEntity = new JSONObject();

			JSONObject jsonExpect = new JSONObject();
			JSONObject jsonPatient = new JSONObject();

			jsonExpect.put("id", shData.getID());
			jsonExpect.put("date", shData.getDate());
			jsonExpect.put("index", selectIndex);
			// The time key is left out when the selected slot has no time.
			if (!Handler_String.isEmpty(selectTime))
				jsonExpect.put("time", selectTime);
			jsonPatient.put("id", mPatient.getPatId());

			jsonEntity.put("hid", hospId);
			jsonEntity.put("expect", jsonExpect);
			jsonEntity.put("patient", jsonPatient);

			if (isTodayReg) {
				jsonEntity.put("regType",  1);
			}

			// The URL parameters object is left empty; only the body carries booking data.
			String url = UrlConfig.getRequestUrl(this, 1024, urlParam);
			CloudUtils.sendPostRequest(url, jsonEntity,true, this,new JsonResultHandler() {
				@InjectHttpOk
				protected void onsuccess(ResponseEntity re) {
					JSONObject json = re.getResponse();
					// Cost and tip are added to the server reply so the result page gets them
					// alongside the booking data.
					JsonUtils.put(json, "cost", shData.getCost());
					JsonUtils.put(json, "tip",
                            "预约成功");

					// The no-card flag is added only when true, so carded bookings carry no such
					// key.
					if (isNoCard) {
						JsonUtils.put(json, "isNoCard", isNoCard);
					}

					// Only a success opens the result page, tells EventBus subscribers and closes
					// this screen; a failure leaves the user here to try again.
					if (re.isSuccessResult()) {
						JsonUtils.put(json, "hid", hospId);
						openActivity(makeStyle(RegisterDetailActivity.class,
								0,
                                "预约结果", "back", "返回", null, "取消预约"),
								json.toString());
						RegisterEvent registerEvent = new RegisterEvent();
						registerEvent.setSuccess(true);
						eventBus.post(registerEvent);
						finish();
					} else {
						try {
							// If the reply has no msg, getString throws and the generic failure
							// text is shown instead.
							MessageUtils.showMessage(mThis,json.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
							MessageUtils.showMessage(mThis, "预约失败！");
						}
					}
				}

				@InjectHttpErr
				protected void onfail(ResponseEntity re) {
					// On an HTTP error, shows the server's msg or the generic failure text when it
					// is empty.
					JSONObject json = re.getResponse();
					String msg = JsonUtils.getStr(json, "msg");
					MessageUtils.showMessage(mThis, msg.isEmpty() ? "预约失败！" : msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtils.showMessage(mThis, "预约失败！");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener removes itself on first use, so the popup width is set once; returning
		// false cancels that one draw pass.
		final View v = findViewById(R.id.date_frag);
		// match the popup width to the table once it has been laid out
		v.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (mPop != null)
							mPop.setWidth(v.getWidth());
						v.getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}
				});
	}
}
