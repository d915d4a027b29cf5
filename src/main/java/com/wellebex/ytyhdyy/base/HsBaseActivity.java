/*
 * Builds each screen in a fixed order in onCreate: the shared activity_main frame, the subclass's
 * @InjectLayer layout inflated into layout_main, view injection over the whole window, the header
 * from the json extra, then renderContentView with that JSON. makeStyle and withData build the
 * Intents this reads, storing the page data as a string under data. Each screen holds at most one
 * progress dialog, closed in onDestroy.
 */
package com.wellebex.ytyhdyy.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.Injector;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;
import com.wellebex.ytyhdyy.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The base of the screens: a header (left button, title, right button) over the container
 * layout_main, into which the @InjectLayer layout goes. The Intent extra "json" carries the header
 * style and, under "data", the screen's data as a JSON string.
 */
public abstract class HsBaseActivity extends FragmentActivity {
	protected HsBaseActivity mThis;
	protected int mModuleType;
	protected String mTitle;
	private ProgressDialog mProgressDialog;

	public abstract void renderContentView(Bundle savedInstanceState, JSONObject json);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		setContentView(R.layout.activity_main);
		// The layout must be inflated before Injector.inject so the subclass's injected views can
		// be found in the decor view.
		InjectLayer layer = getClass().getAnnotation(InjectLayer.class);
		if (layer != null) {
			addMainView(layer.value());
		}
		Injector.inject(this, getWindow().getDecorView());
		JSONObject json;
		try {
			String extra = getIntent().getStringExtra("json");
			// A missing or unparsable extra becomes an empty JSON object, so applyStyle and
			// renderContentView always get a non-null object.
			json = extra == null ? new JSONObject() : new JSONObject(extra);
		} catch (JSONException e) {
			json = new JSONObject();
		}
		applyStyle(json);
		renderContentView(savedInstanceState, json);
	}

	/** Inflates a layout into the container layout_main. */
	protected void addMainView(int layoutRes) {
		getLayoutInflater().inflate(layoutRes, (ViewGroup) findViewById(R.id.layout_main), true);
	}

	private void applyStyle(JSONObject json) {
		mModuleType = JsonUtils.getInt(json, "moduleType");
		mTitle = JsonUtils.getStr(json, "title");
		setTitle(mTitle);
		Button left = (Button) findViewById(R.id.btn_left);
		// Only leftType back shows the left button, which then closes the screen; any other value
		// hides it but keeps its space.
		if ("back".equals(JsonUtils.getStr(json, "leftType"))) {
			left.setText(JsonUtils.getStr(json, "leftText"));
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			left.setVisibility(View.INVISIBLE);
		}
		Button right = (Button) findViewById(R.id.btn_right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRightButton(v);
			}
		});
		// A missing or JSON-null rightText hides the right button; its listener is set either way
		// and calls clickRightButton.
		setRightButton(null, json.isNull("rightText") ? null : JsonUtils.getStr(json, "rightText"));
	}

	/** What the header's right button does; nothing here. */
	protected void clickRightButton(View v) {
	}

	/** Shows the right button with the text, or hides it when the text is null. */
	public void setRightButton(Object icon, String text) {
		Button right = (Button) findViewById(R.id.btn_right);
		right.setText(text);
		right.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
	}

	public void setTitle(String title) {
		super.setTitle(title);
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	public void hideTitleBar() {
		findViewById(R.id.layout_header).setVisibility(View.GONE);
	}

	/** An Intent for the target carrying the header style. */
	public Intent makeStyle(Class<?> target, int moduleType, String title, String leftType, String leftText,
			String rightType, String rightText) {
		Intent intent = new Intent(this, target);
		try {
			// On a JSONException the error is only printed and the Intent comes back without the
			// json extra.
			intent.putExtra("json", CommonUtils.makeHeaderStyle(moduleType, title, null, leftType, leftText,
					rightType, rightText, new JSONObject()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intent;
	}

	public void openActivity(Intent style, String data) {
		openActivity(style, data, null);
	}

	public void openActivity(Intent style, String data, Map<String, String> extras) {
		startActivity(withData(style, data, extras));
	}

	public void openActivityForResult(int requestCode, Intent style, String data) {
		startActivityForResult(withData(style, data, null), requestCode);
	}

	private static Intent withData(Intent style, String data, Map<String, String> extras) {
		if (data != null) {
			try {
				// data is added as a string value beside the header keys, so the receiving screen
				// must parse the data entry again.
				style.putExtra("json", new JSONObject(style.getStringExtra("json")).put("data", data).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Extras go onto the Intent itself, outside the json extra.
		if (extras != null) {
			for (Map.Entry<String, String> e : extras.entrySet()) {
				style.putExtra(e.getKey(), e.getValue());
			}
		}
		return style;
	}

	public void showProgressDialog(Context context, String msg) {
		// Any dialog already open is dismissed first, so a screen has at most one at a time.
		cancelProgressDialog();
		mProgressDialog = ProgressDialog.show(context, null, msg);
	}

	public void cancelProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a second cancel does
		// nothing.
		mProgressDialog = null;
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog from outliving its window when the screen closes during a
		// request.
		cancelProgressDialog();
		super.onDestroy();
	}
}
