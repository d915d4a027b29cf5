/*
 * Doctor profile page built on AbsTabFragment. getContentFactory parses the JSON into DoctorData
 * and offers one tab. That tab shows the doctor's detail text with an expand/collapse toggle and a
 * register button that posts DocBriefRegisterEvent to the default EventBus. Index 0 maps to that
 * view; any other index would get a list of 15 article rows whose labels are never filled.
 */
package com.wellebex.ytyhdyy.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.util.Handler_String;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.fragment.event.DocBriefRegisterEvent;
import com.wellebex.ytyhdyy.util.TypedAdapter;
import com.wellebex.ytyhdyy.util.ViewHolder;

import org.json.JSONObject;

/**
 * 医生简介界面
 */
public class DocBriefFragment extends AbsTabFragment {

	private DoctorData doc;

	private boolean isExpand = false;
	private int DEFAULT_TEXT_LINE = 5;
	private int MAX_TEXT_LINE = 100;
	private EventBus eventBus = EventBus.getDefault();

	@Override
	protected ContentFactory getContentFactory(JSONObject json) {
		// doc is assigned here, before the pager builds any page, so getDocBriefWithRegister can
		// read it.
		doc = new DoctorData(json);
		return new ContentFactory() {
			// One title makes getCount return 1, so the pager requests only tab 0.
			private String[] title = {"医生简介"};
			@Override
			public int getCount() {
				return title.length;
			}

			@Override
			public String getTitle(int tab) {
				return title[tab];
			}

	            @Override
	            public View getView(int tab) {
	                switch (tab) {
	                case 0:
	                    return getDocBriefWithRegister();
	                default:
	                    return getPage(tab);
	                }
	            }						
		};
	}
	
    /**
     * Builds a list with a fixed 15 rows of doc_article_item and a single view type;
     * getTypedViewValue does not fill the labels.
     */
    private ListView getPage(int tab) {
		ListView lv = new ListView(getActivity());
		lv.setAdapter(new TypedAdapter<String>() {
			@Override
			public int getCount() {
				return 15;
			}

			@Override
			protected int getType(int position) {
				return 0;
			}

			@Override
			protected int getTypeCount() {
				return 1;
			}
			@Override
			protected View getTypedView(int position, int type, ViewGroup parent) {
				// Each row inflates its layout and keeps its four labels in a ViewHolder stored as
				// the view's tag.
				View v = LayoutInflater.from(getActivity()).inflate(R.layout.doc_article_item, parent, false);
				ViewHolder h = new ViewHolder();
				h.label1 = (TextView) v.findViewById(R.id.label1);
				h.label2 = (TextView) v.findViewById(R.id.label2);
				h.label3 = (TextView) v.findViewById(R.id.label3);
				h.label4 = (TextView) v.findViewById(R.id.label4);
				v.setTag(h);
				return v;
			}
			
			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {}
		});
		return lv;
	}
	
    @Override
    protected void onFinishInflate() {
        mTitleBar.setTabStyle(-1, -1, -1, R.color.tab_title_bg, 18);
    }
    
    private View getDocBriefWithRegister(){
    	View layout = getActivity().getLayoutInflater().inflate(R.layout.doc_brief_with_register, null);
    	final TextView docBrief = (TextView) layout.findViewById(R.id.doc_brief_intro_text);
		final TextView docBriefHandler = (TextView) layout.findViewById(R.id.doc_brief_intro_expand_handler);
		Button regisgerButton = (Button) layout.findViewById(R.id.doc_brief_register_button);
		// Collapsed to 5 lines at first; the toggle switches between DEFAULT_TEXT_LINE (5) and
		// MAX_TEXT_LINE (100).
		docBrief.setMaxLines(DEFAULT_TEXT_LINE);
		// A missing doctor or empty detail hides both the text and its toggle, so no empty
		// expander appears.
		if(doc !=null && !Handler_String.isEmpty(doc.getDetail())){
			docBrief.setText(doc.getDetail());
			docBrief.setVisibility(View.VISIBLE);
			docBriefHandler.setVisibility(View.VISIBLE);
		}else{
			docBrief.setVisibility(View.GONE);
			docBriefHandler.setVisibility(View.GONE);
		}

		docBriefHandler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag: the first gives 100 lines and the label 收缩, the next
				// goes back to 5 and 展开.
				isExpand = !isExpand;
				docBrief.setMaxLines(isExpand ? MAX_TEXT_LINE : DEFAULT_TEXT_LINE);
				docBriefHandler.setText(isExpand ? "收缩" : "展开");
			}
		});
		
		// OnClickEffectiveListener wraps the click, and only onClickEffective posts the event;
		// this fragment does not subscribe to it.
		regisgerButton.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				eventBus.post(new DocBriefRegisterEvent());
			}
		});
    	return layout;
    }

}
